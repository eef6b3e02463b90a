/*
 * Implements Boxing's crop step with uCrop. onStartCrop opens the cropper for a picked file, using
 * the size, aspect ratio and destination from Boxing's crop option. onCropFinish later reads the
 * cropped file's Uri from the returned Intent, and the two calls are paired through requestCode
 * and the activity result that uCrop delivers.
 */
package cc.elnoria.app.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

public class UCropLauncher implements com.bilibili.boxing.loader.IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, @NonNull final BoxingCropOption option, @NonNull String path, int requestCode) {
        Uri source = new Uri.Builder().scheme("file").appendPath(path).build();
        UCrop.Options ucropOptions = new UCrop.Options();
        // PNG output matches the .png names that BoxingConfigs builds for crop destinations.
        ucropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
        ucropOptions.withMaxResultSize(option.getMaxWidth(), option.getMaxHeight());
        ucropOptions.withAspectRatio(option.getAspectRatioX(), option.getAspectRatioY());
        UCrop.of(source, option.getDestination()).withOptions(ucropOptions).start(context, fragment, requestCode);
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent result) {
        if (result == null) {
            return null;
        }
        if (UCrop.getError(result) != null) {
            return null;
        }
        return UCrop.getOutput(result);
    }
}
