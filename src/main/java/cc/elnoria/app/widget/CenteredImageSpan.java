/*
 * Draws a bitmap inline in text, centered vertically in its line. When asked for metrics, getSize
 * rewrites them so the line is tall enough for the image, and it reports the drawable's width.
 * draw then moves the image to the middle of the line's top and bottom.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = fontHeight / 2;
            // Example: a font height of 40 and a drawable height of 60 give centerY 20, ascent
            // -(30+10) = -40 and descent 30-10 = 20. The result is a 60px span raised by a quarter
            // of the font height.
            int fontTop = -(drHeight / 2 + centerY / 2);
            int fontBottom = drHeight / 2 - centerY / 2;

            fm.ascent = fontTop;
            fm.descent = fontBottom;
            fm.top = fontTop;
            fm.bottom = fontBottom;
        }

        // The span's advance is the right edge of the drawable bounds.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Example: top 0, bottom 80 and bounds bottom 60 give transY 10, which leaves 10px above
        // and below the image.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
