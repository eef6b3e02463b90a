// Stand-in for GrowingIO (com.growingio.android:vds-android-agent): analytics that records nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.view.View;

import org.json.JSONObject;

import java.util.List;

/**
 * Every method here ignores its arguments and records nothing, unlike the GrowingIO SDK, whose
 * tracking calls record events.
 */
public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private GrowingIO() {
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static void trackBanner(View banner, List<String> imageIds) {
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO clearUserId() {
        return this;
    }

    public GrowingIO setPeopleVariable(String key, String value) {
        return this;
    }

    public GrowingIO setAppVariable(String key, String value) {
        return this;
    }

    public void track(String eventKey) {
    }

    public void track(String eventKey, JSONObject variables) {
    }
}
