package cc.elnoria.app.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.activity.AccountAndPasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.login.activity.UserBaseInfoSettingActivity;
import cc.elnoria.app.module.login.activity.UserInterestSelectActivity;
import cc.elnoria.app.module.login.activity.WelcomeSeedUserActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.bigkoo.pickerview.view.BasePickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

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
    public void newUserSetsAPasswordThenNicknameGenderBirthdayAndAvatarAndEntersMain() throws IOException {
        app.server.store().sendCaptcha("13912345678");
        LoginApiImpl.getInstance().loginByCode("+86", "13912345678", app.server.lastCaptcha("13912345678")).toBlocking().first();

        PasswordSettingActivity password = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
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
        assertTrue(password.isFinishing());

        UserBaseInfoSettingActivity info = Robolectric.buildActivity(UserBaseInfoSettingActivity.class, next).setup().get();
        info.findViewById(R.id.fl_next).performClick();
        assertTrue(Views.shows(info, "请输入昵称"));
        Views.type(info, R.id.et_nick_name, "小雨");
        info.findViewById(R.id.cb_girl).performClick();
        info.findViewById(R.id.rl_birthday).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(BasePickerView.TAG_SUBMIT).performClick();
        assertEquals("1992-05-20", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());

        info.findViewById(R.id.fl_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, pick.intent).setup().get();
        File photo = new File(info.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ((BoxingViewFragment) picker.getSupportFragmentManager().getFragments().get(0))
                .onFinish(Collections.singletonList(new ImageMedia(photo.getPath(), photo.length())));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        info.findViewById(R.id.fl_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Views.click(confirm.getWindow().getDecorView(), info.getString(R.string.ok));
        shadowOf(getMainLooper()).idle();

        JSONObject user = app.server.store().userByPhone("13912345678");
        assertEquals("qwe123", app.server.store().password(user.getString("user_id")));
        assertEquals("小雨", user.getString("user_nickname"));
        assertEquals("2", user.getString("user_gender"));
        assertEquals("1992-05-20", user.getString("user_birthday"));
        assertTrue(user.getString("user_avatar").startsWith(app.server.host()));
        assertEquals("4", user.getString("user_status"));
        assertTrue(AccountHelper.isLoggedIn());
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void seedUserIsWelcomedAndChoosesAFreeAccountNameAndAPassword() {
        PhoneNumberLoginActivity login = Robolectric.buildActivity(PhoneNumberLoginActivity.class,
                new Intent().putExtra(LoginHelper.KEY_REGISTER_FROM, LoginHelper.REGISTER_TO_MAIN)).setup().get();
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
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Views.shows(account, "该账号已被使用"));
        assertNotEquals(View.VISIBLE, check.getVisibility());
        Views.type(account, R.id.et_account, "zhouming");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, check.getVisibility());

        Views.type(account, R.id.et_psw, "zm2019");
        account.findViewById(R.id.fl_next).performClick();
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
        assertTrue(Views.shows(interests, "请至少选择3个兴趣"));
        Views.click(list, "阅读");
        assertEquals("已选3个", ((TextView) interests.findViewById(R.id.tv_select_count)).getText().toString());
        interests.findViewById(R.id.fl_next).performClick();

        assertEquals("2,5,7", app.server.store().user("101").getString("user_interests"));
        assertEquals(MainActivity.class.getName(), shadowOf(interests).getNextStartedActivity().getComponent().getClassName());
    }
}
