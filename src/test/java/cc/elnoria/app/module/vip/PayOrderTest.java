/*
 * Pays bill 601 through the pay-order screen reached from the bill web page, checking amounts,
 * coupons, pay password and the order's closing time. The @Before step gives user 101 a pay
 * password and keeps the bill record, so each test can edit or read it. openFromTheBillPage
 * follows the page's bridge call into PayOrderActivity. The tests then drive its coupon dialog and
 * keypad dialog and compare the amounts on screen with the store's balance, bill status and coupon
 * status.
 */
package cc.elnoria.app.module.vip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.module.vip.activity.PayOrderSuccessActivity;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    private JSONObject bill;

    /**
     * Before each test: sign in, store the pay password 135790 for user 101 in the deal_passwords
     * list, and keep bill 601 for the tests to read and change.
     */
    @Before
    public void signInWithAPayPassword() {
        app.signIn("linwei", "linwei2019");
        JSONObject password = new JSONObject();
        password.put("user_id", "101");
        password.put("deal_password", "135790");
        app.server.store().list("deal_passwords").add(password);
        bill = app.server.store().find("bills", "bill_id", "601");
    }

    /**
     * Opens the pay screen the way the bill page does: the page has to load /h5/bills for user
     * 101, its goToDailyBillList bridge call is then made with the argument its button carries,
     * and the pay activity is built from the intent that call starts for a result.
     */
    private PayOrderActivity openFromTheBillPage() throws Exception {
        BillWebActivity page = Robolectric.buildActivity(BillWebActivity.class).setup().get();
        assertEquals(app.server.host() + "/h5/bills?user_id=101", Screens.loadedUrl(page));
        Screens.callBridge(page, "goToDailyBillList", Screens.buttonArgument(page, "goToDailyBillList"));
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PayOrderActivity.class, pay.intent).setup().get();
    }

    @Test
    public void payADailyBillWithACouponFromTheWalletAfterTheRightPassword() throws Exception {
        PayOrderActivity payOrder = openFromTheBillPage();
        // Bill 601 comes to 180.00, one coupon fits it and the wallet holds 500.00.
        assertTrue(Screens.text(payOrder, R.id.tv_pay_amount).endsWith("180.00"));
        assertEquals("1张可用", Screens.text(payOrder, R.id.tv_coupon));
        assertTrue(Screens.text(payOrder, R.id.tv_balance_pay).contains("¥500.00"));

        payOrder.findViewById(R.id.rl_coupon).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog coupons = ShadowDialog.getLatestDialog();
        Screens.pause();
        Screens.click(coupons.getWindow().getDecorView(), "物业费满减券");
        assertTrue(Screens.find(coupons.getWindow().getDecorView(), "已选1张，可抵扣¥20.00") != null);
        coupons.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("已选1张", Screens.text(payOrder, R.id.tv_coupon));
        // 180.00 minus the 20.00 coupon leaves 160.00.
        assertTrue(Screens.text(payOrder, R.id.tv_pay_amount).endsWith("160.00"));

        payOrder.findViewById(R.id.tv_pay).performClick();
        shadowOf(getMainLooper()).idle();
        // A wrong pay password shows an error and leaves the bill at status 1.
        Screens.typeOnKeypad(ShadowDialog.getLatestDialog(), "111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1", bill.getString("bill_status"));

        payOrder.findViewById(R.id.tv_pay).performClick();
        shadowOf(getMainLooper()).idle();
        Screens.typeOnKeypad(ShadowDialog.getLatestDialog(), "135790");
        // The right password moves the bill to status 3 and takes 160.00 from 500.00, leaving
        // 340.00; coupon 501 is marked status 1.
        assertEquals("3", bill.getString("bill_status"));
        assertEquals("340.00", app.server.store().user("101").getString("user_balance"));
        assertEquals("1", app.server.store().find("coupons", "coupon_id", "501").getString("coupon_status"));

        ShadowActivity.IntentForResult success = shadowOf(payOrder).getNextStartedActivityForResult();
        PayOrderSuccessActivity done = Robolectric.buildActivity(PayOrderSuccessActivity.class, success.intent).setup().get();
        assertEquals("¥ 160.00", Screens.text(done, R.id.tv_pay_amount));
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        // Feeding the success screen's OK result back finishes the pay screen.
        shadowOf(payOrder).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertTrue(payOrder.isFinishing());
    }

    @Test
    public void anOrderClosedWhileOpenTellsTheBillPageOnBack() throws Exception {
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // A closing time one minute ahead keeps the pay bar visible when the screen opens.
        bill.put("bill_pay_closed_at", LocalDateTime.now().plusSeconds(60).format(time));
        PayOrderActivity payOrder = openFromTheBillPage();
        assertEquals(View.VISIBLE, payOrder.findViewById(R.id.ll_pay).getVisibility());
        // the minute passes
        bill.put("bill_pay_closed_at", LocalDateTime.now().minusSeconds(1).format(time));
        // Runs 62 seconds of posted main-looper work; with the closing time now in the past, the
        // pay bar is hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals(View.GONE, payOrder.findViewById(R.id.ll_pay).getVisibility());
        payOrder.onBackPressed();
        // Going back then reports result code 1114 to the bill page.
        assertEquals(1114, shadowOf(payOrder).getResultCode());
    }

    @Test
    public void couponsApplyByTheirThresholdAndPayMethod() throws Exception {
        PayOrderActivity payOrder = openFromTheBillPage();
        payOrder.findViewById(R.id.rl_coupon).performClick();
        shadowOf(getMainLooper()).idle();
        View coupons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.pause();
        // The large coupon cannot be chosen for this 180.00 bill, so clicking it selects nothing.
        Screens.click(coupons, "大额满减券");
        assertTrue(Screens.find(coupons, "未选择优惠券") != null);
        Screens.pause();
        Screens.click(coupons, "余额支付券");
        // This coupon applies under the current pay method and takes 10.00 off.
        assertTrue(Screens.find(coupons, "已选1张，可抵扣¥10.00") != null);
        Screens.pause();
        Screens.click(coupons, "物业费满减券");
        coupons.findViewById(R.id.tv_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // Both coupons together: 180.00 minus 10.00 minus 20.00 leaves 150.00.
        assertTrue(Screens.text(payOrder, R.id.tv_pay_amount).endsWith("150.00"));
        assertEquals("已选2张", Screens.text(payOrder, R.id.tv_coupon));

        Screens.pause();
        payOrder.findViewById(R.id.rl_balance_pay).performClick();
        // Clicking the balance-pay row drops the chosen coupons, so the amount is back to 180.00.
        assertTrue(Screens.text(payOrder, R.id.tv_pay_amount).endsWith("180.00"));
        payOrder.findViewById(R.id.rl_coupon).performClick();
        shadowOf(getMainLooper()).idle();
        coupons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.pause();
        Screens.click(coupons, "余额支付券");
        // After that click, the 10.00 coupon can no longer be picked.
        assertTrue(Screens.find(coupons, "未选择优惠券") != null);
    }
}
