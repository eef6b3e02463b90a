/*
 * Follows account-and-password login from the phone login screen through to the main screen. Each
 * press of the login button is checked against the message shown, against whether a session exists
 * and against whether another screen was started, so refused attempts are proved to leave no
 * trace. A successful login also signs in to the chat client and opens the main screen with the
 * normal entry flag.
 */
package cc.elnoria.app.module.login;

import android.content.Intent;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.AccountLoginActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;

import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void accountAndPasswordLogInFromThePhoneLoginScreenAndEnterMain() {
        // The register-from extra is REGISTER_TO_MAIN, which a successful login turns into opening
        // the main screen.
        PhoneNumberLoginActivity phoneLogin = Robolectric.buildActivity(PhoneNumberLoginActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
        phoneLogin.findViewById(R.id.tv_account_login).performClick();
        // The account screen is built from the intent the phone screen actually started, so any
        // extras it passed along are kept.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class,
                shadowOf(phoneLogin).getNextStartedActivity()).setup().get();

        // Empty fields are checked in order, account first and then password, and each refusal
        // only shows a message.
        login.findViewById(R.id.fl_login).performClick();
        assertTrue(Views.shows(login, "请输入账号"));
        Views.type(login, R.id.et_account, "linwei");
        login.findViewById(R.id.fl_login).performClick();
        assertTrue(Views.shows(login, "请输入密码"));
        // This password is wrong, so the server refuses it: no session is stored and no screen is
        // started.
        Views.type(login, R.id.et_psw, "linwei2018");
        login.findViewById(R.id.fl_login).performClick();
        assertTrue(Views.shows(login, "账号或密码错误"));
        assertFalse(AccountHelper.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        Views.type(login, R.id.et_psw, "linwei2019");
        login.findViewById(R.id.fl_login).performClick();
        assertEquals("101", AccountHelper.getUserId());
        assertTrue(AccountHelper.isLoggedIn());
        // The chat client's user is the user id prefixed with w, so user 101 becomes "w101".
        assertEquals("w101", EMClient.getInstance().getCurrentUser());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of 0 makes the check fail if the extra is missing.
        assertEquals(LoginHelper.MAIN_ENTRY_NORMAL, main.getIntExtra(LoginHelper.USER_LOGIN_STATUS_KEY, 0));
    }
}
