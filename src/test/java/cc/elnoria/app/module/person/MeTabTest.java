/*
 * Drives the main panel's me tab under Robolectric. openMeTab signs the seed user in, sets up
 * MainActivity, clicks the avatar tab and returns the MeFragment's view; ProfileTest reuses it.
 * The tests check the header texts, then use opens and started on each entry. These click the
 * entry, match the next started intent's class and build that screen from the intent, so its setup
 * runs too. The wallet entry follows the stored user_checkin flag, so the first test changes that
 * flag between a pause and a resume of the same panel.
 */
package cc.elnoria.app.module.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.page.activity.PostFavoriteActivity;
import cc.elnoria.app.module.person.activity.ActivityTicketActivity;
import cc.elnoria.app.module.person.activity.OrderActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.person.fragment.MeFragment;
import cc.elnoria.app.module.setting.activity.SettingActivity;
import cc.elnoria.app.module.vip.activity.CoinListActivity;
import cc.elnoria.app.module.vip.activity.CouponActivity;
import cc.elnoria.app.module.vip.activity.MyWalletActivity;
import cc.elnoria.app.module.vip.activity.QRCodeActivity;
import cc.elnoria.app.module.vip.activity.ScanActivity;
import cc.elnoria.app.module.vip.activity.VipBenefitsActivity;
import cc.elnoria.app.widget.with.WithTabLayout2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * A fresh AppTestSupport for each test gives the server store and the sign-in used below.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Kept in a field so a test can pause and resume the panel that openMeTab set up; the tests
     * read panel.get() only after openMeTab has called setup().
     */
    private ActivityController<MainActivity> panel;

    /** Signs the seed user in and opens the main panel's me tab; answers the tab's view. */
    static View openMeTab(AppTestSupport app, ActivityController<MainActivity> panel) {
        // Sign-in runs before setup, so the panel is created with a session already in place.
        app.signIn("linwei", "linwei2019");
        MainActivity main = panel.setup().get();
        ((WithTabLayout2) main.findViewById(R.id.tab_layout2)).avatarTabLayout.performClick();
        // Runs the work posted by the tab switch, so the MeFragment is attached and has a view
        // before the search below.
        shadowOf(getMainLooper()).idle();
        // Drops intents started while the panel opened, so each test's first
        // getNextStartedActivity sees only the entry it clicked.
        shadowOf(main).clearNextStartedActivities();
        // Searches the fragment list instead of using a fixed index; with no MeFragment the test
        // fails at the throw below.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MeFragment) return page.getView();
        }
        throw new AssertionError("no me tab");
    }

    @Test
    public void meTabShowsTheUserAndOpensItsEntries() {
        // Flag set to 0 before the panel opens, so the wallet entry only shows a toast at first.
        app.server.store().user("101").put("user_checkin", "0");
        panel = Robolectric.buildActivity(MainActivity.class);
        View me = openMeTab(app, panel);
        MainActivity main = panel.get();
        assertEquals("林薇", text(me, R.id.tv_name));
        assertEquals("WITH账号: linwei", text(me, R.id.tv_account));
        assertEquals("500.00", text(me, R.id.tv_money));
        assertEquals("3", text(me, R.id.tv_coupon));

        // Each call clicks, checks the started class, then builds that screen, so a crash in its
        // setup also fails this test.
        opens(main, me.findViewById(R.id.rl_person), PersonActivity.class);
        opens(main, me.findViewById(R.id.ll_order), OrderActivity.class);
        opens(main, me.findViewById(R.id.ll_activity_ticket), ActivityTicketActivity.class);
        opens(main, me.findViewById(R.id.ll_favorite), PostFavoriteActivity.class);
        opens(main, me.findViewById(R.id.ll_setting), SettingActivity.class);

        // With user_checkin at 0, the click starts nothing and shows the toast asserted next.
        me.findViewById(R.id.ll_my_wallet).performClick();
        assertEquals("钱包暂未开放", ShadowToast.getTextOfLatestToast());
        app.server.store().user("101").put("user_checkin", "1");
        // Pause and resume let the tab read the user again, so the flag changed above reaches the
        // wallet entry.
        panel.pause().resume();
        opens(main, me.findViewById(R.id.ll_my_wallet), MyWalletActivity.class);
    }

    @Test
    public void vipScreensOpenFromTheMeTab() {
        panel = Robolectric.buildActivity(MainActivity.class);
        View me = openMeTab(app, panel);
        MainActivity main = panel.get();
        opens(main, me.findViewById(R.id.iv_vip), VipBenefitsActivity.class);
        opens(main, me.findViewById(R.id.ll_coupon), CouponActivity.class);
        opens(main, me.findViewById(R.id.ll_coin), CoinListActivity.class);
        Toolbar toolbar = me.findViewById(R.id.toolbar);
        // The navigation icon has no id to look up, so navigation takes the toolbar's first
        // ImageButton child; it opens the scan screen.
        opens(main, navigation(toolbar), ScanActivity.class);
        // The QR item is fired through the menu by its id; started reads the intent without idling
        // first, so this item must start its screen synchronously.
        toolbar.getMenu().performIdentifierAction(R.id.menu_icon, 0);
        started(main, QRCodeActivity.class);
    }

    /**
     * Returns the first ImageButton among the toolbar's direct children only; a toolbar without
     * one fails the test.
     */
    private static View navigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** Clicks the entry and starts the screen it opens, which must be of the given class. */
    private static void opens(Activity main, View entry, Class<? extends Activity> screen) {
        entry.performClick();
        // Idling before reading the intent means a click that posts its startActivity still
        // counts.
        shadowOf(getMainLooper()).idle();
        started(main, screen);
    }

    /**
     * A null intent here ends in a NullPointerException rather than an assertion message. setup()
     * runs create, start and resume on the new screen with the intent's extras.
     */
    private static void started(Activity main, Class<? extends Activity> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when it is
     * absent from root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
