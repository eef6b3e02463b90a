/*
 * Checks the member coupon list and the coin record screen against the stub server. The coupon
 * test reads the per-status counts from the tab labels, then redeems codes through the redeem
 * helper and watches the toasts and the usable count change. The coin test passes the balance in
 * the launch intent and checks it beside the loaded records.
 */
package cc.elnoria.app.module.vip;

import android.content.Intent;
import android.widget.EditText;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.vip.activity.CoinListActivity;
import cc.elnoria.app.module.vip.activity.CouponActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Types a code, taps exchange and idles the main looper so the toast and the refreshed list
     * are in place.
     */
    private static void redeem(CouponActivity coupons, String code) {
        ((EditText) coupons.findViewById(R.id.et_code)).setText(code);
        coupons.findViewById(R.id.tv_exchange).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void couponsByStatusAndACodeRedeemedOnce() {
        app.signIn("linwei", "linwei2019");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // Idles so the coupon list loaded at start is on screen before the labels are counted.
        shadowOf(getMainLooper()).idle();
        // The tab labels carry a count per status: 3 usable, 1 used and 1 expired.
        assertTrue(Screens.shows(coupons, "可使用(3)"));
        assertTrue(Screens.shows(coupons, "已使用(1)"));
        assertTrue(Screens.shows(coupons, "已失效(1)"));
        assertTrue(Screens.shows(coupons, "物业费满减券"));
        // The summer coupon is not held yet; it only appears after the code is redeemed below.
        assertFalse(Screens.shows(coupons, "夏日专享券"));

        redeem(coupons, "");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        // Codes match regardless of case: WINTER2019 is unknown, summer2019 redeems, and
        // SUMMER2019 is then reported as already used.
        redeem(coupons, "WINTER2019");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        redeem(coupons, "summer2019");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The usable count goes from 3 to 4 and the new coupon appears in the list.
        assertTrue(Screens.shows(coupons, "可使用(4)"));
        assertTrue(Screens.shows(coupons, "夏日专享券"));
        redeem(coupons, "SUMMER2019");
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinsShowTheBalanceHandedInAboveTheRecords() {
        app.signIn("linwei", "linwei2019");
        // The balance comes from the key_coin extra and is shown exactly as given, here 10.
        CoinListActivity coins = Robolectric.buildActivity(CoinListActivity.class,
                new Intent().putExtra("key_coin", "10")).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("10", Screens.text(coins, R.id.tv_coin));
        assertTrue(Screens.shows(coins, "兑换优享券"));
        assertTrue(Screens.shows(coins, "+10"));
        assertTrue(Screens.shows(coins, "每日签到"));
    }
}
