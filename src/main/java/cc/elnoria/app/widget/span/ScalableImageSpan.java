/*
 * ImageSpan whose reserved width can come from the drawable's bounds or from a multiple of a
 * reference character's width. It can also center the drawable on the font's full line height.
 * getSize sets the space taken in the text, while draw still paints the drawable at its own
 * bounds, so scaling changes spacing, not the image size.
 */
package cc.elnoria.app.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ScalableImageSpan extends ImageSpan {

    /**
     * Passed as verticalAlignment; draw checks for it and centers on the font's top-to-bottom
     * extent instead of using ImageSpan's baseline or bottom alignment.
     */
    public static final int ALIGN_DRAWABLE_CENTER = -100;

    /**
     * Holds the width from the latest getSize call; draw does not read it.
     */
    private int mWidth;

    private float scaleFactor = -1;

    private boolean useDrawableBounds = false;

    /**
     * See {@link ImageSpan#ImageSpan(Drawable, int)}
     */
    public ScalableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Full constructor
     *
     * @param scaleFactor Multiplication factor applied to the width of the character "子" to
     *                    get the image's width; only positive values take effect.
     */
    public ScalableImageSpan(Drawable imageDrawable, int verticalAlignment, float scaleFactor) {
        this(imageDrawable, verticalAlignment);
        if (scaleFactor >= 0) {
            this.scaleFactor = scaleFactor;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        if (useDrawableBounds) {
            // With this option, super.getSize is skipped, so the font metrics passed in are not
            // adjusted to the drawable's height.
            mWidth = getDrawable().getBounds().right;
        } else {
            mWidth = super.getSize(paint, text, start, end, fm);
        }
        if (scaleFactor > 0) {
            // use the size of the character "子" to scale the image
            mWidth = (int) (paint.measureText("\u5b50") * scaleFactor);
        }
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom,
            Paint paint) {
        if (mVerticalAlignment == ALIGN_DRAWABLE_CENTER) {
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // With baseline y 100, fm.top -40, fm.bottom 10 and drawable height 30, trany is 100 -
            // 40 + (50 - 30) / 2 = 70, so the drawable spans 70 to 100 and its middle, 85, matches
            // the middle of the 60 to 110 font box.
            int trany = y + fm.top + (fm.bottom - fm.top - (b.getBounds().bottom -
                    b.getBounds().top)) / 2;
            canvas.translate(x, trany);
            b.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    public void setUseDrawableBounds(boolean isUse) {
        this.useDrawableBounds = isUse;
    }
}
