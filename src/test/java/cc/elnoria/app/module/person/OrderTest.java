/*
 * Checks the order list and activity-ticket screens against the server store. A booking added for
 * user 101 must appear in the list pages, and a seeded order opens its detail with its stored
 * fields. A ticket row opens the activity web screen with a url built from the store's host.
 */
package cc.elnoria.app.module.person;

import android.content.Intent;
import android.view.View;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.person.activity.ActivityTicketActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.activity.OrderActivity;
import cc.elnoria.app.module.person.activity.OrderDetailActivity;
import cc.elnoria.app.widget.CommonRowView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.person.Screens.layout;
import static cc.elnoria.app.module.person.Screens.click;
import static cc.elnoria.app.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void ordersListByStateAndOpenTheirDetail() {
        app.signIn("linwei", "linwei2019");
        // The booking has only a user and a complex id, so the list shows it with its visit time
        // still unset.
        JSONObject booked = new JSONObject().fluentPut("appointment_user_id", "101").fluentPut("appointment_complex_id", "202");
        app.server.store().add("appointments", "appointment_id", booked);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Measuring and laying out the pager makes its pages bind their rows before texts are
        // searched.
        View pages = layout(orders.findViewById(R.id.viewpager));
        assertNotNull(findText(pages, "已完成"));
        // a new booking has no visit time yet
        assertNotNull(findText(pages, "看房时间：待确认"));
        // Clicks the seeded order with a fixed visit time, not the new booking; its id, 851, is
        // checked next.
        click(pages, "看房时间：2019-07-13 10:00");

        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals("851", open.getStringExtra("appointment_id"));
        // Built from the started intent, so the detail loads the same appointment_id.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        View screen = detail.getWindow().getDecorView();
        assertNotNull(findText(screen, "待看房"));
        assertNotNull(findText(screen, "上海市徐汇区肇嘉浜路889号"));
        assertNotNull(findText(screen, "想看朝南的一居室"));
        assertEquals("女", ((CommonRowView) detail.findViewById(R.id.view_gender)).getTip());
        // The invite code row is hidden for this order.
        assertEquals(View.GONE, detail.findViewById(R.id.view_invite_code).getVisibility());
    }

    @Test
    public void ticketsShowTheJoinedActivitiesAndOpenTheirPage() {
        app.signIn("linwei", "linwei2019");
        ActivityTicketActivity tickets = Robolectric.buildActivity(ActivityTicketActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View list = layout(tickets.findViewById(R.id.recycler_view));
        assertNotNull(findText(list, "报名成功"));
        assertNotNull(findText(list, "订单号：EV201907150002"));
        click(list, "柳岸花园夏日市集");
        Intent open = shadowOf(tickets).getNextStartedActivity();
        assertEquals(ActivityWebActivity.class.getName(), open.getComponent().getClassName());
        // The url is the store host followed by a path that ends in the activity's id.
        assertEquals(app.server.store().host() + "/stub/article/504", open.getStringExtra("web_url"));
    }
}
