/*
 * FrameLayout showing a circular main image with two optional overlay images, a mark and a top
 * mark. The constructors read sizes from attributes, then init inflates the layout into this view
 * and sizes the children from those sizes. The setters load images through ImageLoader2 and toggle
 * the overlays' visibility. setTopMarkHidden also resizes the parent frame to fit the top mark.
 * Clipping is turned off so the top mark can draw past the frame.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.res.AppStyleables;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ScreenUtils;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class WithTwoImageView extends FrameLayout {
    private SimpleDraweeView imageBig;
    private SimpleDraweeView imageMark;
    private SimpleDraweeView imageMarkTop;
    private FrameLayout    frameParent;

    private Context context;

    private int width;
    private int height;
    /**
     * Read only during init, so assigning these later does not resize the mark.
     */
    public int markWidth;
    public int markHeight;
    private int markVisibility      = GONE;
    private int topMarkVisibility   = GONE;
    /**
     * Fraction of the main image's width and height used for the top mark.
     */
    private static final double MARK_SCALE = 0.34;

    public WithTwoImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public WithTwoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public WithTwoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Styleable values are read by index: 0 is height, 1 is width, 2 is mark height and 3 is
        // mark width.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.WITHTwoImageView);
        // Defaults are 46dp for the main image and 13dp for the mark, converted to pixels.
        height = (int) typedArray.getDimension(0, ScreenUtils.dp2px(46f));
        width = (int) typedArray.getDimension(1, ScreenUtils.dp2px(46f));
        markHeight = (int) typedArray.getDimension(2, ScreenUtils.dp2px(13f));
        markWidth = (int) typedArray.getDimension(3, ScreenUtils.dp2px(13f));
        typedArray.recycle();
        // init must run after the fields above are set, because it sizes the children from them.
        init();
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void init() {
        // Passing true makes the inflated views children of this view, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_two_image_view, this, true);
        imageBig = (SimpleDraweeView) findViewById(R.id.image_big);
        imageMark = (SimpleDraweeView) findViewById(R.id.image_mark);
        imageMarkTop = (SimpleDraweeView) findViewById(R.id.image_mark_top);
        frameParent = (FrameLayout) findViewById(R.id.fl_parent);

        imageMark.setVisibility(markVisibility);
        imageMarkTop.setVisibility(topMarkVisibility);

        ViewGroup.LayoutParams params = imageBig.getLayoutParams();
        // The main image and its parent frame are made one pixel larger than the configured size.
        params.width = width + 1;
        params.height = height + 1;
        imageBig.setLayoutParams(params);
        RoundingParams roundingParams = imageBig.getHierarchy().getRoundingParams();
        // Circle rounding is applied only when the hierarchy already has rounding params; a null
        // is written back as it is.
        if (roundingParams != null) {
            roundingParams.setRoundAsCircle(true);
        }
        imageBig.getHierarchy().setRoundingParams(roundingParams);

        ViewGroup.LayoutParams paramsParent = frameParent.getLayoutParams();
        paramsParent.width = width + 1;
        paramsParent.height = height + 1;
        frameParent.setLayoutParams(paramsParent);

        ViewGroup.LayoutParams layoutParams = imageMark.getLayoutParams();
        layoutParams.width = markWidth;
        layoutParams.height = markHeight;
        imageMark.setLayoutParams(layoutParams);

        //topImage
        FrameLayout.LayoutParams layoutParamsTop = (LayoutParams) imageMarkTop.getLayoutParams();
        // Example: a width and height of 92px give a 31px top mark (92 × 0.34 = 31.28, truncated).
        layoutParamsTop.width = (int)(width*MARK_SCALE);
        layoutParamsTop.height = (int)(height*MARK_SCALE);
        // A negative top margin of a tenth of the main image's layout width (93 gives -9) lifts
        // the mark above the frame. setTopMarkHidden(false) later resets this margin to 0.
        layoutParamsTop.setMargins(0, -(int)(params.width *0.1),0,0);
        imageMarkTop.setLayoutParams(layoutParamsTop);
    }

    /**
     * Unlike setTopMarkImageUrl, this changes only visibility and leaves the parent frame's size
     * alone.
     */
    public void setTopMark(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.loadImage(imageMarkTop, url);
            imageMarkTop.setVisibility(VISIBLE);
        } else {
            imageMarkTop.setVisibility(GONE);
        }
    }

    public void setTopMarkVisible(int visibleCode) {
        // Passes any visibility constant straight through.
        if (imageMarkTop != null)
            imageMarkTop.setVisibility(visibleCode);
    }

    /**
     * A non-empty url passes false to setTopMarkHidden, which shows the mark and makes the parent
     * taller.
     */
    public void setTopMarkImageUrl(String topMarkImageUrl) {
        if (!TextUtils.isEmpty(topMarkImageUrl)) {
            ImageLoader2.loadImage(imageMarkTop, topMarkImageUrl);
            setTopMarkHidden(false);
        } else {
            setTopMarkHidden(true);
        }
    }

    /**
     * true hides the top mark; false shows it and makes the parent taller to fit it
     */
    public void setTopMarkHidden(boolean isHidden){
        if (isHidden){
            imageMarkTop.setVisibility(GONE);

            ViewGroup.LayoutParams params = frameParent.getLayoutParams();
            // Restores the frame to exactly width by height, dropping the extra pixel that init
            // added.
            params.width = width ;
            params.height = height ;
            frameParent.setLayoutParams(params);
        }else {
            imageMarkTop.setVisibility(VISIBLE);

            ViewGroup.LayoutParams params = frameParent.getLayoutParams();
            params.width = width ;
            // Example: a height of 92 gives a frame 101 tall, which holds the mark inside the
            // frame now that its margin is 0.
            params.height = (int) (height * 1.1) ;
            frameParent.setLayoutParams(params);


            FrameLayout.LayoutParams layoutParamsTop = (LayoutParams) imageMarkTop.getLayoutParams();
            layoutParamsTop.width = (int)(width*MARK_SCALE);
            layoutParamsTop.height = (int)(height*MARK_SCALE);
            layoutParamsTop.setMargins(0, 0,0,0);
            imageMarkTop.setLayoutParams(layoutParamsTop);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setTopMarkImageDrawable(int drawId) {
        // Sets the drawable as the view background instead of loading an image.
        // Context.getDrawable needs API 21.
        imageMarkTop.setBackground(context.getDrawable(drawId));
        imageMarkTop.setVisibility(VISIBLE);
    }

    /**
     * true hides the mark and false shows it.
     */
    public void setMarkHidden(boolean isHidden) {
        if (isHidden) {
            imageMark.setVisibility(View.GONE);
        } else {
            imageMark.setVisibility(View.VISIBLE);
        }
    }

    public void setMarkImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadImage(imageMark, imageUrl);
            imageMark.setVisibility(VISIBLE);
        } else {
            imageMark.setVisibility(GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setMarkImageDrawable(int drawId) {
        imageMark.setBackground(context.getDrawable(drawId));
        imageMark.setVisibility(VISIBLE);
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        // An empty url leaves whatever image was shown before. R.color.color_F8 is passed to the
        // loader alongside the url.
        if (!TextUtils.isEmpty(imageSmallUrl)) {
            ImageLoader2.loadSmallImage(imageBig, imageSmallUrl, R.color.color_F8);
        }
    }

    public void setImageMiddleUrl(String imageMiddleUrl) {
        if (!TextUtils.isEmpty(imageMiddleUrl)) {
            ImageLoader2.loadMiddleImage(imageBig, imageMiddleUrl, R.color.color_F8);
        }
    }
}
