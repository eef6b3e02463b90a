/*
 * Robolectric tests for sharing a post into chats through ShareDialogFragment. The dialog lists
 * recent conversations followed by a "more" entry that leads to the recent-contact screen, and
 * from there to the full favorites list. Sending from either place first posts a share card
 * message, then any typed text. sharedTo reads the chat client's stored messages back, rendering a
 * card as type:id:title and plain text as is, so one assertion covers both the order and the
 * content.
 */
package cc.elnoria.app.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.activity.ShareContactListActivity;
import cc.elnoria.app.module.chat.activity.ShareRecentContactListActivity;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.page.activity.PostCommentActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static cc.elnoria.app.module.chat.ChatTestSupport.clickText;
import static cc.elnoria.app.module.chat.ChatTestSupport.deliverText;
import static cc.elnoria.app.module.chat.ChatTestSupport.idle;
import static cc.elnoria.app.module.chat.ChatTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {
    @Rule public AppTestSupport app = new AppTestSupport();

    /** The share dialog of a post, as PostCommentActivity.share() builds and shows it. */
    private static View sharePost(FragmentActivity from) {
        ShareContent post = new ShareContent();
        post.setId("9");
        post.setTitle("小区花园开放日");
        post.setContent("周六上午十点，欢迎邻居们来");
        post.setImage("");
        post.setLink("http://127.0.0.1/post/9");
        post.setType("post");
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(post);
        // The dialog only exists once the fragment transaction runs, so the looper is idled before
        // getDialog() is read.
        dialog.show(from.getSupportFragmentManager(), "share");
        idle();
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** The conversation's messages: the share card's title or the text, oldest first. */
    private static List<String> sharedTo(String hxId) {
        // The conversation must already exist; asking without creation returns null, and
        // getAllMessages would then throw.
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(hxId, EMConversation.EMConversationType.Chat, false).getAllMessages();
        String[] found = new String[messages.size()];
        for (int i = 0; i < found.length; i++) {
            EMMessage message = messages.get(i);
            // A message whose announcement attribute equals the card marker checked here is
            // rendered as share_type:share_id:share_title, so the post becomes post:9:<title>; any
            // other message is cast to a text body.
            found[i] = "201".equals(message.getStringAttribute("announcement", "")) ? message.getStringAttribute("share_type", "") + ":"
                    + message.getStringAttribute("share_id", "") + ":" + message.getStringAttribute("share_title", "") : ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return asList(found);
    }

    @Test
    public void shareAPostIntoARecentChatAndOpenItFromTheCard() {
        ChatTestSupport.signInToChat(app);
        // Delivering a message first gives the user a recent conversation, so the dialog lists
        // that partner ahead of the "more" entry.
        deliverText("w102", "周明", "周末有什么活动");
        FragmentActivity post = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View dialog = sharePost(post);
        assertEquals(asList("周明", "更多"), texts(dialog.findViewById(R.id.conversation_recycler_view), R.id.tv_text));
        clickText(dialog.findViewById(R.id.conversation_recycler_view), "周明");
        // Picking a recipient reveals the input row for an optional note.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_input).getVisibility());
        ((TextView) dialog.findViewById(R.id.et_content)).setText("一起去吧");
        dialog.findViewById(R.id.tv_send).performClick();
        idle();
        // The card is sent before the typed note, and both follow the message delivered earlier.
        assertEquals(asList("周末有什么活动", "post:9:小区花园开放日", "一起去吧"), sharedTo("w102"));

        ChatActivity chat = ChatTestSupport.openChat("w102");
        // Clicking the card's title in the chat opens the shared post by its id.
        clickText(chat.findViewById(R.id.recycler_view), "小区花园开放日");
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9", opened.getStringExtra("post_id"));
    }

    @Test
    public void shareAPostToAFavouriteFromTheFullContactList() {
        ChatTestSupport.signInToChat(app);
        ChatTestSupport.follows(app, "102", "103", "104");
        deliverText("w102", "周明", "周末有什么活动");
        FragmentActivity post = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // "More" leaves the dialog and starts the recent-contact screen from the post activity.
        clickText(sharePost(post), "更多");
        ShareRecentContactListActivity recent = Robolectric.buildActivity(ShareRecentContactListActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        // Only the user with an existing conversation shows here, not all three followed users.
        assertEquals(asList("周明"), texts(recent.findViewById(R.id.recycler_view), R.id.tv_name));
        clickText(recent.findViewById(R.id.recycler_view), "创建新聊天");

        // The full contact list is started for a result, so the recent screen can close once
        // sharing succeeds.
        ShadowActivity.IntentForResult all = shadowOf(recent).getNextStartedActivityForResult();
        assertEquals(ShareContactListActivity.class.getName(), all.intent.getComponent().getClassName());
        ShareContactListActivity contacts = Robolectric.buildActivity(ShareContactListActivity.class, all.intent).setup().get();
        idle();
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        // All favorites sit under one header here, not grouped by initial letter as on the message
        // tab.
        assertEquals(asList("我的好友"), texts(list, R.id.tv_category));
        assertEquals(asList("周明", "陈静", "安然"), texts(list, R.id.tv_name));
        clickText(list, "陈静");
        ((TextView) contacts.findViewById(R.id.et_content)).setText("你也看看");
        contacts.findViewById(R.id.tv_send).performClick();
        // Sending returns RESULT_OK and finishes the contact list, with the card then the note
        // stored in the chosen user's conversation.
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertTrue(contacts.isFinishing());
        assertEquals(asList("post:9:小区花园开放日", "你也看看"), sharedTo("w103"));

        // Feeding that result back to the recent screen closes it too, which unwinds the chain to
        // the post.
        shadowOf(recent).receiveResult(all.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(recent.isFinishing());
    }
}
