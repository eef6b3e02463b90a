/*
 * Feeds push messages to MiPushReceiver as the push client would and checks the notification it
 * posts and the screen its content intent opens. The helper push snapshots the notification
 * manager's list, delivers a message whose JSON content names a category, a related id or a link,
 * and returns the one new notification; open sends that notification's content intent, runs the
 * main looper and returns the next activity the application started. One test opens an activity
 * first so a contract push lands in the foreground and shows a dialog instead. The last test
 * checks that HMSPushReceiver passes only a non-empty token to the chat server hook.
 */
package cc.elnoria.app.receiver;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.module.homepage.activity.NoticeCommunityActivity;
import cc.elnoria.app.module.page.activity.PostCommentActivity;

import com.hyphenate.chat.ChatServerTestHook;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push shows its notification; opening it opens the screen the message names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public AppTestSupport app = new AppTestSupport();

    /**
     * The application context is both where notifications are read and where started activities
     * are recorded.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void pushForAPostShowsItsNotificationAndOpensThePost() throws Exception {
        push("{\"message_category\":\"11\",\"message_related_id\":\"5001\",\"message_id\":\"9\"}");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // Title and text come from the message's title and description, which push always sets to
        // these values.
        assertEquals("新评论", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("林薇评论了你的帖子", shadowOf(shown.get(0)).getContentText().toString());

        // The post id travels from message_related_id into the post screen's post_id extra.
        Intent post = open(shown.get(0));
        assertEquals(PostCommentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("5001", post.getStringExtra("post_id"));
        // The screen is started from the notification, outside any activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((post.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachCategoryOpensItsScreenAndABrokenMessageNothing() throws Exception {
        // the community's guide: its FAQ page under the app's server, titled
        Intent guide = open(push("{\"message_category\":\"6\",\"message_related_id\":\"21\",\"message_id\":\"10\"}"));
        // Category 6 builds a URL from the server base, the related id and the faq path, as in
        // baseUrl + "complex/21/faq" for id 21.
        assertEquals(CommonWebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(ApiPaths.baseUrl + "complex/21/faq", guide.getStringExtra("web_url"));
        assertEquals(context.getString(R.string.live_guide), guide.getStringExtra("web_title"));
        // a web page (1001): its link in the app's web screen
        Intent web = open(push("{\"message_category\":\"1001\",\"message_link\":\"" + ApiPaths.agreementUrl + "\",\"message_id\":\"14\"}"));
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiPaths.agreementUrl, web.getStringExtra("web_url"));
        // an unknown category: the community notices
        Intent notices = open(push("{\"message_category\":\"99\",\"message_id\":\"11\"}"));
        assertEquals(NoticeCommunityActivity.class.getName(), notices.getComponent().getClassName());
        // a bill with no bill id, no category, or no JSON at all: nothing opens
        assertNull(open(push("{\"message_category\":\"20\",\"message_id\":\"12\"}")));
        assertNull(open(push("{\"message_related_id\":\"5001\"}")));
        assertNull(open(push("not json")));
    }

    @Test
    public void contractPushInTheForegroundShowsTheRentNotice() {
        // An activity of the app is running when the push arrives, which makes it a foreground
        // push.
        Robolectric.buildActivity(NoticeCommunityActivity.class).setup();
        push("{\"message_category\":\"8\",\"message_id\":\"13\",\"message_content\":\"您的合同将于7天后到期\"}");
        // The dialog is shown from a post on the main looper, so the looper is run before looking
        // for it.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's description is the message_content of the push.
        assertEquals("您的合同将于7天后到期", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void huaweiTokenGoesToTheChatServerWhenThereIsOne() {
        // An empty token leaves the chat server's stored token null, whereas the next, non-empty
        // one is stored as given.
        new HMSPushReceiver().onToken(context, "", new Bundle());
        assertNull(ChatServerTestHook.hmsPushToken());
        new HMSPushReceiver().onToken(context, "0864d7f2a1", new Bundle());
        assertEquals("0864d7f2a1", ChatServerTestHook.hmsPushToken());
    }

    /** Hands a message to the app's receiver as the push client does; answers its notification. */
    private Notification push(String content) {
        // Only a notification absent from this earlier list counts as the one this message
        // produced.
        List<Notification> before = notifications();
        MiPushMessage message = new MiPushMessage();
        message.setTitle("新评论");
        message.setDescription("林薇评论了你的帖子");
        message.setContent(content);
        new MiPushReceiver().onNotificationMessageArrived(context, message);
        for (Notification notification : notifications()) {
            // The first notification not in the earlier list is returned; if none is new, the
            // AssertionError below fails the test.
            if (!before.contains(notification)) return notification;
        }
        throw new AssertionError("no notification");
    }

    /** Opens a notification; answers the screen it started, or null. */
    private Intent open(Notification notification) throws Exception {
        // Sending the content intent starts its activity through the main looper, which is run
        // before reading the started intent.
        notification.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity returns null when the notification opened nothing.
        return shadowOf(context).getNextStartedActivity();
    }

    private List<Notification> notifications() {
        // All notifications the shadowed NotificationManager holds, in the order Robolectric keeps
        // them.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
