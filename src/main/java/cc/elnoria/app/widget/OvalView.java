/*
 * Fills a shape whose top edge is a quadratic curve and whose other edges are straight. The curve
 * starts at the top-left, dips toward the middle and returns to the top-right, and the shape
 * closes along a bottom edge 18dp down. The path is built once at construction from the screen
 * width, not from this view's measured size.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;

public class OvalView extends View {

    public int width;
    public Paint paint;
    /**
     * Pixel coordinates relative to the view's top-left corner; the path starts at (0, 0) because
     * no moveTo is made.
     */
    Path path = new Path();
    private Context context;

    public OvalView(Context context) {
        this(context, null);
    }

    public OvalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initShape();
    }

    private void initShape() {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.color_F8));
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        // Screen width, so the shape spans the full screen whatever width this view is laid out
        // at.
        width = ScreenUtils.getScreenWidth(context);
        float y1 = ScreenUtils.dpToPxFloat(context, 18);
        Logger2.e("OvalView", "y1 = " + y1);
        // With endpoints at y = 0 and the control point at y = y1, the curve's lowest point is y1
        // / 2. At 18dp and density 3, y1 is 54 px and the curve dips to 27 px.
        path.quadTo(width / 2, y1, width, 0);
        path.lineTo(width, y1);
        path.lineTo(0, y1);
        path.lineTo(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the stored path on every pass; no measuring is overridden, so the view's size
        // comes from its layout params.
        canvas.drawPath(path, paint);
    }
}
