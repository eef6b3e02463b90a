/*
 * Builds Boxing picker configurations for choosing one image, either as is or followed by a square
 * crop. Both crop variants get their output target from buildCropUri, which names the file after
 * the current time in milliseconds. Each call therefore points the crop at a new PNG file under
 * the given path. All three configurations use the same placeholder image and camera icon.
 */
package cc.elnoria.app.util.image;

import android.net.Uri;

import cc.elnoria.app.R;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;

import java.util.Locale;

public class BoxingConfigs {


    /**
     * Single-image pick config with a crop target from buildCropUri. It matches
     * createLargeCroppedConfig except for 600 in place of 900 in the withMaxResultSize call.
     */
    public static BoxingConfig createCroppedConfig(String childPath){
        Uri uri = buildCropUri(childPath);
        BoxingCropOption boxingCropOption = new BoxingCropOption(uri).aspectRatio(1, 1).withMaxResultSize(600, 600);
        BoxingConfig singleConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(boxingCropOption)
                .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image)
                .needCamera(R.drawable.ic_boxing_camera_white);
        return singleConfig;
    }

    /**
     * No crop option is attached, so the picked image is returned uncropped.
     */
    public static BoxingConfig createSingleImageConfig(){
        return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).
                withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image)
                .needCamera(R.drawable.ic_boxing_camera_white);

    }

    /**
     * Identical to createCroppedConfig except that the cropped result is capped at 900 by 900.
     */
    public static BoxingConfig createLargeCroppedConfig(String childPath) {
        Uri uri = buildCropUri(childPath);
        BoxingCropOption boxingCropOption = new BoxingCropOption(uri).aspectRatio(1, 1).withMaxResultSize(900, 900);
        BoxingConfig singleConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(boxingCropOption)
                .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image)
                .needCamera(R.drawable.ic_boxing_camera_white);
        return singleConfig;
    }

    private static Uri buildCropUri(String childPath) {
        return new Uri.Builder().scheme("file")
                .appendPath(childPath)
                .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                .build();
    }

}
