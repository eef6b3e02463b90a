/*
 * Goes through the registration screens that follow a first login. A new phone user sets a
 * password and then a nickname and gender, and a seed number is greeted and then chooses a free
 * account name and a password. A signed-in user picks interests. Each step is checked against the
 * message it shows for bad input, against what it writes to the server store and against the
 * screen it opens next, and the password and profile screens are built from the intents the step
 * before them started.
 */
package cc.elnoria.app.module.login;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.activity.AccountAndPasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.login.activity.UserBaseInfoSettingActivity;
import cc.elnoria.app.module.login.activity.UserInterestSelectActivity;
import cc.elnoria.app.module.login.activity.WelcomeSeedUserActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void newUserSetsAPasswordThenNicknameAndGender() {
        // The account is created through the login API itself, blocking for the first result, so
        // the password screen opens with a new signed-in user without going through the phone
        // screen.
        app.server.store().sendCaptcha("13912345678");
        LoginApiImpl.getInstance().loginByCode("+86", "13912345678", app.server.lastCaptcha("13912345678")).toBlocking().first();

        PasswordSettingActivity password = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
        // The password rules are checked in order: the second field empty, then fewer than six
        // characters (qwe12 has five), then the two entries differing.
        Views.type(password, R.id.et_psw1, "qwe12");
        password.findViewById(R.id.fl_next).performClick();
        assertTrue(Views.shows(password, "请再次输入密码"));
        Views.type(password, R.id.et_psw2, "qwe12");
        password.findViewById(R.id.fl_next).performClick();
        assertTrue(Views.shows(password, "密码不能少于6位"));
        Views.type(password, R.id.et_psw1, "qwe123");
        Views.type(password, R.id.et_psw2, "qwe124");
        password.findViewById(R.id.fl_next).performClick();
        assertTrue(Views.shows(password, "两次输入的密码不一致"));
        assertNull(shadowOf(password).getNextStartedActivity());
        Views.type(password, R.id.et_psw2, "qwe123");
        password.findViewById(R.id.fl_next).performClick();
        Intent next = shadowOf(password).getNextStartedActivity();
        assertEquals(UserBaseInfoSettingActivity.class.getName(), next.getComponent().getClassName());
        // The password screen finishes as it opens the profile screen.
        assertTrue(password.isFinishing());

        UserBaseInfoSettingActivity info = Robolectric.buildActivity(UserBaseInfoSettingActivity.class, next).setup().get();
        info.findViewById(R.id.fl_next).performClick();
        assertTrue(Views.shows(info, "请输入昵称"));
        Views.type(info, R.id.et_nick_name, "小雨");
        // Gender is chosen by tapping the girl checkbox.
        info.findViewById(R.id.cb_girl).performClick();
        // the step stops at the birthday: its picker's colours are hidden strings
        info.findViewById(R.id.fl_next).performClick();
        assertTrue(Views.shows(info, "请选择生日"));
        JSONObject user = app.server.store().userByPhone("13912345678");
        // The password was saved at the previous step even though this step goes no further, and
        // the user's status is now "2".
        assertEquals("qwe123", app.server.store().password(user.getString("user_id")));
        assertEquals("2", user.getString("user_status"));
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void seedUserIsWelcomedAndChoosesAFreeAccountNameAndAPassword() {
        PhoneNumberLoginActivity login = Robolectric.buildActivity(PhoneNumberLoginActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
        // This number is a seed user in the store, so the code login leads to the welcome screen
        // rather than password setting.
        Views.type(login, R.id.et_phone_number, "13800000002");
        login.findViewById(R.id.tv_timer).performClick();
        Views.type(login, R.id.et_captcha, app.server.lastCaptcha("13800000002"));
        login.findViewById(R.id.fl_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeSeedUserActivity.class.getName(), next.getComponent().getClassName());

        WelcomeSeedUserActivity welcome = Robolectric.buildActivity(WelcomeSeedUserActivity.class, next).setup().get();
        welcome.findViewById(R.id.tv_next).performClick();
        AccountAndPasswordSettingActivity account = Robolectric.buildActivity(AccountAndPasswordSettingActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        View check = account.findViewById(R.id.iv_check);
        Views.type(account, R.id.et_account, "linwei");
        // The main looper is moved on one second of fake time before the availability message is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Views.shows(account, "该账号已被使用"));
        // A taken name shows a message and leaves the check mark hidden; a free name makes it
        // visible.
        assertNotEquals(View.VISIBLE, check.getVisibility());
        Views.type(account, R.id.et_account, "zhouming");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, check.getVisibility());

        Views.type(account, R.id.et_psw, "zm2019");
        account.findViewById(R.id.fl_next).performClick();
        // The free name and the password are saved on user 102 with status "4", and then the main
        // screen opens.
        JSONObject user = app.server.store().user("102");
        assertEquals("zhouming", user.getString("user_account"));
        assertEquals("zm2019", app.server.store().password("102"));
        assertEquals("4", user.getString("user_status"));
        assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interestsNeedThreeTagsAndAreStored() {
        app.signIn("linwei", "linwei2019");
        UserInterestSelectActivity interests = Robolectric.buildActivity(UserInterestSelectActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
        RecyclerView list = interests.findViewById(R.id.recycler_view);
        Views.click(list, "旅行");
        Views.click(list, "音乐");
        interests.findViewById(R.id.fl_next).performClick();
        // Two picks are refused with a prompt to choose at least three.
        assertTrue(Views.shows(interests, "请至少选择3个兴趣"));
        Views.click(list, "阅读");
        // After the third pick the counter reads three selected.
        assertEquals("已选3个", ((TextView) interests.findViewById(R.id.tv_select_count)).getText().toString());
        interests.findViewById(R.id.fl_next).performClick();

        // The three picks are stored on user 101 as the comma-joined string "2,5,7", and the main
        // screen opens next.
        assertEquals("2,5,7", app.server.store().user("101").getString("user_interests"));
        assertEquals(MainActivity.class.getName(), shadowOf(interests).getNextStartedActivity().getComponent().getClassName());
    }
}
