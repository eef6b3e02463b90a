package cc.elnoria.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of YPApplication: Fresco's native loader runs in test mode.
 */
public class TestYPApplication extends YPApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
