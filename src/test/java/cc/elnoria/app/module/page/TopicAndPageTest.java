/*
 * Checks the topic, page and community screens against a fake server. Each test builds a screen,
 * reads its adapter data, and follows a click into the next screen or into the server's store.
 * postIds turns either post list shape into ids, keeping their order and duplicates, so a whole
 * list can be compared in one assertion.
 */
package cc.elnoria.app.module.page;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.PostItem;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.activity.CommunityPostListActivity;
import cc.elnoria.app.module.page.activity.CreatePostActivity;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.page.activity.PageSubscribeUserActivity;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.page.activity.TopicListActivity;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicAndPageTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Every test here acts as the same signed-in user, so sign-in runs before each one.
     */
    @Before
    public void signIn() {
        app.signIn("linwei", "linwei2019");
    }

    private static List<String> postIds(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            // The lists hold either PostMultiItem wrappers or bare PostResponse rows; anything
            // else fails the cast.
            PostResponse post = item instanceof PostMultiItem ? ((PostMultiItem) item).getResponse() : (PostResponse) item;
            ids.add(post.getPost_id());
        }
        return ids;
    }

    @Test
    public void aTopicFromTheListShowsItsPostsAndLetsHerJoinIt() {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        List<TopicResponse> topics = Ui.data(list);
        assertEquals("晒晒我家", topics.get(0).getTopic_name());
        // posts_count comes back as a string, so it is compared as "2".
        assertEquals("2", topics.get(0).getPosts_count());
        assertEquals("社区公告", topics.get(2).getTopic_name());

        // Row 1 is the second topic, whose detail the rest of the test reads.
        Ui.row(list.findViewById(R.id.recycler_view), 1).performClick();
        TopicDetailActivity detail = Ui.next(list, TopicDetailActivity.class);
        assertEquals("#周末去哪儿#", detail.tvTitle.getText().toString());
        // the liked post is hot; both are among the latest
        List<PostResponse> shown = new ArrayList<>();
        // Entries with a null t are left out, so only post rows are compared.
        for (Object item : Ui.data(detail.recyclerView)) {
            if (((PostItem) item).t != null) shown.add(((PostItem) item).t);
        }
        // 509 appears twice: once as the hot, liked post, then again beside 505 among the latest.
        assertEquals(List.of("509", "509", "505"), postIds(shown));

        detail.joinLayout.performClick();
        // Joining posts nothing. It only starts the create screen with the topic's id, "302", as
        // an extra.
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("302", create.getStringExtra("key_topic_id"));
    }

    @Test
    public void subscribingToAPageCountsHerAmongItsSubscribers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("page_id", "201");
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        // The page data arrives after setup, so the looper is idled before the header is read.
        Ui.idle();
        View header = Ui.header(page.recyclerView);
        TextView count = header.findViewById(R.id.tv_like_num);
        assertEquals("城市生活", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        // The page has one subscriber before she joins.
        assertEquals("1", count.getText().toString());
        assertEquals(List.of("510", "507", "501"), postIds(Ui.data(page.recyclerView)));

        header.findViewById(R.id.ll_like).performClick();
        Ui.idle();
        // The header count updates in place, so the same TextView is read again after the click.
        assertEquals("2", count.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_subscribe),
                ((TextView) header.findViewById(R.id.tv_like)).getText().toString());

        count.performClick();
        List<Contact> subscribers = Ui.data(Ui.next(page, PageSubscribeUserActivity.class));
        assertEquals("林薇", subscribers.get(0).getNickname());
        // Her own subscription is listed first, ahead of the one that was already there.
        assertEquals(2, subscribers.size());

        // again: unsubscribed
        header.findViewById(R.id.ll_like).performClick();
        Ui.idle();
        assertEquals("1", count.getText().toString());
        // The store is back to a single page_users record, so the second click takes her
        // subscription back out.
        assertEquals(1, app.server.store().list("page_users").size());
    }

    @Test
    public void aCommunityListsThePostsMadeThere() {
        // The community id goes in key_complex_id. It is the same "201" as the page above but
        // yields a different set of posts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityPostListActivity.class)
                .putExtra("key_complex_id", "201");
        CommunityPostListActivity community = Robolectric.buildActivity(CommunityPostListActivity.class, intent).setup().get();
        Ui.idle();
        assertEquals(List.of("508", "503"), postIds(Ui.data((RecyclerView) community.findViewById(R.id.recycler_view))));
    }
}
