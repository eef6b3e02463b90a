/*
 * Covers phone-number login, where an SMS code either signs a user in or creates one. The first
 * test picks an area code through a chooser screen, sends a code, checks the countdown and then
 * logs in with the code the server issued, which creates a user who must set a password next. The
 * second test feeds in empty and wrong input and proves that each refusal stays on the screen and
 * writes nothing to the server store.
 */
package cc.elnoria.app.module.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.login.activity.AreaCodeChooseActivity;
import cc.elnoria.app.module.login.activity.PasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * REGISTER_TO_MAIN is passed as the register-from extra, the same entry the guide uses.
     */
    private PhoneNumberLoginActivity open() {
        return Robolectric.buildActivity(PhoneNumberLoginActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
    }

    @Test
    public void newNumberPicksAnAreaCodeGetsASmsCodeAndGoesOnToSetAPassword() {
        PhoneNumberLoginActivity login = open();
        TextView areaCode = login.findViewById(R.id.tv_phone_number_area);
        areaCode.performClick();
        // The area code picker is started for a result. The test plays both sides: it builds the
        // chooser from that intent and hands its result back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        AreaCodeChooseActivity chooser = Robolectric.buildActivity(AreaCodeChooseActivity.class, pick.intent).setup().get();
        Views.click(chooser.findViewById(R.id.recycler_view), "中国香港");
        // Picking a row finishes the chooser straight away, and its result intent carries the
        // chosen code.
        assertTrue(chooser.isFinishing());
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("+852", areaCode.getText().toString());

        Views.type(login, R.id.et_phone_number, "13912345678");
        TextView send = login.findViewById(R.id.tv_timer);
        send.performClick();
        // Idling the main looper lets the countdown show its first tick, 60 seconds, and the
        // button stays unclickable while it runs.
        shadowOf(getMainLooper()).idle();
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isClickable());
        assertTrue(Views.shows(login, "验证码已发送"));

        // The code typed in is the last one the server issued for this number.
        Views.type(login, R.id.et_captcha, app.server.lastCaptcha("13912345678"));
        login.findViewById(R.id.fl_login).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordSettingActivity.class.getName(), next.getComponent().getClassName());
        JSONObject user = app.server.store().userByPhone("13912345678");
        assertEquals(LoginHelper.STATUS_SET_PASSWORD, user.getString("user_status"));
        // The new user keeps the chosen area code and gets the status that sends it to password
        // setting.
        assertEquals("+852", user.getString("user_code"));
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefusedOnTheScreen() {
        PhoneNumberLoginActivity login = open();
        login.findViewById(R.id.tv_timer).performClick();
        assertTrue(Views.shows(login, "请输入手机号"));
        // With no number entered, no code is issued, so none exists even under the empty number.
        assertNull(app.server.lastCaptcha(""));

        Views.type(login, R.id.et_phone_number, "13912345678");
        login.findViewById(R.id.fl_login).performClick();
        assertTrue(Views.shows(login, "请输入验证码"));

        login.findViewById(R.id.tv_timer).performClick();
        String code = app.server.lastCaptcha("13912345678");
        // Picks a code that surely differs from the issued one, swapping between 000000 and
        // 111111.
        Views.type(login, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.fl_login).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(Views.shows(login, "验证码错误"));
        // After the refusal the login button is clickable again, no screen opens and no user
        // exists for the number.
        assertTrue(login.findViewById(R.id.fl_login).isClickable());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.server.store().userByPhone("13912345678"));
    }
}
