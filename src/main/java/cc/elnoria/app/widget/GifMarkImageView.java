/*
 * Image view that paints a small GIF badge bitmap in its bottom-right corner, on top of its normal
 * content, while gifFlag is set. setImagePath sets the flag from whether the path ends in ".gif",
 * ignoring case.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cc.elnoria.app.R;

/**
 * 在图片右下角绘制gif标志
 */
public class GifMarkImageView extends android.support.v7.widget.AppCompatImageView {
    /**
     * Badge size and margin start in dp and are turned into pixels in the constructor.
     */
    private int markWidth = 20;
    private int markHeight = 10;
    private int markMargin = 3;
    private boolean gifFlag; // gif标志

    public GifMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float scale = context.getResources().getDisplayMetrics().density;
        // Compound assignment truncates back to int; at density 1.5 this gives a width of 30, a
        // height of 15 and a margin of 4 (3 × 1.5 = 4.5).
        markWidth *= scale;
        markHeight *= scale;
        markMargin *= scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(gifFlag) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The starting coordinates are placeholders; all four edges are replaced below.
            Rect rect = new Rect(0, 0, 50, 50);
            // Places the badge markMargin pixels in from the right and bottom edges of the canvas.
            rect.left = width - markWidth - markMargin;
            rect.right = width - markMargin;
            rect.top = height - markHeight - markMargin;
            rect.bottom = height - markMargin;
            Bitmap imgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_flag_gif)).getBitmap();
            // A null source rectangle draws the whole bitmap, scaled into rect.
            canvas.drawBitmap(imgBitmap, null, rect, null);
        }
    }

    public void setGifFlag(boolean gifFlag) {
        // An unchanged flag returns early, so no redraw is requested.
        if(gifFlag == this.gifFlag) {
            return;
        }
        this.gifFlag = gifFlag;
        invalidate();
    }

    /**
     * 根据图片链接判断后缀是否是gif
     *
     * @param imagePath 图片链接
     */
    public void setImagePath(String imagePath) {
        // A null path throws NullPointerException here.
        boolean gif = imagePath.toLowerCase().endsWith(".gif");
        setGifFlag(gif);
    }
}
