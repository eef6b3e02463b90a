/*
 * Turns Xiaomi push messages into in-app actions. Each message body is a JSON string whose
 * category, link, related id, message id and text are parsed into the receiver's fields, and later
 * steps read those fields instead of taking parameters. On arrival, only category "8" with the app
 * in the foreground shows a dialog on the top activity. On a tap, click picks a screen by category
 * and starts it as a new task, and in the foreground the message is also marked read through a
 * NoticePresenter that reports back to this receiver as its view.
 */
package cc.elnoria.app.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.BaseWebViewActivity;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.ForegroundTracker;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.complaint.activity.ComplaintDetailActivity;
import cc.elnoria.app.module.contract.activity.ContractListActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluateActivity;
import cc.elnoria.app.module.homepage.contract.NoticeListContract;
import cc.elnoria.app.module.homepage.activity.NoticeCommunityActivity;
import cc.elnoria.app.module.homepage.presenter.NoticePresenter;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.person.activity.FansListActivity;
import cc.elnoria.app.module.person.activity.OrderDetailActivity;
import cc.elnoria.app.module.repair.activity.RepairDetailActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.Logger2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the notice list view only so it can be handed to NoticePresenter for marking a tapped
 * message read; both view callbacks below are empty.
 */
public class MiPushReceiver extends PushMessageReceiver implements NoticeListContract.NoticeListView {
    private static final String TAG = "MiPushReceiver";

