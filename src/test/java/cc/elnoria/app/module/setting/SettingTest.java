/*
 * Covers the settings screens for password change, logout and the About page, using the stub
 * server and signed-in session from AppTestSupport. The password tests go through
 * ChangePasswordActivity via the type helper and then check both the toast and the password the
 * server store holds. The logout test first opens a chat session so it can check that quitting
 * clears the chat user, the local login state and the server token, and then returns to
 * GuideActivity.
 */
package cc.elnoria.app.module.setting;

import android.content.Intent;
import android.widget.EditText;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.GuideActivity;
import cc.elnoria.app.module.setting.activity.AboutActivity;
import cc.elnoria.app.module.setting.activity.ChangePasswordActivity;
import cc.elnoria.app.module.setting.activity.SettingActivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.person.Screens.clickDialog;
import static cc.elnoria.app.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        app.signIn("linwei", "linwei2019");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.view_setting_password).performClick();
        // Settings opens the password screen with a plain start, not for a result.
        Intent next = shadowOf(settings).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        // The arguments are the old password, the new one and its repeat.
        type(change, "linwei2019", "spring2020", "spring2020");
        assertTrue(change.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // signIn returns the user, so a login with the new password has to land on user 101.
        User user = app.signIn("linwei", "spring2020");
        assertEquals("101", user.getUserId());
        try {
            app.signIn("linwei", "linwei2019");
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch below
            // and fails the test if the old password still logs in.
            throw new AssertionError("the old password still logs in");
        } catch (RuntimeException refused) {
            // Reached only when sign-in with the old password throws; the store then has to hold
            // the new password.
            assertEquals("spring2020", app.server.store().password("101"));
        }
    }

    @Test
    public void passwordFormRefusesEmptyMismatchedAndWrongOldPasswords() {
        app.signIn("linwei", "linwei2019");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Right old password with an empty new password and repeat.
        type(change, "linwei2019", "", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(change, "linwei2019", "spring2020", "spring2021");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, "winter2019", "spring2020", "spring2020");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After all three refusals the screen stays open and the stored password is unchanged.
        assertFalse(change.isFinishing());
        assertEquals("linwei2019", app.server.store().password("101"));
    }

    @Test
    public void logOutEndsTheChatAndServerSessionsAndReturnsToTheGuide() {
        User user = app.signIn("linwei", "linwei2019");
        // Logs in to the chat SDK first so that the quit flow has a chat session to end; a failed
        // login throws from onError.
        EMClient.getInstance().login(user.getEaseMobId(), user.getEaseMobPsw(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.view_setting_quit).performClick();
        // Idles so the quit confirmation dialog is showing before clickDialog looks for its
        // button.
        shadowOf(getMainLooper()).idle();
        clickDialog("确定");

        assertNull(EMClient.getInstance().getCurrentUser());
        assertFalse(AccountHelper.isLoggedIn());
        // The token handed out at sign-in no longer maps to any user on the server.
        assertNull(app.server.store().userForToken(user.getToken()));
        assertEquals(GuideActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() {
        // Opening About needs no sign-in.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.view_setting_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertNotNull(findText(about.findViewById(R.id.tv_version), "V2.8.2"));
    }

    /**
     * Fills the old, new and repeat fields, taps complete and idles the main looper so the
     * server's answer is applied before the caller asserts.
     */
    private static void type(ChangePasswordActivity change, String old, String password, String again) {
        ((EditText) change.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_psw)).setText(password);
        ((EditText) change.findViewById(R.id.et_new_psw_again)).setText(again);
        change.findViewById(R.id.tv_complete).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
