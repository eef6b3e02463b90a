package cc.elnoria.app.module.vip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.vip.activity.MyWalletActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.module.vip.activity.TransactionDetailsActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.view.BasePickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void rechargeAProductByAlipayThenFindItInTheTransactionsOfTheMonth() {
        app.signIn("linwei", "linwei2019");
        JSONObject password = new JSONObject();
        password.put("user_id", "101");
        password.put("deal_password", "135790");
        app.server.store().list("deal_passwords").add(password);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertEquals("¥500.00", Screens.text(wallet, R.id.tv_balance));
        assertEquals("立即充值，到账1100元", Screens.text(wallet, R.id.tv_top_up));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_vip_protocol).getVisibility());
        wallet.findViewById(R.id.fl_money_amount_5).performClick();
        assertEquals("立即充值，到账550元", Screens.text(wallet, R.id.tv_top_up));
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_vip_protocol).getVisibility());

        wallet.findViewById(R.id.tv_top_up).performClick();
        ShadowActivity.IntentForResult order = shadowOf(wallet).getNextStartedActivityForResult();
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, order.intent).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.rl_balance_pay).getVisibility());
        PayTask.succeedNextPaymentForTest();
        pay.findViewById(R.id.tv_pay).performClick();
        Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        assertEquals("1050.00", app.server.store().user("101").getString("user_balance"));
        shadowOf(wallet).receiveResult(order.intent, Activity.RESULT_OK, null);
        assertEquals("¥1050.00", Screens.text(wallet, R.id.tv_balance));

        wallet.findViewById(R.id.rl_pay_details).performClick();
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(details, "+50.00"));
        assertTrue(Screens.shows(details, "+500.00"));
        assertTrue(Screens.shows(details, "-150.00"));
        details.findViewById(R.id.tv_choose_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        wheel(picker.getWindow().getDecorView()).setValue(8);
        picker.getWindow().getDecorView().findViewWithTag(BasePickerView.TAG_SUBMIT).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2019-07", Screens.text(details, R.id.tv_choose_date));
        assertTrue(Screens.shows(details, "+100.00"));
        assertFalse(Screens.shows(details, "-150.00"));
        assertFalse(Screens.shows(details, "+50.00"));
    }
}
