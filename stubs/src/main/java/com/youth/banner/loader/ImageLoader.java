// Stand-in for Banner 1.4 (com.youth.banner:banner): makes each page's view and loads an image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The app's loaders override displayImage with either an ImageView or a View parameter; the
 * banner calls the View one, which hands over to the ImageView one unless it is overridden.
 */
public abstract class ImageLoader {

    public void displayImage(Context context, Object path, View imageView) {
        displayImage(context, path, (ImageView) imageView);
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
    }

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
