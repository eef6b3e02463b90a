/*
 * Runs in Application.onCreate, before any activity of the process starts, and calls the init step
 * of each library and app-level singleton in one fixed order, so later code can use them without
 * setting them up.
 */
package cc.elnoria.app;

import android.app.Application;

import cc.elnoria.app.core.AnalyticsTracker;
import cc.elnoria.app.core.ChatManager;
import cc.elnoria.app.core.CoreInitializer;
import cc.elnoria.app.core.RedPacketManager;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.util.RedPacketGroupMemberLoader;
import cc.elnoria.app.module.chat.util.RedPacketUserRegistry;
import cc.elnoria.app.util.MiPushUtils;
import cc.elnoria.app.util.image.FrescoImageLoader;
import cc.elnoria.app.util.image.UCropLauncher;
import cc.elnoria.app.util.other.AppContext;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.loader.BoxingMediaLoader;
import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import org.litepal.LitePal;

/**
 * Initialises, once per process, what the app's classes expect to be ready before first use.
 * AppContext comes first: ProcessUtils and the helpers below read it.
 */
public class YPApplication extends Application {

    /**
     * Passed to CrashReport below; with BuildConfig.DEBUG as the third argument, the crash
     * reporter runs in debug mode only in debug builds.
     */
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // LitePal needs its context before any LitePalSupport model, such as Contact or
        // MemberShip, is saved or queried.
        LitePal.initialize(this);
        AccountHelper.init(this);
        // FrescoImageLoader initialises Fresco, which the drawee views need.
        BoxingMediaLoader.getInstance().init(new FrescoImageLoader(this));
        BoxingCrop.getInstance().init(new UCropLauncher());
        ToastUtils.init(this);
        FileDownloader.setup(this);
        CoreInitializer.init(this);
        AnalyticsTracker.init(this);
        MiPushUtils.init(this);
        CrashReport.initCrashReport(this, BUGLY_APP_ID, BuildConfig.DEBUG);
        ChatManager.getInstance().init(this);
        RedPacketManager.init(this);
        // Runs last, after ChatManager and RedPacketManager are initialised, and gives the
        // registry its group member loader.
        RedPacketUserRegistry.getInstance().setProvider(new RedPacketGroupMemberLoader());
    }
}
