/*
 * Robolectric tests for the message tab, whose ViewPager holds the conversations, groups and
 * contacts pages. Each test signs in to chat through ChatTestSupport against the fake server of
 * the AppTestSupport rule, and may seed followed users first. It then drives the UI and checks the
 * rendered rows through texts(...), alongside the state held by the chat client and the server
 * store. After each action the main looper is idled, so posted list refreshes land before an
 * assertion reads them.
 */
package cc.elnoria.app.module.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.fragment.MessageFragment;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.litter.ContactLetterView;
import cc.elnoria.app.widget.with.WithTabLayout2;

import com.hyphenate.chat.ChatServerTestHook;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static cc.elnoria.app.module.chat.ChatTestSupport.clickText;
import static cc.elnoria.app.module.chat.ChatTestSupport.deliverText;
import static cc.elnoria.app.module.chat.ChatTestSupport.idle;
import static cc.elnoria.app.module.chat.ChatTestSupport.latestDialog;
import static cc.elnoria.app.module.chat.ChatTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    /**
     * Gives each test a signed-out app and a fake server; tests read and edit app.server.store()
     * lists to seed data or to check writes.
     */
    @Rule public AppTestSupport app = new AppTestSupport();

    /** The message tab's page: 0 conversations, 1 groups, 2 contacts. */
    private static View page(View tab, int position) {
        // The child index matches the page position only while the pager holds its pages in
        // adapter order; the tests read page 2 without swiping to it.
        return ((ViewPager) tab.findViewById(R.id.viewpager)).getChildAt(position);
    }

    /**
     * Lets a test that hosts the fragment through an activity reach a page from the window's decor
     * view without holding the fragment.
     */
    private static View page(FragmentActivity host, int position) {
        return page(host.getWindow().getDecorView(), position);
    }

    @Test
    public void openAChatFromTheContactsSendATextAndSeeItInTheConversations() {
        // Following 102, 103 and 104 gives the contacts page its three rows.
        ChatTestSupport.signInToChat(app);
        ChatTestSupport.follows(app, "102", "103", "104");
        // MainActivity is started from a throwaway activity so the intent that
        // startWithLoginStatus builds can be read from the shadow and replayed into buildActivity.
        FragmentActivity login = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainActivity.startWithLoginStatus(login, LoginHelper.MAIN_ENTRY_NORMAL);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        idle();
        ((WithTabLayout2) main.get().findViewById(R.id.tab_layout2)).tab2Layout.performClick();
        // Idling after the tab click lets the fragment transaction commit, so the MessageFragment
        // is in the manager before the scan below.
        idle();
        View tab = null;
        // Keeps the view of the last MessageFragment found; if none is attached, tab stays null
        // and page(tab, 2) throws.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) tab = fragment.getView();
        }
        clickText(page(tab, 2), "周明");
        // The profile is opened for the clicked contact, so its intent carries that user's id.
        PersonActivity profile = Robolectric.buildActivity(PersonActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("102", profile.getIntent().getStringExtra("key_user_id"));
        // The profile's right button starts the chat with that user.
        profile.findViewById(R.id.tv_right_button).performClick();
        // Main is paused and stopped so that, after the chat, it goes through restart, start and
        // resume before the conversation list is checked.
        main.pause().stop();

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        idle();
        // The toolbar shows the contact's name, not the chat id.
        assertEquals("周明", ((TextView) chat.findViewById(R.id.toolbar_middle_title)).getText().toString());
        ChatTestSupport.send(chat, "晚上一起吃饭吗");
        assertEquals(asList("晚上一起吃饭吗"), texts(chat.findViewById(R.id.recycler_view), R.id.tv_content));
        // The client keys the conversation as "w" plus the user id, so user 102 becomes w102;
        // false asks not to create it, so a missing conversation would come back null.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("w102", EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals("晚上一起吃饭吗", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // The outgoing message carries the signed-in user's display name in ext_user_name.
        assertEquals("林薇", sent.getStringAttribute("ext_user_name", null));

        chat.finish();
        main.restart().start().resume();
        idle();
        // Page 0 is the conversations list, which now holds the new chat with its last message.
        RecyclerView conversations = page(tab, 0).findViewById(R.id.recycler_view);
        assertEquals(asList("周明"), texts(conversations, R.id.tv_title));
        assertEquals(asList("晚上一起吃饭吗"), texts(conversations, R.id.tv_message));
    }

    @Test
    public void contactsStandUnderTheInitialOfTheirNameAndLeaveWhenUnfollowed() {
        ChatTestSupport.signInToChat(app);
        ChatTestSupport.follows(app, "102", "103", "104");
        // Hosts the fragment alone in an activity rather than going through MainActivity.
        FragmentActivity tab = ChatTestSupport.host(MessageFragment.newInstance());
        RecyclerView contacts = page(tab, 2).findViewById(R.id.recycler_view);
        // Contacts are grouped under the initial letter of their name and sorted A to Z; with one
        // contact per letter, three headers show.
        assertEquals(asList("A", "C", "Z"), texts(contacts, R.id.tv_category));
        assertEquals(asList("安然", "陈静", "周明"), texts(contacts, R.id.tv_name));
        LinearLayout letters = page(tab, 2).findViewById(R.id.letter_view);
        // The index bar holds one letter per group, so its third child is Z.
        assertEquals("Z", ((TextView) letters.getChildAt(2)).getText().toString());

        clickText(contacts, "周明");
        PersonActivity profile = Robolectric.buildActivity(PersonActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        // The profile's left button unfollows; the server keeps the record and sets
        // favorite_status to "0" rather than deleting it.
        profile.findViewById(R.id.tv_left_button).performClick();
        idle();
        assertEquals(asList("A", "C"), texts(contacts, R.id.tv_category));
        assertEquals("0", app.server.store().list("favorites").get(0).getString("favorite_status"));
        // The index bar is rebuilt with the list, dropping Z and leaving two letters.
        assertEquals(2, letters.getChildCount());

        // With no favorites at all, a freshly hosted fragment hides the list and shows the empty
        // tip instead.
        app.server.store().list("favorites").clear();
        FragmentActivity again = ChatTestSupport.host(MessageFragment.newInstance());
        assertEquals(View.GONE, page(again, 2).findViewById(R.id.recycler_view).getVisibility());
        assertEquals("快去收藏个好友吧", ((TextView) page(again, 2).findViewById(R.id.tip_msg)).getText().toString());
    }

    @Test
    public void pressingTheIndexBarPicksTheLetterUnderTheFinger() {
        ChatTestSupport.signInToChat(app);
        ChatTestSupport.follows(app, "102", "103", "104");
        FragmentActivity tab = ChatTestSupport.host(MessageFragment.newInstance());
        ContactLetterView letters = page(tab, 2).findViewById(R.id.letter_view);
        List<String> picked = new ArrayList<>();
        // The listener receives the contact object for the letter pressed; only its name is
        // recorded.
        letters.setCharacterListener(contact -> picked.add(contact.getName()));
        // ACTION_DOWN at y = height - 1 hits the last pixel row, so the touch falls in the bottom
        // slot, which is Z when the bar holds A, C and Z.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() - 1, 0));
        assertEquals(asList("Z"), picked);
    }

    @Test
    public void conversationsComeNewestFirstWithTheirUnreadCountsTillOpened() {
        ChatTestSupport.signInToChat(app);
        FragmentActivity tab = ChatTestSupport.host(MessageFragment.newInstance());
        // Two messages from w103 come before one from w104, so w104's conversation is the newest.
        deliverText("w103", "陈静", "在吗");
        deliverText("w103", "陈静", "明天见");
        deliverText("w104", "安然", "收到");
        RecyclerView conversations = page(tab, 0).findViewById(R.id.recycler_view);
        assertEquals(asList("安然", "陈静"), texts(conversations, R.id.tv_title));
        assertEquals(asList("收到", "明天见"), texts(conversations, R.id.tv_message));
        // The badges show unread counts per row: 1 for w104 and 2 for w103.
        assertEquals(asList("1", "2"), texts(conversations, R.id.bv_count));

        clickText(conversations, "陈静");
        Intent chat = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("w103", chat.getStringExtra("userHxId"));
        // Opening a conversation marks it read both in the client and in its row, so only w104's
        // badge stays.
        assertEquals(asList("1"), texts(conversations, R.id.bv_count));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("w103", EMConversation.EMConversationType.Chat, false).getUnreadMsgCount());

        // Row 0 is w104's; a long press opens the dialog whose delete entry removes the
        // conversation from the list and from the client.
        conversations.getChildAt(0).performLongClick();
        idle();
        clickText(latestDialog(), "删除");
        assertEquals(asList("陈静"), texts(conversations, R.id.tv_title));
        assertNull(EMClient.getInstance().chatManager().getConversation("w104", EMConversation.EMConversationType.Chat, false));

        // Ending the chat session from the server side makes the tab show the network failure bar.
        ChatServerTestHook.endSession(2);
        idle();
        TextView status = page(tab, 0).findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, ((View) status.getParent()).getVisibility());
        assertEquals("网络连接失败，请检查网络设置", status.getText().toString());
        // Logging back in to chat hides the bar again.
        ChatTestSupport.logInToChat(AccountHelper.getUser());
        assertEquals(View.GONE, ((View) status.getParent()).getVisibility());
    }
}
