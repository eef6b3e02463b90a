/*
 * Drives the post detail screen against a fake server as a signed-in user. open builds the screen
 * for a post id and waits until its header and first comments have loaded. The tests then click,
 * type and long-press on it, and check both the adapter list (comments) and the server's records
 * (stored). The first test is one ordered story, so each step counts on the list and store as the
 * earlier steps left them. The second test checks that rejected input never reaches the store.
 */
package cc.elnoria.app.module.page;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.PostFavoriteActivity;
import cc.elnoria.app.module.page.activity.PostLikeUserActivity;

import com.alibaba.fastjson.JSONObject;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own
     * AppTestSupport, and stored reads from its app.server.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * The comments load asynchronously, so setup() alone does not put them in place. Waiting for a
     * non-null header and a non-empty list lets every caller read the header and row 0 at once; a
     * post with no comments would leave the wait unmet.
     */
    private static PostCommentActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class).putExtra("post_id", postId);
        PostCommentActivity activity = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> activity.postItemView != null && !comments(activity).isEmpty());
        return activity;
    }

    /**
     * Reads the list afresh on each call, which is why the waitUntil lambdas call it instead of
     * holding one result.
     */
    private static List<PostCommentResponse> comments(PostCommentActivity activity) {
        return Ui.data(activity.recyclerView);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Records of one table in the fake server's store; the tests take the last one as the newest.
     */
    private List<JSONObject> stored(String name) {
        return app.server.store().list(name);
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        // Both events share the down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Running the main looper for a full second lets the view's delayed long-press check fire
        // before the finger lifts. Releasing sooner would count as a tap and open the reply box
        // instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.idle();
    }

    @Test
    public void commentReplyLikeFavouriteAndDeleteAComment() {
        app.signIn("linwei", "linwei2019");
        PostCommentActivity activity = open("512");
        View header = activity.postItemView;
        assertEquals("周明 今天的晚霞", text(header, R.id.tv_content));
        // The post starts with one like, which later steps take away and give back.
        assertEquals(string(R.string.like_num, 1), text(header, R.id.tv_like));

        // a comment tops the list and the server keeps it
        activity.findViewById(R.id.ll_comment).performClick();
        Ui.sendComment("真美");
        // One comment was there from the start, so a size of two means the new one has arrived,
        // and it is expected at index 0.
        AppTestSupport.waitUntil(() -> comments(activity).size() == 2);
        assertEquals("真美", comments(activity).get(0).getComment_content());

        // a reply to the other user's comment
        Ui.row(activity.recyclerView, 1).performClick();
        Ui.sendComment("谢谢");
        AppTestSupport.waitUntil(() -> comments(activity).size() == 3);
        // The newest record is the last in the table. Its comment_to_user_id carries the author of
        // the comment replied to, so replying from row 1 targets user "102".
        JSONObject reply = stored("post_comments").get(stored("post_comments").size() - 1);
        assertEquals("谢谢", reply.getString("comment_content"));
        assertEquals("102", reply.getString("comment_to_user_id"));

        // her own comment: deleted from its menu, which a long press opens without the reply box
        longPress(Ui.row(activity.recyclerView, 1));
        Ui.clickInDialog("删除");
        assertEquals(2, comments(activity).size());
        // The list drops to two while the table still holds three records, so the deletion is
        // checked on the screen and the store's count is expected to stay.
        assertEquals(3, stored("post_comments").size());

        // the like: taken back, then given again; the likers list shows her
        header.findViewById(R.id.iv_like).performClick();
        Ui.idle();
        // At zero likes the count label is hidden instead of showing 0.
        assertEquals(View.GONE, header.findViewById(R.id.tv_like).getVisibility());
        header.findViewById(R.id.iv_like).performClick();
        Ui.idle();
        assertEquals(string(R.string.like_num, 1), text(header, R.id.tv_like));
        activity.likeHeaderView.performClick();
        // Ui.next also asserts that the header click started exactly this screen before building
        // it.
        List<ReactionResponse> likers = Ui.data(Ui.next(activity, PostLikeUserActivity.class));
        assertEquals("林薇", likers.get(0).getUser_nickname());

        // favourite: the post shows in her favourites
        header.findViewById(R.id.iv_favorite).performClick();
        Ui.idle();
        // A new favourites screen is built here, so its list comes from the server rather than
        // from this activity.
        List<PostResponse> favourites = Ui.data(Robolectric.buildActivity(PostFavoriteActivity.class).setup().get());
        assertEquals("512", favourites.get(0).getPost_id());

        // share to WeChat friends: the share stand-in answers cancelled
        header.findViewById(R.id.iv_share).performClick();
        Ui.idle();
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        // The test picks row 1 of the share grid, and the toast is the text the screen shows for a
        // cancelled share.
        Ui.row((RecyclerView) share.getView().findViewById(R.id.share_recycler_view), 1).performClick();
        Ui.idle();
        assertEquals(string(R.string.share_cancel), ShadowToast.getTextOfLatestToast());

        // back: the caller gets the new counts
        activity.onBackPressedSupport();
        // The counts come from the result set while handling back: 1 seed + 1 new + 1 reply - 1
        // deleted = 2 comments, and one like after the unlike and re-like.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("key_comment_count", 0));
        assertEquals(1, result.getIntExtra("key_reaction_count", 0));
    }

    @Test
    public void aCommentOverThreeHundredCharactersOrEmptyIsNotSent() {
        app.signIn("linwei", "linwei2019");
        PostCommentActivity activity = open("509");
        activity.findViewById(R.id.ll_comment).performClick();
        StringBuilder longText = new StringBuilder();
        // 301 copies of one character, one past the 300 in the test name.
        for (int i = 0; i < 301; i++) longText.append('好');
        Ui.sendComment(longText.toString());
        assertEquals(string(R.string.tip_comment_text_num), ShadowToast.getTextOfLatestToast());
        // An empty comment is sent through the same dialog and must not reach the server either.
        Ui.sendComment("");
        // open only returns once the post shows a comment, so the single 509 record is that
        // earlier one, and neither send added a record.
        assertEquals(1, stored("post_comments").stream().filter(c -> "509".equals(c.getString("comment_post_id"))).count());
    }
}
