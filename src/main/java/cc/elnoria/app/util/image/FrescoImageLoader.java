/*
 * Implements Boxing's media loader on top of Fresco, so the picker can show grid thumbnails and
 * full-size previews. The constructor initializes Fresco with downsampling and a size-limited disk
 * cache under Boxing's cache directory. It has to run before any display method, because those
 * build Fresco requests and controllers. Thumbnails are decoded at the cell size. Full images go
 * to a zoomable PhotoDraweeView, which is resized once the image arrives, and success or failure
 * is reported through the Boxing callback.
 */
package cc.elnoria.app.util.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Description: media loader backed by Fresco
 */
public class FrescoImageLoader implements com.bilibili.boxing.loader.IBoxingMediaLoader {
    /**
     * These are the disk cache limits: 100 MB normally, 60 MB when the device reports low disk
     * space and 20 MB when space is very low. ByteConstants.MB is 1024 * 1024 bytes.
     */
    private static final int VERY_LOW_DISK_CACHE_SIZE = 20 * ByteConstants.MB;
    private static final int LOW_DISK_CACHE_SIZE = 60 * ByteConstants.MB;
    private static final int MAX_DISK_CACHE_SIZE = 100 * ByteConstants.MB;
    /**
     * This subdirectory is created inside Boxing's cache directory and holds Fresco's main disk
     * cache.
     */
    private static final String CACHE_DIR_NAME = "ImagePipeLine";

    public FrescoImageLoader(@NonNull Context appContext) {
        init(appContext);
    }

    /**
     * When Boxing reports no cache directory, this throws IllegalStateException before
     * Fresco.initialize is reached. Otherwise the disk cache config is attached to the builder
     * first, and Fresco is initialized last with the finished configuration.
     */
    private void init(Context context) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true);
        final String cacheDir = com.bilibili.boxing.utils.BoxingFileHelper.getCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalStateException("the cache dir is null");
        }
        if (!TextUtils.isEmpty(cacheDir)) {
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(new File(cacheDir))
                    .setBaseDirectoryName(CACHE_DIR_NAME)
                    .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                    .setMaxCacheSizeOnLowDiskSpace(LOW_DISK_CACHE_SIZE)
                    .setMaxCacheSizeOnVeryLowDiskSpace(VERY_LOW_DISK_CACHE_SIZE).build();
            builder.setMainDiskCacheConfig(diskCacheConfig);
            builder.setDownsampleEnabled(true);
        }
        Fresco.initialize(context, builder.build());
    }

    @Override
    public void displayThumbnail(@NonNull ImageView imageView, @NonNull String uri, int width, int height) {
        SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(uri))).setResizeOptions(new ResizeOptions(width, height)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
        draweeView.setController(controller);
    }

    @Override
    public void displayRaw(@NonNull ImageView imageView, @NonNull String uri, int width, int height, final com.bilibili.boxing.loader.IBoxingCallback callback) {
        String uriTarget = "file://" + uri;
    }

    /**
     * The view must be a PhotoDraweeView. Passing the view's previous controller lets Fresco reuse
     * it when the same view switches to another file.
     */
    @Override
    public void displayRaw(final View imageView, final String uri, final com.bilibili.boxing.loader.IBoxingCallback callback) {
        final PhotoDraweeView photoView = (PhotoDraweeView) imageView;

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.fromFile(new File(uri)));
        controller.setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo,
                                        Animatable animatable) {
                // Fresco delivers the image info as Object, so it is cast to ImageInfo and handled
                // in applyFinalImage.
                applyFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            public void applyFinalImage(String id, final ImageInfo imageInfo,
                                        Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                // PhotoDraweeView needs the real pixel size to set its zoom and scale bounds.
                // onSuccess fires only after that update, and not at all when imageInfo is null.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // The Fresco throwable is passed to the callback's onFail. A null callback simply
                // means no report is made.
                super.onFailure(id, throwable);
                if (callback != null) {
                    callback.onFail(throwable);
                }
            }
        });

        photoView.setController(controller.build());
    }

}
