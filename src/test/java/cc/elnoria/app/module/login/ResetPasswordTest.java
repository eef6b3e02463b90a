/*
 * Drives the password reset end to end under Robolectric. It starts at the login screen's
 * forgotten-password link and goes to the first reset screen, which must refuse an empty phone
 * number and an unregistered one. From there it goes to the second screen, which must refuse a
 * missing password and a wrong code before it accepts the code the server issued. Each screen is
 * built from the intent the previous one queued. The fake server behind the rule holds both the
 * issued codes and the stored passwords that the test checks.
 */
package cc.elnoria.app.module.login;

import android.content.Intent;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.login.activity.AccountLoginActivity;
import cc.elnoria.app.module.login.activity.ResetPassword1Activity;
import cc.elnoria.app.module.login.activity.ResetPassword2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * Gives the test the fake server, with its store and issued codes, and the signIn helper used
     * at the end.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aRegisteredPhoneGetsACodeAndSetsANewPassword() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
        login.findViewById(R.id.tv_forget_psw).performClick();
        // Robolectric starts no activity by itself, so the next screen is built from the intent
        // that the click queued.
        ResetPassword1Activity step1 = Robolectric.buildActivity(ResetPassword1Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        step1.findViewById(R.id.tv_send_captcha).performClick();
        assertTrue(Views.shows(step1, "请输入手机号"));
        Views.type(step1, R.id.et_phone_number, "13912345678");
        step1.findViewById(R.id.tv_send_captcha).performClick();
        assertTrue(Views.shows(step1, "该手机号尚未注册"));
        // An unregistered number must stop on this screen, so no intent may be queued.
        assertNull(shadowOf(step1).getNextStartedActivity());

        Views.type(step1, R.id.et_phone_number, "13800000001");
        step1.findViewById(R.id.tv_send_captcha).performClick();
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(ResetPassword2Activity.class.getName(), next.getComponent().getClassName());
        ResetPassword2Activity step2 = Robolectric.buildActivity(ResetPassword2Activity.class, next).setup().get();
        String code = app.server.lastCaptcha("13800000001");

        // Picks a code that cannot match the issued one: if the server sent 000000 the wrong code
        // is 111111, otherwise it is 000000.
        Views.type(step2, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.fl_complete).performClick();
        // With no password the screen complains before the code is checked.
        assertTrue(Views.shows(step2, "请输入密码"));
        Views.type(step2, R.id.et_psw, "linwei2020");
        step2.findViewById(R.id.fl_complete).performClick();
        assertTrue(Views.shows(step2, "验证码错误"));
        // A rejected code must leave user 101's stored password at its old value.
        assertEquals("linwei2019", app.server.store().password("101"));

        Views.type(step2, R.id.et_captcha, code);
        step2.findViewById(R.id.fl_complete).performClick();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertEquals("linwei2020", app.server.store().password("101"));
        // Signing in with the new password shows that the server accepts it for the same account.
        assertEquals("101", app.signIn("linwei", "linwei2020").getUserId());
    }
}
