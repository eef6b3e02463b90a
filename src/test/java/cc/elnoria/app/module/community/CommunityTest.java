/*
 * Robolectric tests for the community screens: choosing a city or using a located one, filtering
 * communities by district, the community info page with its services, images and map, and the
 * booking form's checks. Location comes from test hooks on AMapLocationClient and is cleared after
 * every test. laidOut forces a RecyclerView to measure and lay out so it creates its child rows
 * before they are counted or searched. clickText climbs from the matching text to its nearest
 * clickable ancestor, then idles the looper.
 */
package cc.elnoria.app.module.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.community.activity.CityCommunityActivity;
import cc.elnoria.app.module.community.activity.CommunityImageActivity;
import cc.elnoria.app.module.community.activity.CommunityInfoActivity;
import cc.elnoria.app.module.community.activity.CommunityListActivity;
import cc.elnoria.app.module.community.activity.CommunityServiceActivity;
import cc.elnoria.app.module.community.activity.MapActivity;
import cc.elnoria.app.module.community.activity.OrderLookActivity;

import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @After
    public void forgetTheLocation() {
        AMapLocationClient.clearLocationForTest();
    }

    @Test
    public void picksACityOpensACommunityAndFillsTheBookingForm() {
        app.signIn("linwei", "linwei2019");
        // no location: the list asks for a city
        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        // With no location, the list starts the city picker for a result once the looper runs.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        CityCommunityActivity cities = Robolectric.buildActivity(CityCommunityActivity.class, pick.intent).setup().get();
        RecyclerView cityList = laidOut(cities.findViewById(R.id.recycler_view));
        // The server seeds two cities, and each row's image URL is built from the server host.
        assertEquals(2, cityList.getChildCount());
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) cityList.getChildAt(0).findViewById(R.id.image)).getController().toString()
                .contains(app.server.host() + "/seed/city-310100.png"));
        // Clicking a city finishes the picker; its result intent is then fed back to the list by
        // hand, as Robolectric does not deliver it.
        cityList.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        shadowOf(getMainLooper()).idle();

        assertEquals("上海市的社区", ((TextView) list.findViewById(R.id.tv_city_name_middle)).getText().toString());
        RecyclerView communities = laidOut(list.findViewById(R.id.recycler_view));
        assertNotNull(AppTestSupport.findText(communities, "望江公寓"));
        // Picking a district filters the communities, removing one that lies outside it.
        clickText(laidOut(list.findViewById(R.id.recycler_view_type)), "徐汇区");
        // The adapter changed, so the list is laid out again before its rows are searched.
        communities = laidOut(communities);
        assertNull(AppTestSupport.findText(communities, "望江公寓"));
        clickText(communities, "柳岸花园");

        CommunityInfoActivity info = Robolectric.buildActivity(CommunityInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("柳岸花园", ((TextView) info.findViewById(R.id.tv_community_name)).getText().toString());
        info.findViewById(R.id.tv_order).performClick();

        // The booking count is taken before submitting, so the check below can show that nothing
        // was stored.
        int booked = app.server.store().list("appointments").size();
        OrderLookActivity form = Robolectric.buildActivity(OrderLookActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("林薇");
        // the booking stops at the birthday: its picker's colours are hidden strings
        form.findViewById(R.id.tv_commit).performClick();
        // Submitting without a birthday is refused with a toast, and the form stays open.
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing() && app.server.store().list("appointments").size() == booked);
    }

    @Test
    public void aLocatedUserGetsTheCommunitiesOfTheCityNearby() {
        // A located user skips the city picker and goes straight to the communities of the
        // reported city.
        AMapLocationClient.setLocationForTest(39.95, 116.45, "北京市", "北京市");
        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        // No activity was started, which shows the picker was not opened.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("北京市的社区", ((TextView) list.findViewById(R.id.tv_city_name_middle)).getText().toString());
        assertNotNull(AppTestSupport.findText(laidOut(list.findViewById(R.id.recycler_view)), "朝阳青年社区"));
    }

    @Test
    public void communityInfoShowsItsServicesImagesAndMap() {
        // The info page needs only the shop id; it loads everything else from the server.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommunityInfoActivity.class).putExtra("shopId", "201");
        CommunityInfoActivity info = Robolectric.buildActivity(CommunityInfoActivity.class, start).setup().get();
        shadowOf(getMainLooper()).idle();
        View map = info.findViewById(R.id.iv_map);
        // the static map image is AMap's, centred on the community
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) map).getController().toString()
                .contains("staticmap?location=121.4426,31.195&"));
        // the community's recent posts and activities
        assertEquals(2, laidOut(info.findViewById(R.id.recycler_view_post)).getChildCount());
        // The community's activities list shows a seeded activity by its title.
        assertNotNull(AppTestSupport.findText(laidOut(info.findViewById(R.id.recycler_view_activity)), "春季社区市集"));

        // The services entry opens a screen listing the community's services.
        info.findViewById(R.id.rl_community_serve).performClick();
        CommunityServiceActivity services = Robolectric.buildActivity(CommunityServiceActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertNotNull(AppTestSupport.findText(laidOut(services.findViewById(R.id.recycler_view)), "每周保洁"));

        // The photo entry opens a grid of the community's three images.
        info.findViewById(R.id.fl_activity_photo).performClick();
        CommunityImageActivity images = Robolectric.buildActivity(CommunityImageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(3, laidOut(images.findViewById(R.id.recycler_view)).getChildCount());

        // The map image opens the map screen with the community's address; its go button then
        // starts a geo intent.
        map.performClick();
        MapActivity mapScreen = Robolectric.buildActivity(MapActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("上海市徐汇区肇嘉浜路889号", ((TextView) mapScreen.findViewById(R.id.tv_community_content)).getText().toString());
        mapScreen.findViewById(R.id.tv_go_map).performClick();
        // a geo URI names latitude first
        assertTrue(shadowOf(mapScreen).getNextStartedActivity().getData().toString().startsWith("geo:31.195,121.4426?q="));
    }

    @Test
    public void aCommunityWithoutFunctionImagesStillShowsTheRest() {
        // Dropping shop_function from the stored record checks that the page still loads its map
        // when the function images are missing.
        app.server.store().find("shops", "shop_id", "201").remove("shop_function");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommunityInfoActivity.class).putExtra("shopId", "201");
        CommunityInfoActivity info = Robolectric.buildActivity(CommunityInfoActivity.class, start).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) info.findViewById(R.id.iv_map)).getController().toString()
                .contains("staticmap?location=121.4426,31.195&"));
    }

    @Test
    public void bookingNeedsAPhoneNumber() {
        // Booking is started directly with a community id and name, skipping the info page.
        app.signIn("linwei", "linwei2019");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderLookActivity.class)
                .putExtra("communityId", "201").putExtra("name", "柳岸花园");
        OrderLookActivity form = Robolectric.buildActivity(OrderLookActivity.class, start).setup().get();
        ((EditText) form.findViewById(R.id.et_tel)).setText("");
        ((EditText) form.findViewById(R.id.et_name)).setText("林薇");
        form.findViewById(R.id.tv_commit).performClick();
        // An empty phone number is refused with a toast before anything is sent, and the form
        // stays open.
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }


    /**
     * measure(0, 0) passes an UNSPECIFIED spec; laying out in a 1080 by 4000 box gives the
     * RecyclerView room to bind its rows as child views.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Fails the test when no view shows the text; otherwise clicks the nearest clickable view at
     * or above it, since rows usually take the click rather than their text views.
     */
    private static void clickText(View root, String text) {
        View view = AppTestSupport.findText(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
