/*
 * Drives the red-packet screens against the test server from AppTestSupport, checking the server
 * store's "redpackets", "redpacket_bills" and "redpacket_alipay" lists after each flow. Most tests
 * sign in through the helper signIn, which logs into both the app and the chat client and seeds a
 * bound Alipay account, then open a chat and tap its red-packet button to reach
 * RPRedPacketActivity. Payments and authorisations go through the SDK test hooks on PayTask and
 * AuthTask; a payment not armed with succeedNextPaymentForTest ends as a cancel. Buttons are
 * pressed through a helper that resets ClickGuard's last-click time, and background work is
 * awaited by polling with AppTestSupport.waitUntil.
 */
package com.ralnebex.redpacketui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.activity.ChatActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatServerTestHook;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;
import com.ralnebex.redpacketui.ui.activity.RPGroupMemberActivity;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.fragment.SendPacketBaseFragment;
import com.ralnebex.redpacketui.util.ClickGuard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aPacketSentInAChatReachesItsReceiver() {
        signIn("linwei", "linwei2019");
        // Chat type 1 opens a one-to-one chat with the given chat id; the group tests pass 2.
        ChatActivity chat = openChat("w131", 1);
        RPRedPacketActivity send = openSendScreen(chat);
        type(send, R.id.et_money_amount, "8.88");
        type(send, R.id.et_greetings, "生日快乐");
        PayTask.succeedNextPaymentForTest();
        click(send.findViewById(R.id.btn_single_put_money));
        // The send screen finishes itself once the payment and the send have gone through, so its
        // finishing marks the end of the flow.
        AppTestSupport.waitUntil(send::isFinishing);

        // The store keeps the packet with capitalised field names, and the receiver is stored by
        // chat id.
        JSONObject packet = app.server.store().list("redpackets").get(0);
        assertEquals("8.88", packet.getString("Amount"));
        assertEquals("生日快乐", packet.getString("Message"));
        assertEquals("w131", packet.getString("ReceiverDuid"));
        // find matches any TextView whose text contains the greeting, so the packet's bubble in
        // the sender's chat is enough.
        assertNotNull(find(chat.findViewById(R.id.recycler_view), "生日快乐"));

        // the receiver sees it in the chat; opening it stops at the packet's id, whose
        // attribute key is a hidden string
        EMMessage sent = lastMessage("w131");
        signIn("chenhang", "chenhang2019");
        // The copy is handed to the signed-in receiver's chat client, whose conversation is kept
        // under the sender's chat id, w101.
        ChatServerTestHook.deliverCopy(sent);
        assertNotNull(find(openChat("w101", 1).findViewById(R.id.recycler_view), "生日快乐"));
    }

    @Test
    public void aGroupsLuckyDrawIsSentAndShowsInTheSendersRecords() {
        signIn("chenhang", "chenhang2019");
        RPRedPacketActivity send = openSendScreen(openChat(GROUP, 2));
        // The count comes from the group's three members.
        assertEquals("本群共3人", text(send, R.id.tv_group_count));
        type(send, R.id.et_money_count, "2");
        type(send, R.id.et_money_amount, "1");
        PayTask.succeedNextPaymentForTest();
        // Two packets for a total of 1 in a group are stored as a lucky draw, Type "rand", with
        // Count 2.
        click(send.findViewById(R.id.btn_group_put_money));
        AppTestSupport.waitUntil(send::isFinishing);
        JSONObject packet = app.server.store().list("redpackets").get(0);
        assertEquals("rand", packet.getString("Type"));
        assertEquals(2, packet.getIntValue("Count"));

        // the sender's records: the packet sent, none of it taken yet
        RPRecordActivity records = openRecords(send);
        // The records screen loads asynchronously, so it is only used once its received-amount
        // view exists.
        AppTestSupport.waitUntil(() -> records.findViewById(R.id.tv_received_money_amount) != null);
        // The title's right text opens a popup window of choices; picking the sent option switches
        // the list to packets sent.
        records.findViewById(R.id.rp_title_right_text_layout).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.tv_choose_send).performClick();
        // The sent record shows 0 of its 2 packets taken.
        AppTestSupport.waitUntil(() -> find(records.getWindow().getDecorView(), "已领取0/2个") != null);
        // The records screen writes amounts with the full-width yen sign.
        assertEquals("￥1.00", text(records, R.id.tv_send_money_amount));
    }

    @Test
    public void anExclusivePacketIsForTheMemberPickedForIt() {
        signIn("chenhang", "chenhang2019");
        RPRedPacketActivity send = openSendScreen(openChat(GROUP, 2));
        send.findViewById(R.id.layout_members).performClick();
        // Tapping the members row starts the member picker; its intent is kept so the picker's
        // result can be handed back against it.
        Intent pick = shadowOf(send).getNextStartedActivity();
        RPGroupMemberActivity members = Robolectric.buildActivity(RPGroupMemberActivity.class, pick).setup().get();
        // The member list loads in the background, so the name is awaited before clicking its row.
        AppTestSupport.waitUntil(() -> find(members.getWindow().getDecorView(), "何雨") != null);
        clickText(members.findViewById(R.id.contact_member), "何雨");
        // The picker's result intent is passed back to the send screen by hand, as Robolectric
        // does not return it between built activities.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("何雨", text(send, R.id.tv_receive_name));
        // A packet for one picked member has no count to choose, so the count field is disabled.
        assertFalse(send.findViewById(R.id.et_money_count).isEnabled());
        type(send, R.id.et_money_amount, "6.66");
        PayTask.succeedNextPaymentForTest();
        click(send.findViewById(R.id.btn_group_put_money));
        AppTestSupport.waitUntil(send::isFinishing);
        JSONObject packet = app.server.store().list("redpackets").get(0);
        assertEquals("member", packet.getString("Type"));
        // The exclusive packet is stored as Type "member" with the picked member's chat id as
        // receiver.
        assertEquals("w132", packet.getString("ReceiverDuid"));

    }

    @Test
    public void theSingleFormTakesAnAmountBetweenItsLimits() {
        signIn("linwei", "linwei2019");
        RPRedPacketActivity send = openSendScreen(openChat("w131", 1));
        View button = send.findViewById(R.id.btn_single_put_money);
        SendPacketBaseFragment form = (SendPacketBaseFragment) send.getSupportFragmentManager().findFragmentById(R.id.money_fragment_container);
        // With no amount typed the send button starts disabled.
        assertFalse(button.isEnabled());

        type(send, R.id.et_money_amount, ".");
        assertFalse(button.isEnabled());
        // The message for an unreadable amount such as "." appears only once focus leaves the
        // amount field, hence focusing it and then the greeting field.
        send.findViewById(R.id.et_money_amount).requestFocus();
        send.findViewById(R.id.et_greetings).requestFocus();
        assertEquals("输入金额有误", form.popupMessage.getText().toString());

        // 200.01 is over the single packet's cap of 200, which is reported while typing.
        type(send, R.id.et_money_amount, "200.01");
        assertFalse(button.isEnabled());
        assertEquals("单个红包金额不可超过200元", form.popupMessage.getText().toString());
        type(send, R.id.et_money_amount, "0.00");
        assertFalse(button.isEnabled());
        assertEquals("输入金额有误", form.popupMessage.getText().toString());
        // A third decimal is cut, not rounded: 12.345 becomes 12.34, which is then within limits
        // and enables the button.
        type(send, R.id.et_money_amount, "12.345");
        assertEquals("12.34", ((EditText) send.findViewById(R.id.et_money_amount)).getText().toString());
        assertTrue(button.isEnabled());
        assertEquals("￥12.34", ((TextView) send.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void theGroupFormTakesACountAndSharesBetweenItsLimits() {
        signIn("chenhang", "chenhang2019");
        RPRedPacketActivity send = openSendScreen(openChat(GROUP, 2));
        View button = send.findViewById(R.id.btn_group_put_money);
        type(send, R.id.et_money_amount, "1");
        // An amount without a count asks for the count first.
        assertEquals("请输入红包个数", popup(send));
        // 101 is over the limit of 100 packets per send.
        type(send, R.id.et_money_count, "101");
        assertEquals("一次最多可发100个红包", popup(send));
        type(send, R.id.et_money_count, "3");
        // 0.02 shared by 3 is about 0.0067 each, under the 0.01 minimum per packet.
        type(send, R.id.et_money_amount, "0.02");
        assertEquals("单个红包金额不可低于0.01元", popup(send));
        // 600.01 shared by 3 is about 200.0033 each, over the 200 cap per packet.
        type(send, R.id.et_money_amount, "600.01");
        assertEquals("单个红包金额不可超过200元", popup(send));
        assertFalse(button.isEnabled());
        // 600 shared by 3 is exactly 200 each, which is allowed, so no message shows and the
        // button is enabled.
        type(send, R.id.et_money_amount, "600");
        assertNull(popup(send));
        assertTrue(button.isEnabled());

        // equal shares: the amount becomes a share's, the total stays
        send.findViewById(R.id.tv_change_type).performClick();
        // Main-looper work posted with a delay of up to 300 ms runs before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Switching to equal shares turns the amount field into one share's amount, 600 over 3 is
        // 200.00, while the total stays 200 times 3, ￥600.00.
        assertEquals("200.00", text(send, R.id.et_money_amount));
        assertEquals("￥600.00", text(send, R.id.tv_money));
    }

    @Test
    public void anUnpaidPacketIsNotSent() {
        signIn("linwei", "linwei2019");
        RPRedPacketActivity send = openSendScreen(openChat("w131", 1));
        // No payment is armed here, so the payment SDK answers as if the user cancelled.
        type(send, R.id.et_money_amount, "5");
        click(send.findViewById(R.id.btn_single_put_money));
        AppTestSupport.waitUntil(() -> tip(send) != null);
        assertEquals("用户中途取消", tipText(send));
        assertFalse(send.isFinishing());
        assertTrue(app.server.store().list("redpackets").isEmpty());
        // The cancelled payment leaves its bill in the store with Status 0 and stores no packet.
        assertEquals(0, app.server.store().list("redpacket_bills").get(0).getIntValue("Status"));
    }

    @Test
    public void aUserWithoutAlipayAuthorisesBeforeSending() {
        signIn("linwei", "linwei2019");
        // Clearing the list removes the binding signIn seeded, so sending asks for authorisation
        // first.
        app.server.store().list("redpacket_alipay").clear();
        RPRedPacketActivity send = openSendScreen(openChat("w131", 1));
        type(send, R.id.et_money_amount, "5");
        click(send.findViewById(R.id.btn_single_put_money));
        AppTestSupport.waitUntil(() -> tip(send) != null);
        assertEquals("发红包前需授权绑定支付宝账户", tipText(send));

        // Alipay answers not authorised: nothing is bound
        confirmTip(send);
        AppTestSupport.waitUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.server.store().list("redpacket_alipay").isEmpty());

        click(send.findViewById(R.id.btn_single_put_money));
        AppTestSupport.waitUntil(() -> tip(send) != null);
        // Handing in an account before confirming makes the next authorisation succeed; the store
        // then binds it to the sender's chat id, w101.
        AuthTask.handInAccountForTest("2088102146225135", "auth-7f3e");
        confirmTip(send);
        AppTestSupport.waitUntil(() -> "支付宝授权成功".equals(tipText(send)));
        assertEquals("2088102146225135", app.server.store().find("redpacket_alipay", "user", "w101").getString("Username"));

        // the records show the bound account, which the user unbinds there
        RPRecordActivity records = openRecords(send);
        AppTestSupport.waitUntil(() -> find(records.getWindow().getDecorView(), "2088102146225135") != null);
        // Tapping the shown account and confirming the tip unbinds it, after which the bind row
        // reappears and the store's list is empty again.
        click(records.findViewById(R.id.ll_show_ali));
        confirmTip(records);
        AppTestSupport.waitUntil(() -> records.findViewById(R.id.ll_bind_ali) != null
                && records.findViewById(R.id.ll_bind_ali).getVisibility() == View.VISIBLE);
        assertTrue(app.server.store().list("redpacket_alipay").isEmpty());
    }

    @Test
    public void anHttpErrorReachesTheCallerWithItsStatusAndBody() {
        // The callback fills this array, code first and message second, and the test polls for the
        // code.
        String[] error = new String[2];
        BaseRequest<String> request = new BaseRequest<String>() {
            protected void handleResult(org.json.JSONObject response) {
            }
        };
        request.setCallback(new ResultCallback<String>() {
            public void onSuccess(String result) {
            }

            public void onError(String code, String message) {
                error[0] = code;
                error[1] = message;
            }
        });
        // The test server has no route for this path, so it answers 404 and a body naming the
        // missing DELETE route, both of which reach onError.
        request.delete(app.server.host() + "/redpacket/api/hongbao/unknown");
        AppTestSupport.waitUntil(() -> error[0] != null);
        assertEquals("404", error[0]);
        assertTrue(error[1], error[1].contains("no route for DELETE"));
    }

    // ---- helpers ----

    /** The seed group of 陈航 (its owner), 何雨 and 孙杰. */
    private static final String GROUP = "70231";

    /** Signs the user in to the app and to the chat, as the login screens do; their Alipay account is bound before. */
    private void signIn(String account, String password) {
        // A chat user still logged in from an earlier signIn in the same test is logged out first,
        // so one test can switch users.
        if (EMClient.getInstance().getCurrentUser() != null) EMClient.getInstance().logout(true);
        // The app's sign-in returns the user whose chat id is used for the chat login, with the
        // same password.
        String chatId = app.signIn(account, password).getEaseMobId();
        EMClient.getInstance().login(chatId, password, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                // A failed chat login throws from the callback rather than being ignored.
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
        // The binding is only added when the chat id has none, so signing in twice does not add a
        // second row.
        if (app.server.store().find("redpacket_alipay", "user", chatId) == null) {
            // The seeded account name is the app account with "@alipay" appended, as in
            // linwei@alipay.
            app.server.store().list("redpacket_alipay").add(new JSONObject().fluentPut("user", chatId).fluentPut("Username", account + "@alipay"));
        }
    }

    private static ChatActivity openChat(String chatId, int chatType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userHxId", chatId);
        // These two extras are all ChatActivity gets: whom to chat with and whether it is a single
        // chat or a group.
        intent.putExtra("chatType", chatType);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Taps the chat's red-packet button; the send screen is ready once the SDK has its settings. */
    private static RPRedPacketActivity openSendScreen(ChatActivity chat) {
        chat.findViewById(R.id.cb_red_packet).performClick();
        RPRedPacketActivity send = Robolectric.buildActivity(RPRedPacketActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The SDK's settings expiry time is above zero only after the settings have arrived, which
        // is when the send screen is ready.
        AppTestSupport.waitUntil(() -> PreferenceStore.getInstance().getSettingExpiresTime() > 0);
        return send;
    }

    /** The records screen, as the me tab opens it. */
    private static RPRecordActivity openRecords(Activity from) {
        // The launcher starts the records screen from the given activity, and the started intent
        // is then built into that screen.
        com.ralnebex.redpacketui.util.RedPacketLauncher.getInstance().startRecords(from);
        return Robolectric.buildActivity(RPRecordActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static EMMessage lastMessage(String conversationId) {
        List<EMMessage> messages = EMClient.getInstance().chatManager()
                .getConversation(conversationId, EMConversation.EMConversationType.Chat, true).getAllMessages();
        // The last message is the newest; an empty conversation makes this throw.
        return messages.get(messages.size() - 1);
    }

    private static DialogFragment tip(FragmentActivity activity) {
        // The tip dialog is found by its fragment tag, and is null while none is showing.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rp_tip_dialog_tag");
    }

    private static String tipText(FragmentActivity activity) {
        DialogFragment tip = tip(activity);
        // Returns null rather than failing when no tip is showing, so it can be polled.
        return tip == null ? null : ((TextView) tip.getDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    private static void confirmTip(FragmentActivity activity) {
        // The tip can appear asynchronously, so it is awaited before its OK button is pressed.
        AppTestSupport.waitUntil(() -> tip(activity) != null);
        click(tip(activity).getDialog().findViewById(R.id.btn_ok));
        // Running the main looper lets the work posted by the OK button start before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap some time after the last one (the red-packet screens drop taps within half a second). */
    private static void click(View view) {
        // With the last click time at 0 the guard sees any tap as long after the previous one, so
        // none is dropped.
        ClickGuard.lastClickTime = 0;
        view.performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The group form's message, or null when it shows none. */
    private static String popup(Activity send) {
        // The group form's message lives in a layout that is hidden when there is nothing to say.
        return send.findViewById(R.id.pop_layout).getVisibility() == View.VISIBLE ? text(send, R.id.tv_popup_msg) : null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text, or the nearest one around it that takes clicks (a list row). */
    private static void clickText(View root, String text) {
        // measure with 0 specs asks for unspecified sizes; the view is then laid out at 1080 by
        // 1920 so that its children exist before the search.
        root.measure(0, 0);
        root.layout(0, 0, 1080, 1920);
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View root, String text) {
        // Unlike Screens.find this matches on a contained text and does not require the view to be
        // shown.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
