/*
 * Runs the account-setting screens end to end against the stub server held by the AppTestSupport
 * rule. Each test signs in as user 101, builds the activities with Robolectric, types into their
 * fields and then checks both the screen and the server's stored user record. A screen that was
 * opened for a result gets that result back by hand through receiveResult, because Robolectric
 * only records the request. The helpers next and confirm type a value, tap the button and drain
 * the main looper, so every assertion after them sees the server's reply already applied.
 */
package cc.elnoria.app.module.setting;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.setting.activity.AccountSettingActivity;
import cc.elnoria.app.module.setting.activity.ChangeAccountActivity;
import cc.elnoria.app.module.setting.activity.ChangePhoneActivity;
import cc.elnoria.app.module.setting.activity.SettingActivity;
import cc.elnoria.app.widget.CommonRowView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.person.Screens.clickDialog;
import static cc.elnoria.app.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    /**
     * JUnit builds a new test instance, and so a new AppTestSupport, for each test method.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void phoneMovesToANewNumberAfterThePasswordAndTheCodeSentToIt() {
        app.signIn("linwei", "linwei2019");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.view_setting_phone).performClick();
        ShadowActivity.IntentForResult start = shadowOf(settings).getNextStartedActivityForResult();
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, start.intent).setup().get();
        // An empty entry only passes the opening step; the second test shows that the same field
        // then becomes a password field.
        next(change, "");
        next(change, "winter2019");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        next(change, "linwei2019");
        // 13800000001 is the signed-in user's current number, so it is refused as the new one.
        next(change, "13800000001");
        assertEquals("新手机号不能与当前手机号相同", ShadowToast.getTextOfLatestToast());
        next(change, "13900000009");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Picks a code that is sure to differ from the real one: if the server sent 000000 it
        // types 111111, otherwise it types 000000.
        next(change, "000000".equals(app.server.lastCaptcha("13900000009")) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The code the server actually recorded for the new number completes the change.
        next(change, app.server.lastCaptcha("13900000009"));

        assertTrue(change.isFinishing());
        assertEquals("13900000009", app.server.store().user("101").getString("user_phone"));
        // Hands the child's result code back so the settings screen refreshes its phone row.
        shadowOf(settings).receiveResult(start.intent, shadowOf(change).getResultCode(), null);
        // The row masks the middle digits, so 13900000009 is shown as 139****0009.
        assertEquals("139****0009", ((CommonRowView) settings.findViewById(R.id.view_setting_phone)).getTip());
    }

    @Test
    public void thePasswordStepHidesThePasswordTyped() {
        app.signIn("linwei", "linwei2019");
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        next(change, "");
        EditText input = change.findViewById(R.id.et_text);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void anUncheckedAccountNameIsChangedOnceToAFreeName() {
        // A check flag of 0 allows one change, and the test expects that change to set the flag to
        // 1.
        app.server.store().user("101").put("user_account_check", "0");
        // Gives user 102 the name zhouming so that it counts as taken.
        app.server.store().user("102").put("user_account", "zhouming");
        app.signIn("linwei", "linwei2019");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        account.findViewById(R.id.view_setting_account).performClick();
        ShadowActivity.IntentForResult start = shadowOf(account).getNextStartedActivityForResult();
        ChangeAccountActivity change = Robolectric.buildActivity(ChangeAccountActivity.class, start.intent).setup().get();
        confirm(change, "");
        assertNotNull(findText(change.getWindow().getDecorView(), "请输入账号"));
        confirm(change, "zhouming");
        assertNotNull(findText(change.getWindow().getDecorView(), "该账号已被使用"));
        confirm(change, "linwei88");

        assertTrue(change.isFinishing());
        JSONObject user = app.server.store().user("101");
        assertEquals("linwei88", user.getString("user_account"));
        assertEquals("1", user.getString("user_account_check"));
        // Changing the account name leaves the password as it was.
        assertEquals("linwei2019", app.server.store().password("101"));
        shadowOf(account).receiveResult(start.intent, Activity.RESULT_OK, null);
        assertEquals("linwei88", ((CommonRowView) account.findViewById(R.id.view_setting_account)).getTip());
        // Cleared so that the null check below reflects only the second click: with the flag at 1,
        // the row opens nothing.
        shadowOf(account).clearNextStartedActivities();
        account.findViewById(R.id.view_setting_account).performClick();
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void weChatIsBoundOnlyWithASignedInAccountAndUnboundAgain() {
        app.signIn("linwei", "linwei2019");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        CommonRowView weChat = account.findViewById(R.id.view_setting_wx);
        // No third-party account has been handed in yet, so this click leaves the row unbound and
        // the third_part list empty.
        weChat.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("未绑定", weChat.getTip());
        assertTrue(app.server.store().user("101").getJSONArray("third_part").isEmpty());

        // Hands in the WeChat account that the next click binds: open id, nickname and an empty
        // third value.
        UMShareAPI.handInAccountForTest("wx-openid-7", "薇薇微信", "");
        weChat.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("薇薇微信", weChat.getTip());
        JSONObject bound = app.server.store().user("101").getJSONArray("third_part").getJSONObject(0);
        // The bound entry records type 1, with the open id stored as user_ruid.
        assertEquals("1", bound.getString("user_type"));
        assertEquals("wx-openid-7", bound.getString("user_ruid"));

        // A click on a bound row asks for confirmation, and only the dialog's confirm button
        // removes the binding.
        weChat.performClick();
        shadowOf(getMainLooper()).idle();
        clickDialog("确定");
        assertEquals("未绑定", weChat.getTip());
        assertTrue(app.server.store().user("101").getJSONArray("third_part").isEmpty());
    }

    /**
     * Types into the single text field of the current step, taps next and idles the main looper so
     * the step's reply is handled before the method returns.
     */
    private static void next(ChangePhoneActivity change, String text) {
        ((EditText) change.findViewById(R.id.et_text)).setText(text);
        change.findViewById(R.id.tv_next).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Fills the account field, taps confirm and idles the main looper so the check result is on
     * screen before the method returns.
     */
    private static void confirm(ChangeAccountActivity change, String account) {
        ((EditText) change.findViewById(R.id.et_account)).setText(account);
        change.findViewById(R.id.fl_confirm).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
