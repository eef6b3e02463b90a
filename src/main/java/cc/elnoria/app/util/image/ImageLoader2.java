/*
 * Static helpers that load images into Fresco SimpleDraweeViews from http(s) addresses, local file
 * paths or resources. Remote addresses can be rewritten through ImageUrlBuilder into sized
 * variants for thumbnails and low-resolution previews. When the address is not http(s), a fallback
 * drawable or color is shown instead. Several loaders attach a controller listener that, once the
 * real image size is known, rewrites the view's layout params and aspect ratio so the image keeps
 * its shape within width limits. pause and resume act on the shared Fresco pipeline, so Fresco
 * must already be initialized before any of these are used.
 */
package cc.elnoria.app.util.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StringUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Description: 图片加载类（Fresco）
 */
public class ImageLoader2 {
    private static final String TAG = "ImageLoader";

    /**
     * This is the width cap in dp for the aspect-ratio loaders. ScreenUtils.dpToPx converts it to
     * pixels each time it is used.
     */
    public static final float MAX_IMAGE_WIDTH_DP = 210f;

    // Thumbnail sizes
    public static final int THUMBNAIL_SIZE_SMALL = 50;   // 超小缩略图
    /**
     * Thumbnail sizes are in dp. buildThumbnailUrl converts them to pixels before building the
     * sized address.
     */
    public static final int THUMBNAIL_SIZE_MEDIUM = 150; // 普通缩略图

