/*
 * Lets the user share content with recent contacts that the caller passes in the Intent. Each
 * ShareBeanMultipleItem is unwrapped to its ShareBean, and beans already flagged as checked start
 * out selected. Tapping a row toggles its flag and its entry in checkedBeans; the input bar is
 * visible while that list is non-empty. The header's new-chat row opens ShareContactListActivity
 * for a result, and this screen closes too when that one reports RESULT_OK. Send shares with the
 * checked beans and finishes.
 */
package cc.elnoria.app.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.model.ShareBean;
import cc.elnoria.app.module.chat.model.ShareBeanMultipleItem;
import cc.elnoria.app.module.chat.util.EMMessageUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ShareRecentContactListActivity extends YPToolBarActivity {

    private static final String TAG = "ShareRecentContactListActivity";
    private static final String SHARE_BEAN_KEY = "key_share_bean";
    /**
     * Request code used to recognize the result from ShareContactListActivity in onActivityResult.
     */
    private static final int REQUEST_SHARE_CONTACT = 1;

    public RecyclerView recyclerView;
    public LinearLayout inputLayout;
    public EditText contentEdit;
    public SimpleDraweeView avatarView;
    public TextView sendButton;

    public ArrayList<ShareBeanMultipleItem> shareBeans;
    public ShareContent shareContent;
    public ShareRecentContactAdapter adapter;
    public RelativeLayout newChatLayout;
    private List<ShareBean> checkedBeans = new ArrayList<>();
    public View headerView;

    /**
     * The list and the content travel as Parcelable extras read back in initData.
     */
    public static void start(Context context, ArrayList<ShareBeanMultipleItem> list, ShareContent content) {
        Intent intent = new Intent(context, ShareRecentContactListActivity.class);
        intent.putParcelableArrayListExtra(SHARE_BEAN_KEY, list);
        intent.putExtra("key_share_content", content);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // There is no presenter here; all data comes from the Intent.
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_share_recent_contact_list, R.string.share_target_select);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        shareBeans = getIntent().getParcelableArrayListExtra(SHARE_BEAN_KEY);
        shareContent = getIntent().getParcelableExtra("key_share_content");
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is only inflated here and is attached to the adapter in initListeners.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_share_recent_contact_list_header, null);
        newChatLayout = (RelativeLayout) headerView.findViewById(R.id.rl_new_chat);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        contentEdit = (EditText) findViewById(R.id.et_content);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        sendButton = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    protected void initListeners() {
        ImageLoader2.loadThumbnail(avatarView, AccountHelper.getUserAvatar());

        List<ShareBean> data = new ArrayList<>();
        // A missing extra leaves shareBeans null, which ListUtils.isEmpty covers, and the adapter
        // then gets an empty list. For example, three items with one pre-checked give three rows,
        // one entry in checkedBeans and a visible input bar.
        if (!ListUtils.isEmpty(shareBeans)) {
            for (ShareBeanMultipleItem item : shareBeans) {
                ShareBean bean = item.getShareBean();
                data.add(bean);
                if (bean.isCheck()) {
                    checkedBeans.add(bean);
                }
            }
        }

        // Brings the input bar up at launch when the caller preselected anyone.
        if (checkedBeans.size() > 0) {
            inputLayout.setVisibility(View.VISIBLE);
        }

        adapter = new ShareRecentContactAdapter(data);
        // Added as a header, so the new-chat row scrolls with the contacts instead of staying
        // fixed.
        adapter.addHeaderView(headerView);

        LinearLayout footerView = new LinearLayout(this);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp_2_px_int(120.0F)));
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

        newChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Passes the same share content on so the full contact list can send it directly.
                ShareContactListActivity.start(ShareRecentContactListActivity.this, shareContent, REQUEST_SHARE_CONTACT);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.e(TAG, "onItemClick");
                ShareBean targetBean = (ShareBean) adapter.getItem(position);
                if (targetBean != null) {
                    if (targetBean.isCheck()) {
                        targetBean.setCheck(false);
                        // List.remove(Object) drops the bean by ShareBean.equals; unlike the full
                        // contact list, rows are not matched by EaseMob id.
                        checkedBeans.remove(targetBean);
                        if (checkedBeans.size() == 0) {
                            inputLayout.setVisibility(View.GONE);
                            KeyboardUtils.hideSoftInput(contentEdit);
                        }
                    } else {
                        targetBean.setCheck(true);
                        checkedBeans.add(targetBean);
                        // A size of 1 means the first pick, so the bar is revealed.
                        if (checkedBeans.size() == 1) {
                            inputLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // One refresh after either branch redraws the check icon.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String leavingWord = contentEdit.getText().toString();
                EMMessageUtils.sendShareMessages(checkedBeans, leavingWord, shareContent);
                // Started with startActivity, so no result is set before finishing.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed send in the full list (RESULT_OK) closes this screen; backing out of
        // that list leaves this one open.
        if (requestCode == REQUEST_SHARE_CONTACT && resultCode == RESULT_OK) {
            finish();
        }
    }

    private class ShareRecentContactAdapter extends BaseQuickAdapter {

        private ShareRecentContactAdapter(List<ShareBean> data) {
            // The plain ShareBean list built in initListeners backs the rows directly.
            super(R.layout.item_share_recent_contact_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (ShareBean) item);
        }

        protected void bindItem(BaseViewHolder helper, ShareBean item) {
            WithTwoImageView avatar = helper.getView(R.id.iv_avatar);
            avatar.setImageSmallUrl(item.avatar);

            TextView nickname = helper.getView(R.id.tv_name);
            nickname.setText(item.name);

            ImageView check = helper.getView(R.id.iv_check);
            if (item.isCheck()) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
        }
    }
}
