// Stand-in for GrowingIO (com.growingio.android:vds-android-agent): the start-up settings; nothing reads them here.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
