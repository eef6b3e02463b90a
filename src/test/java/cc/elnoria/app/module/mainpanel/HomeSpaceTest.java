/*
 * Checks the residents' home space tab of the main panel for the seed user, who lives in a
 * community. It covers the room label, the order of the module views, the overdue-bill text, the
 * manager's name and the service tiles, then the slide-to-open lock against the fake server's lock
 * records. homeOf finds the tab's fragment after idling the main looper. slideToOpen replays a
 * finger drag and drains the looper so the server's answer is applied. The second test freezes the
 * lock in the server's data before signing in, so the app loads the frozen flag.
 */
package cc.elnoria.app.module.mainpanel;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.community.activity.CommunityListActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluateListActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.mainpanel.fragment.HomeFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.schedulers.AndroidSchedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSpaceTest {

    /**
     * Supplies the fake server, its store and signIn for each test.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aResidentSeesTheHomeSpaceOpensTheDoorAndGoesToItsServices() {
        app.signIn("linwei", "linwei2019");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = homeOf(main);
        assertEquals("柳岸花园 3栋1单元502", ((TextView) home.getView().findViewById(R.id.tv_community_room)).getText().toString());
        // the complex's modules, by weight; the ad has weight 0
        assertEquals(Arrays.<View>asList(home.lockView, home.billView, home.operateView, home.facilityView, home.evaluateView), modules(home));
        // the current space's unpaid bill, due at the end of July 2019
        assertEquals("超出" + ChronoUnit.DAYS.between(LocalDate.of(2019, 7, 31), LocalDate.now()) + "天未支付",
                home.billView.singleStatusView.getText().toString());
        assertEquals("柳岸管家小柳", home.operateView.nicknameText.getText().toString());
        RecyclerView facilities = home.facilityView.recyclerView;
        // Measuring with zero (unspecified) specs and laying out into 1080×2000 makes the list
        // bind and attach its rows, so texts and getChildAt below can see them.
        facilities.measure(0, 0);
        facilities.layout(0, 0, 1080, 2000);
        // texts collects every TextView in depth-first order, so this checks both the tile labels
        // and their order.
        assertEquals(Arrays.asList("报修服务", "预约看房", "居住公约", "投诉建议", "我的合同"), texts(facilities, new ArrayList<String>()));

        slideToOpen(home);
        assertEquals("开锁成功", ((TextView) home.lockView.findViewById(R.id.tv_left)).getText().toString());
        // The first recorded opening must name the space's lock and the signed-in user.
        JSONObject opening = app.server.store().list("lock_openings").get(0);
        assertEquals("L301", opening.getString("lock_id"));
        assertEquals("101", opening.getString("user_id"));

        // Child 1 is the second tile in the list checked above.
        facilities.getChildAt(1).performClick();
        assertEquals(CommunityListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.evaluateView.performClick();
        assertEquals(EvaluateListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFrozenDoorLockStaysShutWithTheServersReason() {
        // Reaches into the seed user's check-in data on the server and takes the first lock device
        // of the first space.
        JSONObject lock = app.server.store().user("101").getJSONObject("checkin").getJSONArray("spaces")
                .getJSONObject(0).getJSONArray("lock_devices").getJSONObject(0);
        lock.put("lock_is_frozen", true);
        // Sign-in comes after the edit so that the app loads the lock with the frozen flag set.
        app.signIn("linwei", "linwei2019");
        HomeFragment home = homeOf(Robolectric.buildActivity(MainActivity.class).setup().get());

        slideToOpen(home);
        assertEquals("门锁已冻结，请联系管家", ((TextView) home.lockView.findViewById(R.id.tv_left)).getText().toString());
        // A refused opening must add nothing to lock_openings.
        assertEquals(0, app.server.store().list("lock_openings").size());
    }

    private static HomeFragment homeOf(MainActivity main) {
        // Idles first so that fragment transactions posted during setup have run before the
        // lookup.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return (HomeFragment) fragment;
        }
        throw new AssertionError("no home space");
    }

    private static List<View> modules(HomeFragment home) {
        List<View> modules = new ArrayList<>();
        // Keeps the container's children in child order, which is the order the first test
        // compares.
        for (int i = 0; i < home.container.getChildCount(); i++) modules.add(home.container.getChildAt(i));
        return modules;
    }

    /**
     * Drags the lock's ball to the right end of its bar, as a finger does. The server's answer
     * comes back through the main looper, as in the app (the bar shows "unlocking" until then).
     */
    private static void slideToOpen(HomeFragment home) {
        // Clears any Rx scheduler hooks and the cached main-thread scheduler, so results are
        // posted to the main looper that is drained at the end.
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        View bar = home.lockView.findViewById(R.id.rl_lock);
        // The drag runs along the bar's vertical middle, from 10 px in on the left to the bar's
        // full width.
        float y = bar.getHeight() / 2f, end = bar.getWidth();
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Two moves to the right end, 100 ms apart; no ACTION_UP is sent.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, end, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, end, y, 0));
        // Runs the queued server answer so the lock's label is updated before the test reads it.
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> texts(View view, List<String> into) {
        // TextView is checked first, then the children of a ViewGroup are visited recursively, all
        // adding into the same list.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
