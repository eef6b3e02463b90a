/*
 * Runs the search screen against the server store and the chat server hook. search types a keyword
 * and idles 500 ms of looper time, and texts flattens visible TextViews into lines so hits can be
 * matched under their headers. detail opens the dialog of a listed group. The tests cover grouped
 * hits, the more list and joining a group from it, the empty and no-hit states, a member going
 * straight to the chat, and a user whose chat id lacks the w prefix being signed out. The chat
 * cases use GroupTest's signInWithChat, clickRow and groupTab.
 */
package cc.elnoria.app.module.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.search.activity.SearchActivity;
import cc.elnoria.app.module.search.activity.SearchMoreActivity;
import cc.elnoria.app.module.search.fragment.GroupDetailDialogFragment;

import com.hyphenate.chat.ChatServerTestHook;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.inputmethod.EditorInfo;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.group.GroupTest.clickRow;
import static cc.elnoria.app.module.group.GroupTest.groupTab;
import static cc.elnoria.app.module.group.GroupTest.signInWithChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Types the keyword into a new search screen and waits out its pause. */
    private static SearchActivity search(String keyword) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.searchInput.setText(keyword);
        // Idling 500 ms of looper time runs what the input scheduled in that window, which here
        // includes the search.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** The texts of a view and its descendants, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden TextViews are skipped, but the children of a hidden group are still visited,
        // because each view's own visibility is the only one checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Every text ends with a newline, so a header followed by its first hit reads as the
            // header, a newline and the hit.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void aKeywordShowsTheMatchingUsersGroupsTopicsAndPagesUnderTheirHeaders() {
        app.signIn("suqing", "suqing2019");
        SearchActivity activity = search("周");
        String shown = texts(activity.recyclerView);
        // Each contains pairs a section header with the first hit below it, so every hit must sit
        // under the right header.
        assertTrue(shown, shown.contains("用户昵称\n周明（）") && shown.contains("群名称\n周末读书会\n群主：周明")
                && shown.contains("话题\n#周末去哪儿#") && shown.contains("主页\n社区周刊"));
    }

    @Test
    public void moreListsEveryMatchingGroupAndOneJoinedFromItsDetailOpensItsChatAndIsListed() {
        signInWithChat(app, "suqing", "suqing2019");
        SearchActivity activity = search("读书");
        String shown = texts(activity.recyclerView);
        // The first page shows some matching groups and a more row; the second group is absent
        // until more is opened.
        assertTrue(shown, shown.contains("晨读读书群") && shown.contains("查看更多"));
        assertFalse(shown, shown.contains("读书写作营"));

        clickRow(activity.recyclerView, "查看更多");
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        // clickRow opens the group's detail dialog, which is then found by its fragment tag
        // "group".
        clickRow((RecyclerView) more.findViewById(R.id.recycler_view), "读书写作营");
        GroupDetailDialogFragment detail = (GroupDetailDialogFragment) more.getSupportFragmentManager().findFragmentByTag("group");
        // The button offers to join, because the user is not yet a member.
        assertEquals("加入该群", detail.chatButton.getText().toString());
        detail.chatButton.performClick();
        shadowOf(getMainLooper()).idle();

        Intent chat = shadowOf(more).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the group's chat id as userHxId.
        assertEquals("70204", chat.getStringExtra("userHxId"));
        // The chat server hook confirms the join: w121 is now in the group's member list.
        assertTrue(ChatServerTestHook.groupMembers("70204").contains("w121"));
        // The group tab lists the joined group too.
        assertTrue(groupTab().contains("读书写作营"));
    }

    /** The detail dialog of the group the search for the keyword lists. */
    private static GroupDetailDialogFragment detail(String keyword, String group) {
        SearchActivity activity = search(keyword);
        clickRow(activity.recyclerView, group);
        return (GroupDetailDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("group");
    }

    @Test
    public void anEmptyKeywordSearchesNothingAndOneWithoutHitsSaysSo() {
        app.signIn("linwei", "linwei2019");
        SearchActivity activity = search("周");
        // Clearing the input and pressing search runs no search: the list is hidden and the empty
        // view shows only its hint.
        activity.searchInput.setText("");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals("搜索用户、群、话题和主页\n", texts(activity.emptyView));

        // A keyword with no hits keeps the empty view, which now starts with its no-result text.
        activity.searchInput.setText("没有这个");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(activity.emptyView).startsWith("啥都没有"));
    }

    @Test
    public void aMemberGoesStraightToTheGroupChat() {
        signInWithChat(app, "suqing", "suqing2019");
        // For a member the button enters the chat, and the click starts the chat at once.
        GroupDetailDialogFragment detail = detail("周", "周末读书会");
        assertEquals("进入群聊", detail.chatButton.getText().toString());
        detail.chatButton.performClick();
        assertEquals("70201", shadowOf(detail.getActivity()).getNextStartedActivity().getStringExtra("userHxId"));
    }

    /** Only a registered user's chat id (it starts with "w") may join: any other is signed out to register. */
    @Test
    public void aUserWithoutARegisteredChatIdIsSentToRegisterInsteadOfJoining() {
        // A chat id the app's own registration doesn't give ("w" + user id).
        app.server.store().user("101").put("user_easemob_id", "g101");
        // Signing in after the id change makes the session carry g101.
        signInWithChat(app, "linwei", "linwei2019");
        GroupDetailDialogFragment detail = detail("周", "周末读书会");
        detail.chatButton.performClick();
        // Instead of a chat, the login screen is started and the app session is cleared.
        Intent register = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(PhoneNumberLoginActivity.class.getName(), register.getComponent().getClassName());
        assertFalse(AccountHelper.isLoggedIn());
        // The chat client's sign-out finishes off the main thread, so the test waits for its user
        // to clear.
        AppTestSupport.waitUntil(() -> EMClient.getInstance().getCurrentUser() == null);
        // The chat server's member list for the group does not gain g101.
        assertFalse(ChatServerTestHook.groupMembers("70201").contains("g101"));
    }
}
