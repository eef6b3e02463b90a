/*
 * Each case launches WelcomeActivity as the launcher would, lets the main looper run, and takes
 * the intent the app started next from the Application's shadow. Account state comes from real
 * logins against the test server, by captcha or password, or from a user edited and saved through
 * AccountHelper. Launch ads come from preferences written the way the cache writes them.
 * Main-looper time is advanced by hand to drive the ad countdown. Every start leaves new started
 * intents behind, so each check consumes one with nextStarted.
 */
package cc.elnoria.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.util.ChatPreferences;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.activity.GuideActivity;
import cc.elnoria.app.module.login.activity.PasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.login.activity.WelcomeActivity;
import cc.elnoria.app.module.login.activity.WelcomeSeedUserActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.mainpanel.item.MainPanelItem;
import cc.elnoria.app.module.page.activity.PostCommentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through the Application and WelcomeActivity, the launch ad, the routes by account state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public AppTestSupport app = new AppTestSupport();

    @Test
    public void freshInstallReachesTheGuideAndAGuestGoesOnToMain() {
        // The runner builds the manifest's Application before any activity; TestYPApplication
        // extends YPApplication, so it passes this check too.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YPApplication);
        WelcomeActivity welcome = start();
        Intent next = nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Welcome finishes itself once it routes on, so Back won't return to it.
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_go).performClick();
        next = nextStarted();
        // 3 is the status a guest's main panel is opened with; the second launch below must give
        // the same value.
        assertEquals(3, next.getIntExtra("user_login_status", 0));
        // the guest's main panel: the feed's posts, and no sign-out
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets posted work run so the feed's rows reach the adapter before they are read.
        shadowOf(getMainLooper()).idle();
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) main.homePageFragment.getView()
                .findViewById(R.id.recycler_view)).getAdapter()).getData();
        // More than two rows, with the third carrying media contents: the feed showed real posts,
        // not just its fixed rows.
        assertTrue(rows.size() > 2 && ((MainPanelItem) rows.get(2)).getMainData().getMedia_contents() != null);
        // Drains every intent started so far; none may be the phone login, since a browsing guest
        // must not be sent to sign in.
        for (Intent started; (started = nextStarted()) != null; ) {
            assertTrue(!PhoneNumberLoginActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // The second launch has passed the guide once, so it goes straight to main, still as a
        // guest.
        start();
        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("user_login_status", 0));
    }

    @Test
    public void routesByAccountState() {
        // a new phone number's first login: the password step
        loginByCode("13912345678");
        start();
        assertEquals(PasswordSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a seed user: the welcome step
        loginByCode("13800000002");
        start();
        assertEquals(WelcomeSeedUserActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a registered user whose chat login never finished: chat login, then main as a first entry
        app.signIn("linwei", "linwei2019");
        WelcomeActivity welcome = start();
        // 2 marks main opened as a first entry; the chat SDK now counts as logged in, and welcome
        // stays open on this route.
        assertEquals(2, nextStarted().getIntExtra("user_login_status", 0));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertTrue(!welcome.isFinishing());
        // an expired token that may be refreshed: refreshed at the server, then main
        User user = AccountHelper.getUser();
        String oldToken = user.getToken();
        // Expiry is in seconds since the epoch; 10 s ago makes the token expired while its
        // untouched refresh limit still allows a refresh.
        user.setTokenExpire(System.currentTimeMillis() / 1000 - 10);
        AccountHelper.saveUser(user);
        start();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A changed token shows the refresh reached the server, and the token state reads valid
        // again.
        assertTrue(!oldToken.equals(AccountHelper.getUserToken()));
        assertTrue(AccountHelper.getTokenState() == AccountHelper.STATE_VALID);
        // past the refresh limit too: back to the guide
        user.setTokenExpire(0);
        user.setTokenRefresh(0);
        AccountHelper.saveUser(user);
        start();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchAdCountsDownAndItsClickOpensItsTarget() throws IOException {
        // A post ad with id 5001, shown for 3 s.
        cacheAd("post", "5001", 3);
        ActivityController<WelcomeActivity> controller = launch();
        WelcomeActivity welcome = controller.get();
        TextView skip = welcome.findViewById(R.id.tv_time);
        // The label shows the seconds left, and no activity starts while the ad is up.
        assertEquals("3 跳过", skip.getText().toString());
        assertNull(nextStarted());
        // Two seconds of looper time take the count from 3 to 1, one step per second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1 跳过", skip.getText().toString());

        welcome.findViewById(R.id.imgView).performClick();
        Intent next = nextStarted();
        assertEquals(PostCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("post_id"));
        // the countdown stopped; back from the target the app goes on
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
        // Pausing and resuming, as coming back from the post screen does, lets welcome go on to
        // the guide.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchAdEndsByItselfAndNeedsItsFile() throws IOException {
        // A 2 s url ad; 4 s of looper time runs past its end, so welcome routes on by itself.
        cacheAd("url", "", 2);
        start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // an ad of type "url" with no link goes on when clicked
        WelcomeActivity welcome = start();
        welcome.findViewById(R.id.imgView).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the file is gone: no ad, straight on
        new File(ChatPreferences.getInstance().getString("launch_file")).delete();
        welcome = start();
        // No countdown label: the ad layout was never shown.
        assertNull(welcome.findViewById(R.id.tv_time));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLaunchAdOfAnotherTypeEndsByItself() throws IOException {
        cacheAd("url", "", 2);
        // Overwrites the type 0 that cacheAd writes; the ad still ends by its time.
        ChatPreferences.getInstance().put("launch_type", "1");
        start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The launch ad as UpdateLaunchHelper caches it once its image is downloaded. */
    private void cacheAd(String jumpType, String jumpId, int seconds) throws IOException {
        // Writes a few bytes to the cache dir so that launch_file names a file that exists; the
        // file-deleting case relies on this path.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "launch.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ChatPreferences prefs = ChatPreferences.getInstance();
        prefs.put("launch_file", image.getPath());
        prefs.put("launch_type", "0");
        // launch_time is stored as an int, the other keys as strings.
        prefs.put("launch_time", seconds);
        prefs.put("launch_link", "");
        prefs.put("launch_jump_type", jumpType);
        prefs.put("launch_jump_id", jumpId);
    }

    private void loginByCode(String phone) {
        // The server's store issues the code for this phone; the login then runs to its first
        // result on the test thread.
        String captcha = app.server.store().sendCaptcha(phone);
        LoginApiImpl.getInstance().loginByCode("+86", phone, captcha).toBlocking().first();
    }

    private static WelcomeActivity start() {
        // Drops the controller; a case that must pause and resume uses launch instead.
        return launch().get();
    }

    /** Starts the app as the launcher does. */
    private static ActivityController<WelcomeActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        // setup runs create, start and resume; idle then runs what is due now, but not delayed
        // posts such as the ad's ticks.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static Intent nextStarted() {
        // The next started intent not yet read, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
