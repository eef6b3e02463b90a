/*
 * Shares a web link to social platforms through the Umeng share SDK. Each public share method only
 * picks a SHARE_MEDIA constant and delegates to share2. share2 builds a UMWeb with a title, a
 * description and a thumbnail, attaches a listener that reports the outcome as a toast, and starts
 * the ShareAction. drawableToBitmap supplies the fallback thumbnail from a bundled drawable when
 * no image URL is given. release2 releases the SDK's share API for a context.
 */
package cc.elnoria.app.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.Logger2;

import com.hjq.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享工具类
 */
public class ShareUtil {


    // shareWeixin

    public static void shareWeixin(final Activity activity, String imageUrl,
                                   String shareTitle, String shareDescription, String shareUrl) {

        // The five public share methods differ only in this platform constant. Every argument is
        // passed on unchanged, including nulls.
        share2(activity, SHARE_MEDIA.WEIXIN, imageUrl, shareTitle, shareDescription, shareUrl);

    }

    // shareWeixinCircle

    public static void shareWeixinCircle(Activity activity, String imageUrl,
                                         String shareTitle, String shareDescription, String shareUrl) {

        share2(activity, SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, shareTitle, shareDescription, shareUrl);

    }


    // shareQq

    public static void shareQq(Activity activity, String imageUrl,
                               String shareTitle, String shareDescription, String shareUrl) {

        share2(activity, SHARE_MEDIA.QQ, imageUrl, shareTitle, shareDescription, shareUrl);

    }


    // shareQzone

    public static void shareQzone(Activity activity, String imageUrl,
                                  String shareTitle, String shareDescription, String shareUrl) {

        share2(activity, SHARE_MEDIA.QZONE, imageUrl, shareTitle, shareDescription, shareUrl);

    }


    // shareSina

    public static void shareSina(Activity activity, String imageUrl,
                                 String shareTitle, String shareDescription, String shareUrl) {

        share2(activity, SHARE_MEDIA.SINA, imageUrl, shareTitle, shareDescription, shareUrl);

    }

    /**
     * Renders a drawable into a new bitmap at its intrinsic size. A drawable without an intrinsic
     * size reports -1, and createBitmap rejects non-positive dimensions with an
     * IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();    //取drawable的长宽

        int height = drawable.getIntrinsicHeight();

        // Opaque drawables need no alpha, so they use RGB_565 at 2 bytes per pixel instead of
        // ARGB_8888 at 4. A 100x100 opaque icon therefore takes 20,000 bytes instead of 40,000.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;    //取drawable的颜色格式

        Bitmap mBitmap = Bitmap.createBitmap(width, height, config);        //建立对应bitmap
        Canvas canvas = new Canvas(mBitmap);        //建立对应bitmap的画布
        // The bounds must cover the whole bitmap; otherwise draw would use the drawable's existing
        // bounds, which may be empty or offset.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      //把drawable内容画到画布中
        return mBitmap;
    }

    // share2

    private static void share2(final Activity activity, SHARE_MEDIA shareMedia, String imageUrl,
                               String shareTitle, String shareDescription, String shareUrl) {

        // Without a link there is nothing to share, so an empty or null URL returns silently, with
        // no toast and no callback.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        // An empty image URL falls back to the bundled share logo, converted to a bitmap.
        final UMImage umImage = (!TextUtils.isEmpty(imageUrl) ? new UMImage(activity, imageUrl)
                : new UMImage(activity, drawableToBitmap(activity.getResources().getDrawable(R.drawable.icon_share_logo))));

        final UMWeb umWeb = new UMWeb(shareUrl);
        umWeb.setTitle(shareTitle);
        umWeb.setDescription(shareDescription);
        umWeb.setThumb(umImage);

        // Each callback only shows a toast built from string resources, and onStart does nothing.
        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {

                ToastUtils.show(activity.getString(R.string.share_success));

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                Logger2.e("share", "onError " + throwable.toString());

                // Shows the throwable's message when it is non-empty, and otherwise the
                // share_failed resource text.
                String msg = "";

                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    msg = throwable.getMessage();
                } else {
                    msg = activity.getString(R.string.share_failed);
                }

                ToastUtils.show(msg);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

                ToastUtils.show(activity.getString(R.string.share_cancel));

            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        };

        ShareAction shareAction = new ShareAction(activity);
        // The description is sent twice: as the web card's description and as the accompanying
        // share text.
        shareAction.setPlatform(shareMedia).setCallback(shareListener).withMedia(umWeb).withText(shareDescription).share();

    }



    /**
     * Calls release on the UMShareAPI instance for the given context. None of the share methods
     * call it, so callers decide when to release.
     */
    public static void release2(Context context) {

        UMShareAPI.get(context).release();

    }


}
