/*
 * Exercises the main panel as it is reached from the launch screen. The tests cover tab switching,
 * the first-entry dialog and post guide, the post entry with its beta application, a downloaded
 * launch ad, the update offer, the red-packet popup and a pending community evaluation. Most tests
 * first edit the fake server's store, then signInAndStart signs in and walks WelcomeActivity to
 * MainActivity, building each screen from the intent queued before it and idling the main looper.
 * Downloads go through FileDownloader's service, which serveDownloads binds by hand and
 * waitForDownload polls. The @After hook unbinds it after every test.
 */
package cc.elnoria.app.module.mainpanel;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.fragment.MessageFragment;
import cc.elnoria.app.module.chat.util.ChatPreferences;
import cc.elnoria.app.module.community.fragment.CommunityListFragment;
import cc.elnoria.app.module.homepage.fragment.HomePageFragmentNew;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.activity.WelcomeActivity;
import cc.elnoria.app.module.mainpanel.activity.ApplyBetaPostActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.mainpanel.activity.ShowPostGuideActivity;
import cc.elnoria.app.module.mainpanel.fragment.EvaluateDialogFragment;
import cc.elnoria.app.module.mainpanel.fragment.FirstOrderDialogFragment;
import cc.elnoria.app.module.mainpanel.fragment.HomeFragment;
import cc.elnoria.app.module.page.activity.CreatePostActivity;
import cc.elnoria.app.module.person.fragment.MeFragment;
import cc.elnoria.app.widget.ExperienceEvaluationView;
import cc.elnoria.app.widget.with.WithTabLayout2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main panel, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {
    /**
     * Per-test fake server with its store, plus the signIn and waitUntil helpers.
     */
    @Rule public AppTestSupport app = new AppTestSupport();

    @After
    public void disconnectDownloads() {
        // Runs after every test, including the tests that never bound the download service.
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void loggedInUserReachesTheMainPanelAndSwitchesThroughTheFourTabs() {
        MainActivity main = signInAndStart();
        ViewPager pager = main.findViewById(R.id.viewpager);
        WithTabLayout2 tabs = main.findViewById(R.id.tab_layout2);
        View[] tabViews = {tabs.tab1Layout, tabs.tab2Layout, tabs.tab3Layout, tabs.avatarTabLayout};
        // the seed user lives in a community: the third tab is its residents' space
        Class<?>[] pages = {HomePageFragmentNew.class, MessageFragment.class, HomeFragment.class, MeFragment.class};
        // Walks from the last tab back to the first, so each click moves to a page other than the
        // one just left.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabViews[i].performClick();
            // Idles so the pager's page change and the fragment attachment run before the checks.
            shadowOf(getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(pages[i].isInstance(page));
            // The page must be attached with its view created, not merely selected.
            assertTrue(page.isAdded() && page.getView() != null);
        }
    }

    @Test
    public void firstEntryShowsTheFirstOrderDialogAndThePostGuideOnce() {
        // a user who has not moved in and was never reminded to post: the community list in the
        // third tab, the first-order dialog, the post guide
        app.server.store().user("101").put("user_checkin", "0");
        app.server.store().list("post_reminders").clear();
        MainActivity main = signInAndStart();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof CommunityListFragment);
        // startedScreens drains every queued intent, so later checks see only the screens started
        // after this point.
        assertTrue(startedScreens().contains(ShowPostGuideActivity.class.getName()));
        // The dialog is looked up by the tag under which the app shows it.
        FirstOrderDialogFragment dialog = (FirstOrderDialogFragment) main.getSupportFragmentManager().findFragmentByTag("aa");
        dialog.closeImage.performClick();
        shadowOf(getMainLooper()).idle();
        // Closing removes the fragment only once the looper has run the transaction.
        assertFalse(dialog.isAdded());

        // A second start for the same user must show neither the dialog nor the guide again.
        main = startMain();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("aa"));
        assertFalse(startedScreens().contains(ShowPostGuideActivity.class.getName()));

        // the guide: a like to try, then on to a post
        ShowPostGuideActivity guide = Robolectric.buildActivity(ShowPostGuideActivity.class).setup().get();
        // A like first, then send: the guide must start the post editor and finish itself.
        guide.findViewById(R.id.iv_like).performClick();
        guide.findViewById(R.id.tv_send).performClick();
        assertEquals(CreatePostActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void postEntryOpensTheEditorOrTheApplicationForIt() {
        MainActivity main = signInAndStart();
        WithTabLayout2 tabs = main.findViewById(R.id.tab_layout2);
        // The seed user is in beta_posters, so the add tab opens the editor directly.
        tabs.addTabLayout.performClick();
        assertEquals(CreatePostActivity.class.getName(), nextStarted().getComponent().getClassName());

        // without the right to post: the application, sent once
        app.server.store().list("beta_posters").clear();
        // With beta_posters emptied, the same tab opens the application screen instead.
        tabs.addTabLayout.performClick();
        Intent apply = nextStarted();
        assertEquals(ApplyBetaPostActivity.class.getName(), apply.getComponent().getClassName());
        // Built from the queued intent, so the screen receives the extras the panel set.
        ApplyBetaPostActivity applyScreen = Robolectric.buildActivity(ApplyBetaPostActivity.class, apply).setup().get();
        assertEquals(main.getString(R.string.apply_beta_authority), applyScreen.applyButton.getText().toString());
        // After one tap the label switches to the applied text, and the server must hold one row
        // for user 101 with status 0 and platform Android.
        applyScreen.applyButton.performClick();
        assertEquals(main.getString(R.string.has_apply_beta_authority), applyScreen.applyButton.getText().toString());
        JSONObject poster = app.server.store().find("beta_posters", "user_id", "101");
        assertEquals("0", poster.getString("beta_status"));
        assertEquals("Android", poster.getString("beta_platform"));
        // A second tap on the same screen must not add another row.
        applyScreen.applyButton.performClick();
        assertEquals(1, app.server.store().list("beta_posters").size());

        tabs.addTabLayout.performClick();
        // With an application on record, the panel passes key_beta_applied as 1; the default of 0
        // would mean the extra is missing.
        assertEquals(1, nextStarted().getIntExtra("key_beta_applied", 0));
        // a second application is refused by the server, and the screen says so
        applyScreen = Robolectric.buildActivity(ApplyBetaPostActivity.class).setup().get();
        // This screen has no intent extras, so it applies again and the server's refusal appears
        // as a toast.
        applyScreen.applyButton.performClick();
        assertEquals("已申请内测发帖权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverLaunchAdIsDownloadedAndShowsAtTheNextStart() {
        // Binds the download service before sign-in so the ad download started during start-up can
        // reach it.
        serveDownloads();
        // The served image is 6 bytes, which is the length checked after the download.
        app.server.store().putUpload("launch/spring.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2}, "image/png");
        // launch_time 3 is the countdown that the skip button shows later.
        app.server.store().list("launches").add(JSON.parseObject("{\"launch_id\":\"7\",\"launch_url\":\""
                + app.server.host() + "/launch/spring.png\",\"launch_video\":\"0\",\"launch_time\":\"3\","
                + "\"launchable_type\":\"topic\",\"launchable_id\":\"12\",\"launch_link\":\"\"}"));
        signInAndStart();
        File image = new File(Environment.getExternalStorageDirectory(), "with/launch/image");
        // The download counts as done once the app stores the file's path under launch_file in its
        // preferences.
        waitForDownload(() -> image.getPath().equals(ChatPreferences.getInstance().getString("launch_file")));
        assertEquals(6, image.length());

        WelcomeActivity welcome = launch();
        TextView skip = welcome.findViewById(R.id.tv_time);
        // The countdown starts from the ad's launch_time.
        assertEquals("3 跳过", skip.getText().toString());
        // the server drops the ad meanwhile: once on the main panel the cached one goes too
        app.server.store().list("launches").clear();
        // Skipping goes straight to the main panel.
        skip.performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Idling lets the panel's launch check come back empty and remove the cached image.
        shadowOf(getMainLooper()).idle();
        assertFalse(image.exists());
        // With no cached ad, the next launch screen has no countdown view at all.
        assertNull(launch().findViewById(R.id.tv_time));
    }

    @Test
    public void newerVersionIsDownloadedThenOfferedForInstall() throws Exception {
        serveDownloads();
        // The package is only these bytes; the test compares just their length and content.
        byte[] apk = "PK apk 2.10.0".getBytes();
        app.server.store().putUpload("apk/elnoria-2.10.0.apk", apk, "application/vnd.android.package-archive");
        // Turning the first device row into JSON text and parsing it back gives a separate copy,
        // which is changed and added as a second row.
        JSONObject version = JSON.parseObject(JSON.toJSONString(app.server.store().list("devices").get(0)));
        version.put("device_version", "2.10.0"); // after 2.8.2 by number, not by text
        // device_file points at the upload on the fake server's host.
        version.put("device_file", app.server.host() + "/apk/elnoria-2.10.0.apk");
        // The test later edits and removes this same object and expects the server to see those
        // changes.
        app.server.store().list("devices").add(version);
        // the update downloads by itself on wifi only
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Start-up runs the version check and, on wifi, the download.
        signInAndStart();
        // The download lands under external storage, named by its version.
        File file = new File(Environment.getExternalStorageDirectory(), "with/apk/2.10.0.apk");
        // Polls until the file reaches the full length of the served bytes.
        waitForDownload(() -> file.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // A fresh start with the file already in place must offer the install through the update
        // dialog.
        startMain();
        Dialog dialog = updateDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // No forced version is set yet, so the close button shows.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        // OK must start a view intent typed with the package MIME type.
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // at or above the forced version the dialog cannot be closed; the version installed: no offer
        version.put("device_force_version", "2.8.2");
        // With device_force_version now set on the same row, this start must hide the dialog's
        // close button.
        startMain();
        assertEquals(View.GONE, updateDialog().findViewById(R.id.iv_close).getVisibility());
        // Removing the added row takes the newer version away.
        app.server.store().list("devices").remove(version);
        // Clears the recorded dialogs so that updateDialog cannot find the one left from the
        // previous start.
        ShadowDialog.reset();
        startMain();
        assertNull(updateDialog());
    }

    @Test
    public void redPacketPopupOpensItsPageAndCloses() {
        // The popup image is a 4-byte upload, referenced by a prefixed key in the ad row.
        app.server.store().putUpload("ads/hongbao.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}, "image/png");
        // complex_id is empty; web_url points at a page on the fake server, which the popup must
        // open.
        app.server.store().list("red_packet_ads").add(JSON.parseObject("{\"mime\":\"image/png\",\"url\":\"qiniu:ads/hongbao.png\","
                + "\"web_url\":\"" + app.server.host() + "/v_2/agreement\",\"complex_id\":\"\"}"));
        MainActivity main = signInAndStart();
        // Goes two parents up from the tab bar to the panel's root, where the popup is expected as
        // the second child.
        ViewGroup root = (ViewGroup) ((View) main.findViewById(R.id.tab_layout2).getParent()).getParent();
        View popup = root.getChildAt(1);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_image).getVisibility());
        // Tapping the popup opens the web page screen with web_url passed through as an extra.
        popup.performClick();
        Intent page = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.server.host() + "/v_2/agreement", page.getStringExtra("web_url"));
        // Closing hides the whole popup view, not only its image.
        popup.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void pendingEvaluationOfTheUsersCommunityShowsItsDialog() throws InterruptedException {
        // the seed user's June evaluation of their community is waiting
        MainActivity main = signInAndStart();
        // The evaluation dialog is shown under the tag "show" and carries the pending evaluation's
        // id, 602.
        EvaluateDialogFragment dialog = (EvaluateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("show");
        assertEquals("602", dialog.getArguments().getString("evaluateId"));
        // nothing rated: the first category asks for a rating, nothing is sent, no loading shows
        Dialog shown = ShadowDialog.getLatestDialog();
        dialog.getView().findViewById(R.id.tv_submit).performClick();
        assertEquals(main.getString(R.string.evaluation_air_no), ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());

        // rated, a moment later (a second tap within a second counts as a double tap)
        Thread.sleep(1100);
        // Clicks the fourth option in each of the five category views.
        for (int id : new int[]{R.id.ee_air, R.id.ee_sanitation, R.id.ee_equipment, R.id.ee_respond, R.id.ee_safeguard}) {
            ((ExperienceEvaluationView) dialog.getView().findViewById(id)).fourCheckBox.performClick();
        }
        dialog.getView().findViewById(R.id.tv_submit).performClick();
        JSONObject evaluate = app.server.store().find("evaluates", "evaluate_id", "602");
        assertEquals("1", evaluate.getString("evaluate_status"));
        // For these five ratings the server must record status 1 and evaluate_hardware 20.
        assertEquals("20", evaluate.getString("evaluate_hardware"));
        // The dialog is dismissed through the looper after the server answers.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // once evaluated: no dialog
        assertNull(startMain().getSupportFragmentManager().findFragmentByTag("show"));
    }

    /**
     * Returns the first recorded dialog that is still showing and has a tv_ok view, or null if
     * there is none.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_ok) != null) return dialog;
        }
        return null;
    }

    /** Signs the seed user in (and into chat, as the app's login does), then starts the app. */
    private MainActivity signInAndStart() {
        // Signs in against the fake server first, because the chat login takes the user that this
        // produces.
        app.signIn("linwei", "linwei2019");
        LoginHelper.loginEaseMob(RuntimeEnvironment.getApplication(), AccountHelper.getUser(), LoginHelper.REGISTER_TO_OTHER);
        return startMain();
    }

    /** Starts the app from its launcher activity and follows it to the main panel. */
    private MainActivity startMain() {
        // Expects the launch screen's MainActivity intent to be the first one queued; anything
        // queued ahead of it fails the assertion.
        launch();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the queued intent so the panel receives its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idles so fragment transactions and posted start-up work run before the caller checks
        // anything.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return welcome;
    }

    /** The screens started since the last look, by class name. */
    private static List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        // Pops intents until the queue is empty, so a second call made straight after returns an
        // empty list.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static Intent nextStarted() {
        // Reads the application's queue of started activities; the tests also use it for screens
        // such as the guide.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, its clock too (FileDownloader reports at intervals), until the condition holds. */
    private static void waitForDownload(Callable<Boolean> condition) {
        // Each poll advances the main looper's clock by 20 ms so that timed messages come due,
        // then checks the condition; waitUntil does the repeating.
        AppTestSupport.waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** FileDownloader's service answers the app's binding, as Android starts it (Robolectric binds nothing). */
    private static void serveDownloads() {
        Application context = RuntimeEnvironment.getApplication();
        // Targets the separate-process variant of the service.
        Intent intent = new Intent(context, FileDownloadService.SeparateProcessService.class);
        // Creates the service and takes the binder it returns for this intent.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        // Registers that binder so that a bindService call with this intent receives it.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        // here the service shares the app's process: its handler took the snapshot flow, which
        // the app's side receives in its own process
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }
}
