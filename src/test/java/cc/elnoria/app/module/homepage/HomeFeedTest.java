/*
 * Drives the home tab of the main screen against the rule's test server, signing in as user 101
 * with a faked location before the activity is built. Each test reads the home fragment's recycler
 * view that setup captures, and rows() flattens its adapter data into strings so a whole page can
 * be compared in one assertion. The tests cover paging and refresh, opening posts, the unread
 * notice badge and a like toggled on and off, and they check both the rendered rows and the server
 * store.
 */
package cc.elnoria.app.module.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.mainpanel.item.MainPanelItem;
import cc.elnoria.app.module.page.Ui;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.PostWebActivity;

import com.amap.api.location.AMapLocationClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void openTheHomeTab() {
        app.signIn("linwei", "linwei2019");
        // she has no city yet: the feed locates her first
        AMapLocationClient.setLocationForTest(31.2235, 121.4453, "上海市", "上海市");
        // The activity is built only after the location is faked, and by the time setup ends the
        // city is already saved on user 101.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        // The recycler view is looked up once here, so later scrolls and refreshes are read
        // through this same view.
        feed = main.homePageFragment.getView().findViewById(R.id.recycler_view);
    }

    /** The feed's rows: the item type, and the post id for a post. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Object o : Ui.data(feed)) {
            MainPanelItem item = (MainPanelItem) o;
            // Types below 50 become just the type number. Any other item is taken as a post and
            // gets the first media entry's postable id appended, so a type-53 item whose first
            // media has id 512 becomes "53:512".
            rows.add(item.getItemType() < 50 ? String.valueOf(item.getItemType())
                    : item.getItemType() + ":" + item.getMainData().getMedia_contents().get(0).getPostable_id());
        }
        return rows;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedShowsBannerTopicsAndPostsNewestFirstAndPagesOn() {
        assertEquals("上海市", app.server.store().user("101").getString("user_city_name"));
        // The first page holds 12 rows: two rows without a post, then ten posts whose ids fall
        // from 512 to 503.
        assertEquals(List.of("1", "7", "53:512", "53:511", "51:510", "53:509", "53:508", "51:507", "54:506", "53:505",
                "51:504", "53:503"), rows());
        // Row 2 is the first post, 512, which already carries one like.
        View sunset = Ui.row(feed, 2);
        assertEquals("1次赞", text(sunset, R.id.tv_like));
        assertTrue(text(sunset, R.id.tv_content).endsWith("今天的晚霞"));

        // scrolled to the end: the last page comes, and paging stops
        Ui.scrollToEnd(feed);
        // Reaching the end adds just two rows, posts 502 and 501, so the list grows from 12 to 14.
        assertEquals(List.of("53:502", "51:501"), rows().subList(12, 14));

        // back at the top and pulled down: the first page again
        main.homePageFragment.scrollToTop();
        Ui.layout(feed);
        Ui.pullToRefresh(main.homePageFragment.refreshLayout);
        // Getting 12 rows again shows that the refresh replaced the list rather than appending to
        // it.
        assertEquals(12, rows().size());

        // an article opens its web page, a photo post its detail
        Ui.row(feed, 4).performClick();
        PostWebActivity article = Ui.next(main, PostWebActivity.class);
        Ui.idle();
        assertEquals("城市生活的帖子", text(article.getWindow().getDecorView(), R.id.tv_name));
        Ui.row(feed, 2).findViewById(R.id.iv_comment).performClick();
        Ui.next(main, PostCommentActivity.class);
    }

    @Test
    public void theBellShowsTheUnreadNoticeCount() {
        assertEquals("3", text(main.homePageFragment.getView(), R.id.tv_notice));
    }

    @Test
    public void aLikeIsGivenAndTakenBack() {
        // Row 3 is post 511, which starts with no likes, so its like count label is hidden.
        View row = Ui.row(feed, 3);
        assertEquals(View.GONE, row.findViewById(R.id.tv_like).getVisibility());
        row.findViewById(R.id.iv_like).performClick();
        Ui.idle();
        assertEquals("1次赞", text(Ui.row(feed, 3), R.id.tv_like));
        // The store held two reactions before the click, so the new one sits at index 2. Taking
        // the like back brings the size back to 2.
        assertEquals("511", app.server.store().list("post_reactions").get(2).getString("reaction_post_id"));

        Ui.row(feed, 3).findViewById(R.id.iv_like).performClick();
        Ui.idle();
        assertEquals(View.GONE, Ui.row(feed, 3).findViewById(R.id.tv_like).getVisibility());
        assertEquals(2, app.server.store().list("post_reactions").size());
    }

}
