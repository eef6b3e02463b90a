// Stand-in for Boxing (com.bilibili:boxing): the image loader the app hands in (its FrescoImageLoader).
package com.bilibili.boxing.loader;

import android.view.View;
import android.widget.ImageView;

public interface IBoxingMediaLoader {

    /** Shows the file at absPath as a thumbnail of about width x height. */
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    /** Shows the file at absPath whole; callback may be null. */
    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);

    /** Shows the file at absPath whole in a view that zooms; callback may be null. */
    void displayRaw(View img, String absPath, IBoxingCallback callback);
}
