/*
 * Covers the notice centre and the activity list. Notices show a header for community notices
 * above the personal ones; a comment notice opens its post, and a community notice is marked read
 * in the server store before its web page opens. A seeded mention notice checks how emphasis
 * markup in the content is rendered. The activity list is opened twice: once as a plain list and
 * once, through an extra, as a chooser that hands a pick back in its result intent.
 */
package cc.elnoria.app.module.homepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.logic.json.ActivityResponseJE;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.logic.json.ReferResponse;
import cc.elnoria.app.module.homepage.activity.AllActivityActivity;
import cc.elnoria.app.module.homepage.activity.NoticeAllActivity;
import cc.elnoria.app.module.homepage.activity.NoticeCommunityActivity;
import cc.elnoria.app.module.page.Ui;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.vip.Screens;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndActivityTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void signIn() {
        app.signIn("linwei", "linwei2019");
    }

    /**
     * Each of the three screens here keeps its list under the same recycler_view id, so this one
     * lookup serves all of them.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void noticesLeadToThePostAndCommunityNoticesAreMarkedRead() {
        NoticeAllActivity all = Robolectric.buildActivity(NoticeAllActivity.class).setup().get();
        Ui.idle();
        // The header above the list shows the latest community notice, along with its visible
        // notice badge.
        View header = Ui.header(list(all));
        assertEquals("4月15日9:00-12:00二期停水检修", ((TextView) header.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_notice).getVisibility());
        List<String> categories = new ArrayList<>();
        for (Object notice : Ui.data(list(all))) categories.add(((NoticeListResponseJE) notice).getMessage_category());
        // The personal notices below the header come in this category order: 11, 12, 10.
        assertEquals(List.of("11", "12", "10"), categories);
        assertEquals("周明 评论了你的帖子：下次叫上我", ((TextView) Ui.row(list(all), 0).findViewById(R.id.tv_content)).getText().toString());

        // the comment notice opens the post with the comment box
        Ui.row(list(all), 0).performClick();
        Intent post = shadowOf(all).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), post.getComponent().getClassName());
        // The post id comes from the notice's related id, 509, and the comment flag is set so the
        // post opens on its comment box.
        assertEquals("509", post.getStringExtra("post_id"));
        assertTrue(post.getBooleanExtra("post_comment", false));

        // the header opens the community notices; opening one marks it read
        ((ViewGroup) header).getChildAt(0).performClick();
        NoticeCommunityActivity community = Ui.next(all, NoticeCommunityActivity.class);
        List<NoticeListResponseJE> notices = Ui.data(list(community));
        assertEquals("停水通知", notices.get(0).getMessage_title());
        Ui.row(list(community), 0).performClick();
        // The read flag is checked straight in the server store by message id 601, without
        // reloading the list.
        assertEquals("1", app.server.store().find("messages", "message_id", "601").getString("message_read"));
        CommonWebViewActivity page = Ui.next(community, CommonWebViewActivity.class);
        // Opening the community notice leads to a generic web view loaded with the server's
        // article 504.
        assertEquals(app.server.host() + "/stub/article/504", Screens.loadedUrl(page));
    }

    @Test
    public void aMentionNoticeEndingInItsEmphasisShows() {
        // Adds a category-11 notice from user 102 about post 509 whose content wraps its last
        // words in em tags.
        app.server.store().add("messages", "message_id", JSON.parseObject("{\"message_user_id\": \"101\", "
                + "\"message_from_user_id\": \"102\", \"message_category\": \"11\", \"message_related_id\": \"509\", "
                + "\"message_content\": \"在帖子中<em>提到了你</em>\", \"message_read\": \"0\", "
                + "\"message_extras\": {\"comment_type\": \"mention\"}, \"message_created_at\": \"2019-04-11 08:00:00\"}"));
        NoticeAllActivity all = Robolectric.buildActivity(NoticeAllActivity.class).setup().get();
        Ui.idle();
        // The new notice lands in row 0; its text drops the em tags and gains the sender's
        // nickname in front.
        assertEquals("周明 在帖子中提到了你", ((TextView) Ui.row(list(all), 0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void activitiesListAllAndOnlyCurrentOnesCanBeReferredTo() {
        AllActivityActivity all = Robolectric.buildActivity(AllActivityActivity.class).setup().get();
        Ui.idle();
        List<ActivityResponseJE> events = Ui.data(list(all));
        // The plain list shows three activities, the ended one included.
        assertEquals(3, events.size());
        // Row 0 shows its participant count capped as "99+", while row 1 shows an invitation to
        // join instead of a number.
        assertEquals("99+人参加", ((TextView) Ui.row(list(all), 0).findViewById(R.id.tv_join_num)).getText().toString());
        assertEquals("等您参加", ((TextView) Ui.row(list(all), 1).findViewById(R.id.tv_join_num)).getText().toString());

        // chosen for a post: the ended one is left out, the pick comes back as a refer
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), AllActivityActivity.class).putExtra("code", 4);
        AllActivityActivity chooser = Robolectric.buildActivity(AllActivityActivity.class, choose).setup().get();
        Ui.idle();
        assertEquals(2, Ui.data(list(chooser)).size());
        Ui.row(list(chooser), 1).performClick();
        // The pick comes back as a parcelable ReferResponse under key_choose_activity, carrying
        // the activity's id and the type "activity".
        ReferResponse refer = shadowOf(chooser).getResultIntent().getParcelableExtra("key_choose_activity");
        assertEquals("902", refer.getId());
        assertEquals("activity", refer.getType());
    }

}
