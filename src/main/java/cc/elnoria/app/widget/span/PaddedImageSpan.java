package cc.elnoria.app.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class PaddedImageSpan extends ScalableImageSpan {

    /**
     * The left padding, in pixels
     */
    private int paddingLeft = 0;

    /**
     * The right padding, in pixels
     */
    private int paddingRight = 0;

    /**
     * The y offset padding
     */
    private int mOffsetY = 0;
    /**
     * See {@link ScalableImageSpan#ScalableImageSpan(Drawable, int)}
     *
     * @param drawable          The Drawable to be drawn.
     * @param verticalAlignment The vertical alignment of the span
     * @param paddingLeft       The padding on the left side
     * @param paddingRight      The padding on the right side
     */
    public PaddedImageSpan(Drawable drawable, int verticalAlignment, int paddingLeft, int
            paddingRight) {
        super(drawable, verticalAlignment);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;

    }

    public PaddedImageSpan(Drawable d, int verticalAlignment, int paddingLeft, int
            paddingRight, int offsetY) {
        this(d, verticalAlignment, paddingLeft, paddingRight);
        this.mOffsetY = offsetY;
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint
            .FontMetricsInt fm) {
        // Without padding, the parent's width, including any scaling, is used as is.
        if (paddingLeft == 0 && paddingRight == 0) {
            return super.getSize(paint, text, start, end, fm);
        } else {
            // super still runs for its effect on mWidth and fm. The width returned is intrinsic
            // width plus both paddings, ignoring scaleFactor and useDrawableBounds.
            super.getSize(paint, text, start, end, fm);
            return getDrawable().getIntrinsicWidth() + paddingLeft + paddingRight;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int
            top, int y, int bottom, Paint paint) {
        canvas.save();
        // padded x
        float paddedX = x + paddingLeft;
        // A positive offsetY moves the image down, and restore keeps the shift from reaching later
        // drawing.
        canvas.translate(0, mOffsetY);
        super.draw(canvas, text, start, end, paddedX, top, y, bottom, paint);
        canvas.restore();
    }
}
