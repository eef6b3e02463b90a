package cc.elnoria.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.stubs.server.StubServer;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.amap.api.location.AMapLocationClient;
import com.hyphenate.chat.ChatServerTestHook;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share, as a JUnit rule ({@code @Rule public AppTestSupport app = new
 * AppTestSupport();}):
 * - the stand-in server, on the port the manifest's server address names, with a fresh store;
 * - the runtime permissions the manifest asks for, granted;
 * - RxJava's io and main-thread schedulers run on the test's thread, so a screen's request has
 *   its answer when the click that sent it returns (other threads: {@link #waitUntil});
 * - after each test, the app's singletons are cleared: they hold the test's Application, and
 *   Robolectric builds a new one for the next test in the same class loader.
 */
public class AppTestSupport extends ExternalResource {

    /** Singletons of the app and its stand-ins that keep an Application or its state. */
    private static final String[] SINGLETONS = {
            "cc.elnoria.app.logic.session.AccountHelper",
            "cc.elnoria.app.util.net.RetrofitClient",
            "cc.elnoria.app.module.chat.util.ChatPreferences",
            "cc.elnoria.app.core.ChatManager",
            "cc.elnoria.app.module.chat.util.MentionManager",
            "cc.elnoria.app.module.chat.repository.ContactRepositoryImpl",
            "cc.elnoria.app.module.chat.util.RedPacketUserRegistry",
            "cc.elnoria.app.module.group.GroupCache",
            "cc.elnoria.app.module.group.GroupHelper",
            "cc.elnoria.app.module.group.data.GroupRepositoryImpl",
            "cc.elnoria.app.logic.network.QiniuImageUploader",
            "cc.elnoria.app.HMSPushHelper",
            "com.ralnebex.redpacketsdk.RedPacket",
            "com.ralnebex.redpacketsdk.api.ApiUrls",
            "com.ralnebex.redpacketsdk.api.PreferenceStore",
            "com.ralnebex.redpacketui.util.WalletHelper",
            "org.greenrobot.eventbus.EventBus",
    };

    public StubServer server;

    @Override
    protected void before() {
        // Fresco's native memory can't load here: its worker dies drawing a local image, and
        // Bugly's crash handler (set by the app) would end the whole test run with it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset();
    }

    @Override
    protected void after() {
        server.stop();
        ChatServerTestHook.reset();
        AMapLocationClient.clearLocationForTest();
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        for (String name : SINGLETONS) {
            clearStatics(name);
        }
    }

    /** Signs in through the app's own account login, as the login screen does. */
    public User signIn(String account, String password) {
        return LoginApiImpl.getInstance().loginByPassword(account, password).toBlocking().first();
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (work on other threads), for 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result intent the Boxing picker stand-in hands back when the user picks this image. */
    public static Intent pickedImage(File image) {
        Intent[] result = new Intent[1];
        BoxingViewFragment picker = new BoxingViewFragment();
        Boxing.get().setupFragment(picker, (intent, medias) -> result[0] = intent);
        picker.onFinish(Collections.<BaseMedia>singletonList(new ImageMedia(image.getAbsolutePath(), image.length())));
        return result[0];
    }

    private static void clearStatics(String className) {
        try {
            Class<?> type = Class.forName(className);
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
