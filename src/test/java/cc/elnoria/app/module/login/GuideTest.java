/*
 * Exercises the guide screen, the entry point before login. It checks the intro video source, the
 * phone login and guest buttons, and two social sign-ins whose accounts the test hands to the
 * share API before each tap. A social account is bound through a phone number and an SMS code: a
 * known number links it to the existing user, while a new number also asks for a password and
 * creates a user. After binding, the same account signs in directly with no bind screen.
 */
package cc.elnoria.app.module.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.GuideActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.login.activity.ThirdBindActivity;
import cc.elnoria.app.module.login.activity.UserBaseInfoSettingActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMShareAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Each call builds a fresh guide with an explicit intent, so a test can open it again after
     * clearing the session.
     */
    private GuideActivity openGuide() {
        return Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
    }

    /**
     * Consumes the next started intent and returns its class name, or null when nothing was
     * started.
     */
    private static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void guidePlaysTheIntroVideoAndLeadsToLoginOrInAsGuest() {
        GuideActivity guide = openGuide();
        VideoView video = guide.findViewById(R.id.video_view);
        String uri = shadowOf(video).getVideoURIString();
        // The video URI ends in a resource id. Parsing that id and splitting the resource name on
        // ':' drops the package part, so "pkg:raw/guide_video" yields "raw/guide_video".
        assertEquals("raw/guide_video", guide.getResources().getResourceName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))).split(":")[1]);

        guide.findViewById(R.id.iv_phone_login).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(PhoneNumberLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginHelper.REGISTER_TO_MAIN, login.getStringExtra(LoginHelper.KEY_REGISTER_FROM));

        guide.findViewById(R.id.tv_go).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Entering as a guest opens the main screen flagged as not logged in, sets the first-go
        // preference and stores no user id.
        assertEquals(LoginHelper.USER_NOT_LOGIN, main.getIntExtra(LoginHelper.USER_LOGIN_STATUS_KEY, 0));
        assertTrue(UserPrefs.isFirstClickGo());
        assertEquals("", AccountHelper.getUserId());
    }

    @Test
    public void weChatAccountIsBoundToARegisteredPhoneAndThenSignsInDirectly() {
        GuideActivity guide = openGuide();
        guide.findViewById(R.id.iv_wx_login).performClick();
        // Until an account is handed to the share API, tapping the button starts no screen.
        assertNull(started(guide));

        UMShareAPI.handInAccountForTest("wx-openid-7", "微信小林", "http://127.0.0.1/a.png");
        guide.findViewById(R.id.iv_wx_login).performClick();
        Intent bindIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(ThirdBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        ThirdBindActivity bind = Robolectric.buildActivity(ThirdBindActivity.class, bindIntent).setup().get();
        assertEquals("微信小林", ((TextView) bind.findViewById(R.id.tv_nickname)).getText().toString());

        // This number already belongs to user 101, so requesting the code keeps the password row
        // hidden.
        Views.type(bind, R.id.et_phone_number, "13800000001");
        bind.findViewById(R.id.tv_timer).performClick();
        assertEquals(View.GONE, bind.findViewById(R.id.ll_psw).getVisibility());
        String code = app.server.lastCaptcha("13800000001");
        // Picks a code that surely differs from the one issued: 111111 if the real code is 000000,
        // and 000000 otherwise.
        Views.type(bind, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.fl_bind).performClick();
        assertTrue(Views.shows(bind, "验证码错误"));
        Views.type(bind, R.id.et_captcha, code);
        bind.findViewById(R.id.fl_bind).performClick();
        // The binding is stored as the first third_part entry of user 101, with type "1" and the
        // account's openid.
        JSONObject wx = app.server.store().user("101").getJSONArray("third_part").getJSONObject(0);
        assertEquals("1", wx.getString("user_type"));
        assertEquals("wx-openid-7", wx.getString("user_ruid"));
        assertEquals(MainActivity.class.getName(), started(bind));

        EMClient.getInstance().logout(false);
        // Signing out of chat and clearing the user make the second pass start with no session, so
        // reaching the main screen as 101 proves the stored binding.
        AccountHelper.clearUser();
        GuideActivity again = openGuide();
        UMShareAPI.handInAccountForTest("wx-openid-7", "微信小林", "http://127.0.0.1/a.png");
        again.findViewById(R.id.iv_wx_login).performClick();
        assertEquals("101", AccountHelper.getUserId());
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void qqAccountOnANewPhoneChoosesAPasswordAndGoesOnToTheProfile() {
        GuideActivity guide = openGuide();
        UMShareAPI.handInAccountForTest("qq-openid-3", "小雨", "");
        guide.findViewById(R.id.iv_qq_login).performClick();
        ThirdBindActivity bind = Robolectric.buildActivity(ThirdBindActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        Views.type(bind, R.id.et_phone_number, "13912345678");
        bind.findViewById(R.id.tv_timer).performClick();
        // A number with no user behind it shows the password row, because binding it creates a new
        // account.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_psw).getVisibility());
        Views.type(bind, R.id.et_captcha, app.server.lastCaptcha("13912345678"));
        Views.type(bind, R.id.et_psw, "xiaoyu1");
        bind.findViewById(R.id.fl_bind).performClick();

        // The new user takes its nickname from the social account, keeps the chosen password and
        // records a type "3" binding, then goes on to the profile screen.
        JSONObject user = app.server.store().userByPhone("13912345678");
        assertEquals("小雨", user.getString("user_nickname"));
        assertEquals("xiaoyu1", app.server.store().password(user.getString("user_id")));
        assertEquals("3", user.getJSONArray("third_part").getJSONObject(0).getString("user_type"));
        assertEquals(UserBaseInfoSettingActivity.class.getName(), started(bind));
    }
}
