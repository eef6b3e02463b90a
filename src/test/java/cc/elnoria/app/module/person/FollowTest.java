/*
 * Follows another user from their profile, then checks the follow from both sides. The other
 * user's fans list should show the signed-in user, and her own following and favourites lists
 * should show them. A click in her following list then undoes the follow. The server's first
 * favorites record is read after each click, with favorite_status going to "1" on follow and "0"
 * on unfollow.
 */
package cc.elnoria.app.module.person;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.person.activity.AttentionActivity;
import cc.elnoria.app.module.person.activity.FansListActivity;
import cc.elnoria.app.module.person.activity.FavoriteListActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.person.Screens.click;
import static cc.elnoria.app.AppTestSupport.findText;
import static cc.elnoria.app.module.person.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void followingAUserPutsMeOnTheirFansListAndThemOnMine() {
        app.signIn("linwei", "linwei2019");
        // The profile is opened for user "102" while signed in as the account whose id, "101", the
        // later screens use.
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class,
                new Intent().putExtra("key_user_id", "102")).setup().get();
        shadowOf(getMainLooper()).idle();
        TextView follow = person.findViewById(R.id.tv_left_button);
        assertEquals("周明", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("关注", follow.getText().toString());

        // On someone else's profile the left button toggles following, and its text changes once
        // the looper runs the server reply.
        follow.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("已关注", follow.getText().toString());
        // The same first record is read at the end, so the unfollow is expected to flip its status
        // rather than add a record.
        assertEquals("1", app.server.store().list("favorites").get(0).getString("favorite_status"));

        person.findViewById(R.id.ll_attention).performClick();
        // The fans screen is started for a result, so it is taken from that queue and built by
        // hand.
        ShadowActivity.IntentForResult fans = shadowOf(person).getNextStartedActivityForResult();
        FansListActivity fansList = Robolectric.buildActivity(FansListActivity.class, fans.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNotNull(findText(fansList.getWindow().getDecorView(), "关注TA的人"));
        RecyclerView rows = fansList.findViewById(R.id.recycler_view);
        // Rows are laid out before the search, since a list's rows are not in place until a layout
        // pass runs.
        assertNotNull(findText(layout(rows), "林薇"));

        AttentionActivity mine = Robolectric.buildActivity(AttentionActivity.class,
                new Intent().putExtra("key_user_id", "101")).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNotNull(findText(layout(mine.findViewById(R.id.viewpager)), "周明"));
        // The favourites list for the same user id must also show the followed user.
        FavoriteListActivity deprecatedList = Robolectric.buildActivity(FavoriteListActivity.class,
                new Intent().putExtra("key_user_id", "101")).setup().get();
        assertNotNull(findText(layout(deprecatedList.findViewById(R.id.recycler_view)), "周明"));

        // Clicking the button in her following list unfollows.
        click(mine.findViewById(R.id.viewpager), "已关注");
        assertEquals("0", app.server.store().list("favorites").get(0).getString("favorite_status"));
    }
}