    public static final int ERROR_ICON_SIZE = 120;
    /**
     * 地址有效就加载，否则手动设置一个color
     */
    public static void setImageOrPlaceholder(SimpleDraweeView view, String url) {
        if (StringUtils.isHttpUrl(url)) {
            view.setImageURI(Uri.parse(url));
        } else {
            // R.color.color_F8 is loaded through ContextCompat.getDrawable, so a non-http address
            // produces a flat color fill.
            view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.color.color_F8));
        }
    }

    /**
     * The size by size variant is requested as the low-resolution image and shown first, and the
     * full address replaces it once loaded. Neither address is checked for http here. Passing the
     * old controller lets Fresco reuse it.
     */
    public static void loadWithLowRes(SimpleDraweeView view, String url, int size) {
        String lowResUrl = buildResizedUrl(url, size, size);

        view.setController(Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(lowResUrl))
                .setImageRequest(ImageRequest.fromUri(url)).setOldController(view.getController()).build());
    }

    /**
     * A non-http address falls back to resId only when resId is positive. With 0, the view keeps
     * whatever it showed before.
     */
    public static void setImageOrResource(SimpleDraweeView view, String url, int resId) {
        if (StringUtils.isHttpUrl(url)) {
            view.setImageURI(Uri.parse(url));
        } else if (resId > 0) {
            view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), resId));
        }
    }

    /**
     * An http(s) address loads as is; anything else is taken as a local path.
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        if (StringUtils.isHttpUrl(url)) {
            view.setImageURI(Uri.parse(url));
        } else {
            // setImageUrl ignores a null or empty value, so such a url leaves the view unchanged.
            setImageUrl(view, url);
        }
    }

    /**
     * Forwards to loadSmallThumbnail. loadMiddleImage below likewise forwards to
     * loadMediumThumbnailWithRes.
     */
    public static void loadSmallImage(SimpleDraweeView view, String url, int resId) {
        loadSmallThumbnail(view, url, resId);
    }

    public static void loadMiddleImage(SimpleDraweeView view, String url, int resId) {
        loadMediumThumbnailWithRes(view, url, resId);
    }

    /**
     * Passing 0 as the fallback means a non-http address leaves the view untouched.
     */
    public static void loadThumbnail(SimpleDraweeView view, String url) {
        loadScaledImage(view, url, THUMBNAIL_SIZE_SMALL, 0);
    }

    public static void loadSmallThumbnail(SimpleDraweeView view, String url, int resId) {
        loadScaledImage(view, url, THUMBNAIL_SIZE_SMALL, resId);
    }

    public static void loadMediumThumbnail(SimpleDraweeView view, String url) {
        // Color resource ids are positive like any resource id, so setImageOrResource accepts
        // R.color.color_F8 and shows it as a flat fill.
        loadScaledImage(view, url, THUMBNAIL_SIZE_MEDIUM, R.color.color_F8);
    }

    public static void loadMediumThumbnailWithRes(SimpleDraweeView view, String url, int resId) {
        loadScaledImage(view, url, THUMBNAIL_SIZE_MEDIUM, resId);
    }

    /**
     * The http check runs on the rebuilt address, not on the original. For example,
     * THUMBNAIL_SIZE_MEDIUM asks for a 150dp variant; if the rebuilt address is not http(s),
     * defaultResId is shown instead.
     */
    public static void loadScaledImage(SimpleDraweeView view, String url, int thumbnailSize, int defaultResId) {
        String thumbnailUrl = buildThumbnailUrl(url, thumbnailSize);
        setImageOrResource(view, thumbnailUrl, defaultResId);
    }

    /**
     * sizeDp and desiredDp are handed to buildResizedUrl unchanged as width and height. Unlike
     * buildThumbnailUrl, no dp-to-pixel conversion happens on this path.
     */
    public static void loadSizedImage(SimpleDraweeView view, String url, int sizeDp, int desiredDp, int errorResId) {
        String sizedUrl = buildResizedUrl(url, sizeDp, desiredDp);
        setImageOrResource(view, sizedUrl, errorResId);
    }

    public static String buildThumbnailUrl(String url, int sizeDp) {
        int size = ScreenUtils.dip2px(AppContext.getContext(), sizeDp);
        return new ImageUrlBuilder(url).size(size).build();
    }

    public static String buildResizedUrl(String url, int widthDp, int heightDp) {
        return new ImageUrlBuilder(url).width(widthDp).height(heightDp).build();
    }

    public static void loadAnimatedImage(SimpleDraweeView view, String gifUrl) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(gifUrl))
                .build();

        view.setController(controller);
    }

    /**
     * 异步加载图片，图片宽度不超出210dp，
     */
    public static void loadWithAspectRatio(final SimpleDraweeView view, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {

            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    // Fresco passes the image info as Object, so the cast hands it to
                    // applyAspectRatio.
                    applyAspectRatio(id, (ImageInfo) imageInfo, animatable);
                }
                public void applyAspectRatio(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }
                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();

                    // The ratio comes from the unclamped size, so capping the width below keeps
                    // the shape. For example, a 600x300 image gives ratio 2 and a width of
                    // min(600, 210dp in pixels). The WRAP_CONTENT height lets setAspectRatio
                    // derive the height as width / 2.
                    float ratio = (float) width / height;

                    int maxWidth = ScreenUtils.dpToPx(MAX_IMAGE_WIDTH_DP);

                    width = width > maxWidth ? maxWidth : width;

                    view.getLayoutParams().width = width;
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setAspectRatio(ratio);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // On failure the view becomes a fixed 130dp square showing the error page
                    // icon.
                    view.getLayoutParams().width = ScreenUtils.dpToPx(130f);

                    view.getLayoutParams().height = ScreenUtils.dpToPx(130f);
                    view.setImageResource(R.drawable.rp_error_page_icon);
                }
            };

            Uri imageUri = toFileUri(localPath);

            // With autoplay off, animated files are not started automatically.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(imageUri)
                    .setAutoPlayAnimations(false)
                    .build();
            view.setController(controller);
        }
    }

    /**
     * 异步加载图片，图片宽度不超出210dp，没有错误提示图
     */
    public static void loadWithAspectRatioNoError(final SimpleDraweeView view, String url) {
        // Unlike loadWithAspectRatio, this parses the url with Uri.parse instead of toFileUri, so
        // it needs its own scheme such as http or file. On failure the view keeps its current size
        // and shows no error icon.
        if (!TextUtils.isEmpty(url)) {
            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    applyAspectRatio(id, (ImageInfo) imageInfo, animatable);
                }

                public void applyAspectRatio(String id, @Nullable ImageInfo imageinfo, @Nullable Animatable animatable) {
                    if (imageinfo == null) {
                        return;
                    }

                    int width = imageinfo.getWidth();
                    int height = imageinfo.getHeight();

                    float ratio = (float) width / height;

                    int maxWidth = ScreenUtils.dpToPx(MAX_IMAGE_WIDTH_DP);

                    width = width > maxWidth ? maxWidth : width;
                    view.getLayoutParams().width = width;
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setAspectRatio(ratio);
                }
            };
            Uri imageUri = Uri.parse(url);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(imageUri)
                    .build();
            view.setController(controller);
        }
    }

    /**
     * 比率是通过传递过来的宽高计算比率，然后通过比率宽固定，高随着宽计算
     */
    public static void loadWithRatio( SimpleDraweeView view, int width, int height, String imageUri) {
        // Here the ratio comes from the given width and height before anything loads. For example,
        // 800 by 400 gives ratio 2; the width is capped at 210dp in pixels, and the height follows
        // from the ratio.
        float ratio = (float) width / height;
        int maxWidth = ScreenUtils.dpToPx(MAX_IMAGE_WIDTH_DP);
        width = width > maxWidth ? maxWidth : width;

        view.getLayoutParams().width = width;
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setAspectRatio(ratio);

        // Any non-http value is taken as a local path and converted with toFileUri.
        if (StringUtils.isHttpUrl(imageUri)) {
            // 网络图片Uri
            view.setImageURI(Uri.parse(imageUri));
        } else {
            // 本地图片Uri
            view.setImageURI(ImageLoader2.toFileUri(imageUri));
        }
    }

    public static void loadWithDynamicSize(final SimpleDraweeView view, String path) {
        if (!TextUtils.isEmpty(path)) {
            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    // The cast hands Fresco's Object to applyDynamicSize, which fixes the height
                    // and clamps the width.
                    applyDynamicSize(id, (ImageInfo) imageInfo, animatable);
                }

                public void applyDynamicSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }

                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();

                    // The height is fixed at 180dp. The width is ratio times that height, clamped
                    // between 50dp and three quarters of the screen width, with the upper bound
                    // winning at equality. For example, a 400x200 image gives ratio 2 and 360dp
                    // before clamping.
                    float ratio = (float) width / height;

                    int heightGoal = ScreenUtils.dpToPx(180f); // 显示高度
                    int minWidth = ScreenUtils.dpToPx(50f); // 最小显示宽度
                    int maxWidth = ScreenUtils.getScreenWidth() * 3 / 4; // 最大显示宽度

                    int widthResult = (int) (ratio * heightGoal);

                    if (widthResult >= maxWidth) {
                        widthResult = maxWidth;
                    } else if (widthResult < minWidth) {
                        widthResult = minWidth;
                    }

                    view.getLayoutParams().width = widthResult;
                    view.getLayoutParams().height = heightGoal;
                    view.setAspectRatio(ratio);
                }
            };

            // ResizeOptions caps the decode at 200 pixels wide and three quarters of the screen
            // width high, which bounds memory for large local photos. The size the view displays
            // is decided separately in the listener.
            ImageRequest lowRequest = ImageRequestBuilder.newBuilderWithSource(toFileUri(path))
                    .setResizeOptions(new ResizeOptions(200,//w
                            ScreenUtils.getScreenWidth() * 3 / 4))//max h
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(lowRequest)
                    .build();

            view.setController(controller);
        }
    }

    public static void setImageUrl(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(toFileUri(url));
        }
    }

    public static void loadSquareThumbnail(final SimpleDraweeView view, String path) {
        if (!TextUtils.isEmpty(path)) {
            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    applySquareSize(id, (ImageInfo) imageInfo, animatable);
                }

                public void applySquareSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo == null) {
                        return;
                    }

                    // The view becomes a square a quarter of the screen width on each side,
                    // whatever the image's own shape. On a 1080-pixel-wide screen that is 270 by
                    // 270.
                    int widthGoal = ScreenUtils.getScreenWidth() / 4;

                    view.getLayoutParams().width = widthGoal;
                    view.getLayoutParams().height = widthGoal;
                    view.setAspectRatio(1);
                }
            };

            // The decode is capped at a ninth of the screen width per side. On a 1080-pixel screen
            // that is 120 by 120, which is smaller than the 270-pixel square the view displays.
            ImageRequest lowRequest = ImageRequestBuilder.newBuilderWithSource(toFileUri(path))
                    .setResizeOptions(new ResizeOptions(
                            ScreenUtils.getScreenWidth() / 9,
                            ScreenUtils.getScreenWidth() / 9))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(lowRequest)
                    .build();

            view.setController(controller);
        }
    }

    /**
     * A null uri is ignored, so the view keeps its current image.
     */
    public static void setImageUri(SimpleDraweeView iv, Uri uri) {
        if (uri != null) {
            iv.setImageURI(uri);
        }
    }

    /**
     * A null path makes new File throw NullPointerException, which is caught here, printed and
     * turned into a null result. Callers such as setImageUrl and loadWithRatio pass that null on
     * to the view.
     */
    public static Uri toFileUri(String localPath) {
        try {
            return Uri.fromFile(new File(localPath));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri resourceUri(int resourceId) {
        return Uri.parse("res://" + AppInfo.getPackageName() + "/" + resourceId);
    }

    /**
     * Both resume and pause act on the single shared pipeline, so they affect every view at once.
     * pause holds queued requests until resume is called.
     */
    public static void resume() {
        Fresco.getImagePipeline().resume();
    }

    public static void pause() {
        Fresco.getImagePipeline().pause();
    }

    /**
     * An overlay color paints the tint outside the rounded corners instead of clipping the image.
     * The corners therefore look right only over a background of that same color.
     */
    public static void setRoundedCorners(SimpleDraweeView view, int tint, float corner) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setOverlayColor(tint);
        roundingParams.setCornersRadius(corner);
        view.getHierarchy().setRoundingParams(roundingParams);
    }
}
