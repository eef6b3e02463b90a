/*
 * Drives the bill payment flow across its web pages and native screens with Robolectric, against
 * the test server's store. The bill page and the bill info page are web activities, and the tests
 * call their JavaScript bridge methods directly, then build whatever screen the bridge started
 * from the recorded intent. The first test pays a contract bill using a coupon and the wallet
 * balance, typing the deal password on the keypad dialog. It then checks both the screens and the
 * server records that changed: the bill, the balance, the coupon and the transactions. The second
 * test only checks that the info page starts the pay order screen with the right bill id.
 */
package cc.elnoria.app.module.bill;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.bill.activity.BillInfoWebActivity;
import cc.elnoria.app.module.bill.activity.BillPayOrderActivity;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.vip.Screens;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.module.vip.activity.PayOrderSuccessActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store already holds the records these tests look up by id: user 101, bill 602 and coupon
 * 503.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void payAContractBillFromTheBillPageWithACouponPartlyFromTheWallet() throws Exception {
        // Signs in as user 101, the id that appears in the bill URL and the password record below.
        app.signIn("linwei", "linwei2019");
        // Stores a deal password for user 101; the same six digits are typed on the keypad later.
        JSONObject password = new JSONObject();
        password.put("user_id", "101");
        password.put("deal_password", "135790");
        app.server.store().list("deal_passwords").add(password);
        // Passing web_toolbar as false opens the bill page without its toolbar, and the page loads
        // the bills URL for the signed-in user.
        BillWebActivity page = Robolectric.buildActivity(BillWebActivity.class, new Intent().putExtra("web_toolbar", false)).setup().get();
        assertEquals(app.server.host() + "/h5/bills?user_id=101", Screens.loadedUrl(page));
        // Calls the bridge method behind the page's pay button, with the argument the page
        // attaches to that button.
        Screens.callBridge(page, "goPayContractBill", Screens.buttonArgument(page, "goPayContractBill"));
        // The pay order screen is started for a result, so it is read as an IntentForResult and
        // answered later through receiveResult.
        ShadowActivity.IntentForResult order = shadowOf(page).getNextStartedActivityForResult();
        BillPayOrderActivity pay = Robolectric.buildActivity(BillPayOrderActivity.class, order.intent).setup().get();
        // Lays the screen out before its texts are looked up.
        Screens.layout(pay.getWindow().getDecorView());
        assertTrue(Screens.shows(pay, "柳岸公寓"));
        // Before a coupon is chosen: two coupons are usable, 500.00 can come from the wallet, and
        // 3000.00 is due.
        assertEquals("2张可用", Screens.text(pay, R.id.tv_coupon));
        assertTrue(Screens.text(pay, R.id.tv_balance_pay).contains("¥500.00"));
        assertTrue(Screens.text(pay, R.id.tv_pay_amount).endsWith("3000.00"));

        // The coupon row opens a dialog; idle() lets it show before the latest dialog's window is
        // searched.
        pay.findViewById(R.id.rl_coupon).performClick();
        shadowOf(getMainLooper()).idle();
        View coupons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.pause();
        Screens.click(coupons, "大额满减券");
        // Picking the one coupon shows its 50.00 deduction inside the dialog before it is
        // confirmed.
        assertTrue(Screens.find(coupons, "已选1张，可抵扣¥50.00") != null);
        coupons.findViewById(R.id.tv_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("已选1张", Screens.text(pay, R.id.tv_coupon));
        // Worked through: 3000.00 minus the 50.00 coupon leaves 2950.00.
        assertTrue(Screens.text(pay, R.id.tv_pay_amount).endsWith("2950.00"));

        // Pay opens the password keypad dialog; idle() shows it before it is typed on.
        pay.findViewById(R.id.tv_pay).performClick();
        shadowOf(getMainLooper()).idle();
        // Makes the next PayTask payment succeed; this is set before the password is typed.
        PayTask.succeedNextPaymentForTest();
        Screens.typeOnKeypad(ShadowDialog.getLatestDialog(), "135790");
        // Polls until the pay screen has started its next screen; peek leaves that intent queued
        // so it can be read further down.
        Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // The server records bill 602 as status 3 with 2950.00 paid, the wallet going from 500.00
        // to 0.00, coupon 503 at status 1, and a last transaction of 500.00, which is the wallet's
        // share.
        JSONObject bill = app.server.store().find("bills", "bill_id", "602");
        assertEquals("3", bill.getString("bill_status"));
        assertEquals("2950.00", bill.getString("bill_actual_pay_amount"));
        assertEquals("0.00", app.server.store().user("101").getString("user_balance"));
        assertEquals("1", app.server.store().find("coupons", "coupon_id", "503").getString("coupon_status"));
        List<JSONObject> transactions = app.server.store().list("transactions");
        assertEquals("500.00", transactions.get(transactions.size() - 1).getString("amount"));

        // Takes the success intent that peek left in the queue.
        ShadowActivity.IntentForResult success = shadowOf(pay).getNextStartedActivityForResult();
        PayOrderSuccessActivity done = Robolectric.buildActivity(PayOrderSuccessActivity.class, success.intent).setup().get();
        assertEquals("¥ 2950.00", Screens.text(done, R.id.tv_pay_amount));
        // Answering RESULT_OK to the pay screen makes it finish.
        shadowOf(pay).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theBillInfoPageOpensADailyBillsPayOrder() throws Exception {
        app.signIn("linwei", "linwei2019");
        BillInfoWebActivity info = Robolectric.buildActivity(BillInfoWebActivity.class,
                new Intent().putExtra("web_url", app.server.host() + "/h5/bills?user_id=101")).setup().get();
        // Calls the bridge with bill id 601, as the page would.
        Screens.callBridge(info, "goToDailyBillList", "601");
        ShadowActivity.IntentForResult order = shadowOf(info).getNextStartedActivityForResult();
        // The bridge must open the pay order screen and carry the bill id under key_bill_id.
        assertEquals(PayOrderActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals("601", order.intent.getStringExtra("key_bill_id"));
    }
}
