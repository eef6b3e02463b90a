/*
 * Sets and changes the wallet pay password and checks what the stub server stores for user 101.
 * The first setting goes straight from the wallet to SetPayPassWordActivity. Once a password
 * exists, the wallet row leads to phone verification first: a code is sent, the server's recorded
 * code is typed, and only then does the password screen open. Entries are twelve digits, the
 * six-digit password followed by its repeat, typed key by key with enter or set in one go.
 */
package cc.elnoria.app.module.vip;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.vip.activity.MyWalletActivity;
import cc.elnoria.app.module.vip.activity.SetPayPassWordActivity;
import cc.elnoria.app.module.vip.activity.VerifyPhoneActivity;
import cc.elnoria.stubs.server.VipRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Reads user 101's stored pay password through the stub server's route code; the tests expect
     * null while none is set.
     */
    private String dealPassword() {
        return VipRoutes.dealPassword(app.server.store(), app.server.store().user("101"));
    }

    /** Types the password and its repeat key by key, then taps done. */
    private static void enter(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) ((EditText) screen.findViewById(R.id.edit)).append(String.valueOf(digit));
        screen.findViewById(R.id.tv_over).performClick();
    }

    @Test
    public void setThePayPasswordInTheWalletThenChangeItAfterVerifyingThePhone() {
        app.signIn("linwei", "linwei2019");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The row offers to set a password while none exists.
        assertEquals("设置支付密码", Screens.text(wallet, R.id.tv_pay_password));
        wallet.findViewById(R.id.rl_pay_password).performClick();
        ShadowActivity.IntentForResult set = shadowOf(wallet).getNextStartedActivityForResult();
        SetPayPassWordActivity first = Robolectric.buildActivity(SetPayPassWordActivity.class, set.intent).setup().get();
        // Six digits followed by the same six as the repeat.
        enter(first, "135790135790");
        assertEquals("135790", dealPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // The OK result fed back makes the wallet relabel the row as a change.
        shadowOf(wallet).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertEquals("修改支付密码", Screens.text(wallet, R.id.tv_pay_password));

        wallet.findViewById(R.id.rl_pay_password).performClick();
        // With a password already set, the row opens phone verification instead, without waiting
        // for a result.
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("13800000001", Screens.text(verify, R.id.tv_phone_number));
        verify.findViewById(R.id.tv_timer).performClick();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_captcha)).setText(app.server.lastCaptcha("13800000001"));
        verify.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(verify).getNextStartedActivity();
        SetPayPassWordActivity second = Robolectric.buildActivity(SetPayPassWordActivity.class, next).setup().get();
        enter(second, "246801246801");
        assertEquals("246801", dealPassword());
        assertTrue(second.isFinishing());
        // Finishing the new-password step also closes the verify screen.
        assertTrue(verify.isFinishing());
        // The server keeps no code for the number once it has been accepted.
        assertNull(app.server.lastCaptcha("13800000001"));
    }

    @Test
    public void bothEntriesPastedAtOnceSetThePassword() {
        app.signIn("linwei", "linwei2019");
        SetPayPassWordActivity set = Robolectric.buildActivity(SetPayPassWordActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.edit)).setText("135790135790");
        set.findViewById(R.id.tv_over).performClick();
        assertEquals("135790", dealPassword());
    }

    @Test
    public void mismatchedEntriesAndAWrongCodeChangeNothing() {
        app.signIn("linwei", "linwei2019");
        SetPayPassWordActivity set = Robolectric.buildActivity(SetPayPassWordActivity.class,
                new Intent().putExtra("passwordConfirmation", "")).setup().get();
        // The last digit differs, so the repeat does not match and nothing is stored.
        enter(set, "135790135791");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(dealPassword());

        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        verify.findViewById(R.id.tv_timer).performClick();
        ((EditText) verify.findViewById(R.id.et_captcha)).setText("000000");
        verify.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(verify.isFinishing());
    }
}
