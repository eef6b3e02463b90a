/*
 * Walks the two-step door lock password screen against a fake server. A verification code is sent
 * to the resident's phone and typed back, then a six-digit password is entered twice and saved on
 * the lock of her current space. Each test seeds user 101's current_space before signing in, since
 * the screen reads it when it opens. next fills both input fields and taps the next button, so
 * each call either advances or fails the current step.
 */
package cc.elnoria.app.module.person;

import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.person.activity.ChangeLockPasswordActivity;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockPasswordTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void residentSetsANewDoorLockPasswordWithTheCodeSentToThePhone() {
        // The current space lists one lock, "L301", and the saved password is later looked up by
        // that id.
        app.server.store().user("101").put("current_space", JSON.parseObject(
                "{\"space_id\": \"301\", \"space_name\": \"3栋1单元502\", \"lock_devices\": [{\"lock_id\": \"L301\"}]}"));
        app.signIn("linwei", "linwei2019");
        ChangeLockPasswordActivity change = Robolectric.buildActivity(ChangeLockPasswordActivity.class).setup().get();
        // The phone number is shown masked, with only its first three and last four digits
        // visible.
        assertEquals("138****0001", ((TextView) change.findViewById(R.id.tv_phone)).getText().toString());
        // A tap with the field empty on the code step sends a code.
        next(change, "");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the last code it sent to that phone, so the test can type the real one.
        String code = app.server.lastCaptcha("13800000001");
        next(change, "");
        // A second empty tap asks for the code instead of sending another.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is chosen so it can never equal the real one.
        next(change, "000000".equals(code) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The correct code moves to the password step, where the same two fields are reused.
        next(change, code);

        next(change, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Four digits fail the six-digit rule, and the screen stays open.
        next(change, "1357");
        assertEquals("门锁密码为6位数字", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        next(change, "135790");
        assertTrue(change.isFinishing());
        // The password is found on the lock record keyed by the lock id from the seeded space.
        assertEquals("135790", app.server.store().find("locks", "lock_id", "L301").getString("lock_password"));
    }

    @Test
    public void aMistypedConfirmationIsNotSaved() {
        app.server.store().user("101").put("current_space", JSON.parseObject(
                "{\"space_id\": \"301\", \"space_name\": \"3栋1单元502\", \"lock_devices\": [{\"lock_id\": \"L301\"}]}"));
        app.signIn("linwei", "linwei2019");
        ChangeLockPasswordActivity change = Robolectric.buildActivity(ChangeLockPasswordActivity.class).setup().get();
        next(change, "");
        // The code step is passed the same way as in the first test.
        next(change, app.server.lastCaptcha("13800000001"));
        ((EditText) change.findViewById(R.id.et_text)).setText("135790");
        ((EditText) change.findViewById(R.id.et_text_again)).setText("135709");
        // The two values differ only in their last two digits, so only the confirmation check can
        // reject them.
        change.findViewById(R.id.tv_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // No locks record exists for L301, so nothing was written.
        assertNull(app.server.store().find("locks", "lock_id", "L301"));
    }

    @Test
    public void aUserWithoutALockIsSentBack() {
        // Without current_space there is no lock to set, and the screen gives up as soon as it is
        // created.
        app.server.store().user("101").remove("current_space");
        app.signIn("linwei", "linwei2019");
        ChangeLockPasswordActivity change = Robolectric.buildActivity(ChangeLockPasswordActivity.class).setup().get();
        assertEquals("error data", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    /**
     * The second field is filled too, so the confirmation always matches inside this helper; on
     * the code step the first field is where the code goes.
     */
    private static void next(ChangeLockPasswordActivity change, String text) {
        ((EditText) change.findViewById(R.id.et_text)).setText(text);
        ((EditText) change.findViewById(R.id.et_text_again)).setText(text);
        change.findViewById(R.id.tv_next).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
