/*
 * Tests the member QR code: a merchant charge against the code's value reaches the member either
 * as a screen opened in the app or as a system notification. QRCodeActivity shows the code and
 * starts VipService. The test runs that service by hand, waits until it listens on user 101's
 * channel, and then posts charges to the stub merchant endpoint through charge. The second test
 * feeds the shown code into ScanActivity to check that it reads back as the value it was made
 * from.
 */
package cc.elnoria.app.module.vip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.vip.activity.QRCodeActivity;
import cc.elnoria.app.module.vip.activity.ScanActivity;
import cc.elnoria.app.module.vip.service.VipService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The merchant's till scans the member's code and charges: POST /stub/merchant/charge. */
    private String charge(String oid, String title, String amount) throws Exception {
        // Posts oid, title and amount as a form, then returns bill_id from the data object of the
        // JSON reply; try-with-resources closes the response.
        Request request = new Request.Builder().url(app.server.host() + "/stub/merchant/charge")
                .post(new FormBody.Builder().add("oid", oid).add("title", title).add("amount", amount).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(response.body().string()).getJSONObject("data").getString("bill_id");
        }
    }

    @Test
    public void aMerchantScanningTheCodeBillsTheMemberWhoIsToldOnTheSocket() throws Exception {
        app.signIn("linwei", "linwei2019");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<QRCodeActivity> qr = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("key_value", "VIP0001")).setup();
        // The code text on screen is the oid that the merchant charges.
        String oid = Screens.text(qr.get(), R.id.tv_code);
        // Robolectric only records the service QRCodeActivity started, so the test builds
        // VipService from that intent and runs its start by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(VipService.class, started).create().startCommand(0, 1);
        // Waits until one listener is on user 101's channel, so the charge is not sent before the
        // service can hear it.
        AppTestSupport.waitUntil(() -> app.server.store().notifications().listeners("users:101") == 1);

        String bill = charge(oid, "便利店消费", "12.50");
        // While the main screen is in front, the app opens a screen carrying the new bill's id.
        Screens.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(bill, shadowOf(main.get()).getNextStartedActivity().getStringExtra("key_bill_id"));
        // The first notification, n1, is acknowledged back to the server.
        AppTestSupport.waitUntil(() -> app.server.store().notifications().acked("n1"));

        // With both screens stopped the app is in the background, and the next charge has to
        // arrive as a system notification.
        qr.pause().stop();
        main.pause().stop();
        String second = charge(oid, "洗衣店消费", "30.00");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's tap intent carries the second bill's id, and its channel has been
        // registered.
        assertEquals(second, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("key_bill_id"));
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        AppTestSupport.waitUntil(() -> app.server.store().notifications().acked("n2"));
    }

    @Test
    public void scanningACodeShowsTheValueItWasMadeFor() {
        app.signIn("linwei", "linwei2019");
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("key_value", "VIP0001")).setup().get();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入二维码内容", ShadowToast.getTextOfLatestToast());
        ((EditText) scan.findViewById(R.id.et_code)).setText("0000");
        // 0000 is not a code this app produced, so it cannot be read.
        scan.findViewById(R.id.tv_ok).performClick();
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        ((EditText) scan.findViewById(R.id.et_code)).setText(Screens.text(qr, R.id.tv_code));
        scan.findViewById(R.id.tv_ok).performClick();
        // A code made by QRCodeActivity for VIP0001 reads back as VIP0001.
        assertEquals("VIP0001", Screens.text(scan, R.id.tv_result));
    }
}
