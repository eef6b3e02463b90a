package cc.elnoria.app.module.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.search.activity.SearchActivity;
import cc.elnoria.app.module.search.activity.SearchMoreActivity;
import cc.elnoria.app.module.search.fragment.GroupDetailDialogFragment;

import com.hyphenate.chat.ChatServerTestHook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.group.GroupTest.clickRow;
import static cc.elnoria.app.module.group.GroupTest.messageTab;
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
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** The texts of a view and its descendants, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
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
    public void aKeywordShowsTheMatchingUsersAndGroupsUnderTheirHeaders() {
        app.signIn("chenjing", "chenjing2019");
        SearchActivity activity = search("周");
        String shown = texts(activity.recyclerView);
        assertTrue(shown, shown.contains("用户昵称\n周明（）") && shown.contains("群名称\n周末读书会\n群主：周明"));
    }

    @Test
    public void moreListsEveryMatchingGroupAndOneJoinedFromItsDetailOpensItsChatAndIsListed() {
        signInWithChat(app, "chenjing", "chenjing2019");
        SearchActivity activity = search("读书");
        String shown = texts(activity.recyclerView);
        assertTrue(shown, shown.contains("晨读读书群") && shown.contains("查看更多"));
        assertFalse(shown, shown.contains("读书写作营"));

        clickRow(activity.recyclerView, "查看更多");
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        clickRow((RecyclerView) more.findViewById(R.id.recycler_view), "读书写作营");
        GroupDetailDialogFragment detail = (GroupDetailDialogFragment) more.getSupportFragmentManager().findFragmentByTag("group");
        assertEquals("加入该群", detail.chatButton.getText().toString());
        detail.chatButton.performClick();
        shadowOf(getMainLooper()).idle();

        Intent chat = shadowOf(more).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("70204", chat.getStringExtra("userHxId"));
        assertTrue(ChatServerTestHook.groupMembers("70204").contains("w103"));
        assertTrue(messageTab().contains("读书写作营"));
    }
}
