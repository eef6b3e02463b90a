// Stand-in for Boxing (com.bilibili:boxing): holds the app's media loader; the picker shows thumbnails through it.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public class BoxingMediaLoader {

    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    /** Does nothing until init has been given a loader. */
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        if (loader != null) {
            loader.displayThumbnail(img, absPath, width, height);
        }
    }
}
