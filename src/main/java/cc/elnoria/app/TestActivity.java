/*
 * Screen with nine buttons, a text view and an avatar view, wired through the base activity's
 * hooks. parseArguments sets the layout, initViews looks up the widgets, and initListeners
 * attaches click handlers. Every handler first reports the click to VdsAgent, and only button7 and
 * button8 do more. Each of those two builds a where clause for two hard-coded ids, runs it against
 * Contact through LitePal, and logs how many rows came back. The two protected helpers build
 * or-joined where clauses, and the class also carries a URL constant, a category label array and a
 * url field.
 */
package cc.elnoria.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.WithTwoImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.util.BaseUtility;

public class TestActivity extends YPActivity {
    private static final String TAG = "TestActivity";

    /**
     * Starts this activity with an explicit intent carrying no extras; initData reads nothing, so
     * none are needed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout is set here rather than in initViews, and initViews depends on it. Its
        // findViewById calls return null unless this has already run.
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void initViews() {
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        button6 = (Button) findViewById(R.id.button6);
        button7 = (Button) findViewById(R.id.button7);
        button8 = (Button) findViewById(R.id.button8);
        button9 = (Button) findViewById(R.id.button9);
        textView = (TextView) findViewById(R.id.textView);

        avatarView = (WithTwoImageView) findViewById(R.id.iv_avatar);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Widget fields are public and stay null until initViews has run.
     */
    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    public Button button5;
    public Button button6;
    public Button button7;
    public Button button8;
    public Button button9;
    public TextView textView;

    public WithTwoImageView avatarView;

    @Override
    protected void initListeners() {
        // Each handler passes itself and the clicked view to VdsAgent.onClick first, matching the
        // @Instrumented marker. For buttons 1 to 6 and 9, that call is all the handler does.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                List<String> ids = new ArrayList<>();
                ids.add("w162506");
                ids.add("w154166");

                // Produces easeMobId IN ('w162506','w154166'). Each id is wrapped in single
                // quotes, and the first flag puts a comma before every id except the first. An
                // empty list would give easeMobId IN ().
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("easeMobId IN (");

                boolean first = false;
                for (String id : ids) {
                    if (first) {
                        stringBuilder.append(",");
                    }
                    first = true;
                    stringBuilder.append("'");
                    stringBuilder.append(id);
                    stringBuilder.append("'");
                }

                stringBuilder.append(")");

                // changeCase applies LitePal's configured letter case to the entire string, so the
                // quoted id values are affected as well as the column name.
                String where = BaseUtility.changeCase(stringBuilder.toString());

                Logger2.e("where", "" + where) ;

                // Any exception from the query is caught and logged here, so it does not leave the
                // click handler.
                try {
                    List<Contact> contactList = LitePal.where(where).find(Contact.class);

                    if (contactList != null) {
                        Logger2.e("contactList size " + (contactList.size())) ;
                    } else {
                        Logger2.e("contactList null") ;
                    }

                } catch (Exception e) {
                    Logger2.e("Exception " + (e.toString())) ;
                    e.printStackTrace();
                }

            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                List<String> ids = new ArrayList<>();
                ids.add("162506");
                ids.add("154166");

                // Gives userId = 162506 or userId = 154166, with the values inserted unquoted.
                String where = buildUserIdWhere(ids);

                Logger2.e("where2", "" + where) ;

                // Unlike button7, this query has no try/catch, so an exception thrown by LitePal
                // propagates out of onClick.
                List<Contact> contactList = LitePal.where(where).find(Contact.class);

                if (contactList != null) {
                    Logger2.e("contactList2 size " + (contactList.size())) ;
                } else {
                    Logger2.e("contactList2 null") ;
                }

            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    /**
     * Joins one easeMobId = value term per id with or. Values are inserted exactly as given,
     * without quotes, so string ids must arrive already quoted. An empty list returns an empty
     * string. Unlike buildUserIdWhere, the result is not passed through changeCase.
     */
    protected String buildEaseMobWhere(List<String> easeMobIds) {

        StringBuilder stringBuilder = new StringBuilder();

        // first is false only before the first term, so or goes between terms and never at the
        // start.
        boolean first = false;
        for (String easeMobId : easeMobIds) {
            if (first) {
                stringBuilder.append(" or ");
            }
            first = true;
            stringBuilder.append("easeMobId = ");
            stringBuilder.append(easeMobId);
        }

        Logger2.e("getWhereOfHXIdsWithOr", "" + stringBuilder.toString()) ;

        return stringBuilder.toString();
    }

    /**
     * Same shape as buildEaseMobWhere, but for the userId column: ["1","2"] becomes userId = 1 or
     * userId = 2. The raw clause is logged before case conversion, and the changeCase result is
     * returned.
     */
    protected String buildUserIdWhere(List<String> userIds) {
        StringBuilder stringBuilder = new StringBuilder();

        boolean first = false;
        for (String userId : userIds) {
            if (first) {
                stringBuilder.append(" or ");
            }
            first = true;
            stringBuilder.append("userId = ");
            stringBuilder.append(userId);
        }

        Logger2.e("getWhereOfWithIdsWithOr", "" + stringBuilder.toString()) ;
        return BaseUtility.changeCase(stringBuilder.toString());
    }

    /**
     * Complete URL with its encoded query string, stored as one constant.
     */
    public static final String jdPromotionUrl = "http://union.click.jd.com/jdc?p=AyIOZRprFQoSAlcZWCVGTV8LRGtMR1dGXgVFSR1JUkpJBUkcU0QLTh9HRwwHXRteFwARGAxeB0gMVQsQDAFBSkVEC0dXZUNTcRFFBEFaakIBR2tOX1RkHUU5XWFuVyIYC00AZFsJXidlDh43VhleHAYSB1UfaxUFFjdlfSYlVHwHVBpaFAMTBFASaxQyEgJRHV4cBBoFVBNfEjIVNwpPHkFSUFMdRR9AUkw3ZRo%3D&t=W1dCFBBFC14NXAAECUteDEYWRQ5RUFcZVRNbEAAQBEpCHklfHEBZXkxPVlpQFkUHGXJTRiNfBUpWSn8QTwc%3D&e=25840255236224";

    /**
     * Thirty category labels in six groups of five. A label is identified by its index, so
     * inserting or reordering entries shifts every later index.
     */
    public static final String[] categories = {
            "热门分类",
            "手机",
            "家用电器",
            "电脑办公",
            "摄影数码",

            "女装服饰",
            "男装服饰",
            "时尚鞋靴",
            "内衣配件",
            "运动户外",

            "珠宝饰品",
            "钟表",
            "母婴用品",
            "童装童鞋",
            "玩具乐器",

            "护肤美妆",
            "清洁洗护",
            "皮具箱包",
            "家居家纺",
            "生活用品",

            "食品生鲜",
            "酒水饮料",
            "奢品礼品",
            "家具建材",
            "热卖品牌",

            "营养保健",
            "汽车用品",
            "宠物专区",
            "图书音像",
            "情趣用品"
    };

    public String url;
}