    /**
     * Filled by each parse and then read by click, startActivity and hintRent, so a parse must run
     * before those methods; a key missing from the JSON leaves its field null.
     */
    private String type, url, id, messageId, content;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.e(TAG,"alias : " + miPushMessage.getAlias());
        Log.e(TAG,"Content : " + miPushMessage.getContent());
        Log.e(TAG,"Extra : " + miPushMessage.getExtra().toString());
        Log.e(TAG,"message : " + miPushMessage.toString());
        Log.e(TAG,"getTitle : " + miPushMessage.getTitle());
        // The body is parsed and acted on before the message is passed to the superclass.
        receivingNotification(context, miPushMessage.getContent());
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        // Navigation runs only after the superclass has handled the tap.
        receivingNotificationClick(context, miPushMessage.getContent());
        Log.e(TAG, "Click : in");
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }

    private void receivingNotification(Context context, String mag) {
        Log.e(TAG, "mag : " +mag);
        // Foreground state is only logged here; hintRent checks it again before showing anything.
        if (ForegroundTracker.getInstance().isForeground()) {
            Log.e(TAG, "APP在前台 current Activity " + ActivityStack.getInstance().getTopActivity());
        } else {
            Log.e(TAG, "APP在后台 current Activity " + ActivityStack.getInstance().getTopActivity());
        }
        try {
            // If parsing throws, the catch below only logs, and the fields keep whatever values
            // they held before.
            JSONObject jsonObject = JSON.parseObject(mag);
            type = jsonObject.getString("message_category");//消息类型
            url = jsonObject.getString("message_link");//网页地址
            id = jsonObject.getString("message_related_id");//消息id (投诉，预约，工单)
            messageId = jsonObject.getString("message_id");
            content = jsonObject.getString("message_content");
            // Category "8" is the only one acted on at arrival; every other category does nothing
            // until the notification is tapped.
            if ("8".equals(type)) {
                hintRent();
            }
        } catch (Exception e) {
            Log.e(TAG,"推送解析异常");
        }
    }

    /**
     * Both branches navigate the same way. Only in the foreground is the message_id also handed to
     * markRead, and its result goes to the empty view callbacks.
     */
    private void receivingNotificationClick(Context context, String mag) {
        Log.e(TAG, "mag : " +mag);
        Log.e(TAG, "thread : " + Thread.currentThread().getName());
        try {
            JSONObject jsonObject = JSON.parseObject(mag);
            type = jsonObject.getString("message_category");//消息类型
            url = jsonObject.getString("message_link");//网页地址
            id = jsonObject.getString("message_related_id");//消息id (投诉，预约，工单)
            messageId = jsonObject.getString("message_id");
            content = jsonObject.getString("message_content");
            if (ForegroundTracker.getInstance().isForeground()) {
                Log.e(TAG, "current Activity " + ActivityStack.getInstance().getTopActivity());
                Log.e(TAG, "APP 在前台");
                click(context);
                NoticeListContract.NoticeListPresenter mNoticeListPresenter = new NoticePresenter(this);
                List<String> idsList = new ArrayList<>();
                // markRead takes a list; here it holds just this message_id, which is null if the
                // key was absent.
                idsList.add(messageId);
                mNoticeListPresenter.markRead(idsList);
            } else {
                Log.e(TAG, "current Activity 在后台 " + ActivityStack.getInstance().getTopActivity());
                click(context);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown while navigating in click, so a failed start
            // means no screen opens and, in the foreground, markRead is never reached.
            Log.e(TAG,"推送解析异常   "+e.getMessage());
        }
    }

    /**
     * Every intent gets FLAG_ACTIVITY_NEW_TASK because starting an activity from a context that is
     * not an activity requires it.
     */
    private void click(Context context) {
        Log.e(TAG, "type : " + type);
        Log.e(TAG, "url : " + url);
        Log.e(TAG, "id : " + id);
        Log.e(TAG, "messageId : " + messageId);
        Log.e(TAG, "messageId : " + messageId);
        // A null type makes this string switch throw NullPointerException, which
        // receivingNotificationClick catches, so nothing opens.
        switch (type) {
            //跳转账单
            case "0":
            // Categories "0" and "1" both open the pushed link in BillWebActivity with its toolbar
            // hidden.
            case "1":
                Intent intent0 = new Intent(context, BillWebActivity.class);
                intent0.putExtra("web_toolbar", false);
                intent0.putExtra("web_url", url);
                intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent0);
                break;
            //跳转报修详情
            case "2":
                // startActivity puts the related id under the given extra key;
                // RepairDetailActivity receives it as repairId.
                startActivity(context, RepairDetailActivity.class, "repairId");
                break;
            //跳转评价
            case "4":
                // An empty key means no extra is added, so EvaluateActivity opens without the
                // related id.
                startActivity(context, EvaluateActivity.class, "");
                break;
            //跳转预约
            case "5":
                startActivity(context, OrderDetailActivity.class, "appointment_id");
                break;
            //跳转首次入屋向导详情
            case "6":
                Intent intent5 = new Intent(context, CommonWebViewActivity.class);
                // The related id fills every {complex_id} slot of the FAQ URL template, so id "12"
                // yields the template with "12" in that place; a null id makes replace throw,
                // which the caller's catch absorbs.
                intent5.putExtra("web_url", ApiPaths.faqUrl.replace("{complex_id}", id));
                intent5.putExtra("web_title", context.getString(R.string.live_guide));
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent5);
                break;
            //跳转投诉
            case "7":
                startActivity(context, ComplaintDetailActivity.class, "key_advice_id");
                break;
            //跳转合同
            case "8":
                // With no link the contract list opens; with a link it is shown in
                // BillWebActivity, as for categories "0" and "1".
                if (TextUtils.isEmpty(url)) {
                    startActivity(context, ContractListActivity.class, "");
                } else {
                    Intent intent7 = new Intent(context, BillWebActivity.class);
                    intent7.putExtra("web_toolbar", false);
                    intent7.putExtra("web_url", url);
                    intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent7);
                }
                break;
            //点赞关注
            case "10":
                Intent intent8 = new Intent(context, FansListActivity.class);
                // Opens the fans list of the logged-in user; the pushed related id is not used.
                intent8.putExtra("key_user_id", AccountHelper.getUserId());
                intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent8);
                break;
            //评论消息
            case "11":
            case "12":
                // Categories "11" and "12" both open the post whose id is the related id.
                startActivity(context, PostCommentActivity.class, "post_id");
                break;
            case "13"://跳到帖子列表
                startActivity(context, TopicDetailActivity.class, "key_topic_id");
                break;
            case "20"://跳转账单详情
                // Without a related id the bill detail is not opened at all, unlike the other
                // id-based cases, which start their screen even when id is null or empty.
                if (!TextUtils.isEmpty(id))
                startActivity(context, PayOrderActivity.class, "key_bill_id");
                break;
            case "1001":
                Intent intent8_1 = new Intent(context, CommonWebViewActivity.class);
                // Unlike the bill pages, this web page keeps its toolbar visible.
                intent8_1.putExtra("web_toolbar", true);
                intent8_1.putExtra("web_url", url);
                intent8_1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent8_1);
                break;
            // Category "3" and any category not listed above fall back to the community notice
            // screen.
            case "3":
            default:
                startActivity(context, NoticeCommunityActivity.class, "");
                break;
        }
    }

    /**
     * Shared launcher for screens that take the related id: the extra is skipped only for an empty
     * key, and id is put even when it is null.
     */
    private void startActivity(Context context, Class cls, String key) {
        Intent intent = new Intent(context, cls);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the rent dialog with the pushed message_content, only while the app is in the
     * foreground and an activity sits on top of the stack; otherwise nothing is shown.
     */
    private void hintRent() {
        if (ForegroundTracker.getInstance().isForeground()) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (null != activity) {
                // The dialog is posted to the top activity's UI thread, and content is read when
                // the runnable executes, not when it is posted.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showRentDialog(activity, content);
                    }
                });
            } else {
                Logger2.e("getTopActivity null");
            }
        }
    }


    @Override
    public void loadNoticeFinish(boolean isSuccess, int messageCode, List<NoticeListResponseJE> responseList, String errorMsg) {
    }

    @Override
    public void messageAllReadFinish(boolean isSuccess, String errorMsg) {

    }
}
