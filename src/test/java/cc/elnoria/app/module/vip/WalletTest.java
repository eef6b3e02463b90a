/*
 * Drives the wallet's recharge flow against the test server from AppTestSupport: after sign-in,
 * the wallet screen shows the stored balance and an amount slot's label, a tap on the recharge
 * button starts PayOrderActivity for a result, and an Alipay payment made through the SDK's test
 * hook raises the stored balance. The test then hands that result back to the wallet by hand, then
 * opens the transaction list from it. The second test removes a seeded wallet product so that one
 * amount slot has nothing behind it.
 */
package cc.elnoria.app.module.vip;

import android.app.Activity;
import android.view.View;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.vip.activity.MyWalletActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.module.vip.activity.TransactionDetailsActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void rechargeAProductByAlipayThenFindItInTheTransactions() {
        app.signIn("linwei", "linwei2019");
        // A pay password row for user 101 goes into the server store before the wallet opens, so
        // the screens read it from the store.
        JSONObject password = new JSONObject();
        password.put("user_id", "101");
        password.put("deal_password", "135790");
        app.server.store().list("deal_passwords").add(password);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertEquals("¥500.00", Screens.text(wallet, R.id.tv_balance));
        // Before any tap the top-up label reflects the slot the wallet selects by itself, and the
        // protocol notice is visible for it.
        assertEquals("立即充值，到账1100元", Screens.text(wallet, R.id.tv_top_up));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_vip_protocol).getVisibility());
        // Choosing the fifth slot rewrites the button label to that product's credited amount and
        // hides the protocol notice.
        wallet.findViewById(R.id.fl_money_amount_5).performClick();
        assertEquals("立即充值，到账550元", Screens.text(wallet, R.id.tv_top_up));
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_vip_protocol).getVisibility());

        wallet.findViewById(R.id.tv_top_up).performClick();
        ShadowActivity.IntentForResult order = shadowOf(wallet).getNextStartedActivityForResult();
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, order.intent).setup().get();
        // A recharge order offers no balance payment, so the balance row is gone.
        assertEquals(View.GONE, pay.findViewById(R.id.rl_balance_pay).getVisibility());
        PayTask.succeedNextPaymentForTest();
        pay.findViewById(R.id.tv_pay).performClick();
        // Screens.waitFor advances the main looper 100 ms per poll, so the pay screen's delayed
        // posts run until it starts its next screen for a result.
        Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // 500.00 before plus the 550 credited by the fifth slot gives 1050.00 on the user's
        // record.
        assertEquals("1050.00", app.server.store().user("101").getString("user_balance"));
        // Robolectric does not return results between built activities, so the wallet is handed
        // the order's result itself; it then shows the new balance.
        shadowOf(wallet).receiveResult(order.intent, Activity.RESULT_OK, null);
        assertEquals("¥1050.00", Screens.text(wallet, R.id.tv_balance));

        wallet.findViewById(R.id.rl_pay_details).performClick();
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        // Screens.shows matches the whole text of a shown TextView after laying the window out at
        // 1080 by 4000, so these amounts must appear exactly with their signs.
        assertTrue(Screens.shows(details, "+50.00"));
        assertTrue(Screens.shows(details, "+500.00"));
        assertTrue(Screens.shows(details, "-150.00"));
    }

    @Test
    public void aSlotLeftEmptyByFewerProductsIgnoresATap() {
        app.signIn("linwei", "linwei2019");
        app.server.store().list("wallet_products").remove(0);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The first slot is tapped, then the sixth, which has no product once one is removed.
        wallet.findViewById(R.id.fl_money_amount_1).performClick();
        wallet.findViewById(R.id.fl_money_amount_6).performClick();
        // The label is still the one the first slot set, so the tap on the empty slot changed
        // nothing.
        assertEquals("立即充值，到账50元", Screens.text(wallet, R.id.tv_top_up));
    }
}
