/*
 * Draws a three-by-three guide grid over its bounds and fades it out. Each third line is a
 * one-pixel white stroke with a translucent grey stroke one pixel to each side. A ValueAnimator
 * drives the shared mAlpha from 1 to 0, and draw reads it on every frame. setBounds snaps it back
 * to 1 and restarts the fade, so the grid reappears each time the drawable is resized or moved.
 */
package cc.elnoria.app.module.page.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class RuleOfThirdsDrawable extends Drawable {
    private Paint innerPaint;
    private Paint outerPaint;
    private ValueAnimator mAnimator = new ValueAnimator();
    /**
     * Shared by the animator callback, setBounds and draw; 1 is fully shown and 0 is invisible.
     */
    private float mAlpha = INITIAL_ALPHA;

    private static final int INNER_COLOR = 0xFFFFFFFF;
    private static final int OUTER_COLOR = 0x44888888;

    private static final float INITIAL_ALPHA = 1f;
    private static final long ANIMATION_DURATION = 300;
    private static final long ANIMATION_START_DELAY = 300;

    protected RuleOfThirdsDrawable() {
        //setStrokeWidth（px) 设置线宽
        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(INNER_COLOR);
        innerPaint.setStrokeWidth(1);


        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setColor(OUTER_COLOR);
        outerPaint.setStrokeWidth(1);

        //动画相关
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setStartDelay(ANIMATION_START_DELAY);
        // After a 300 ms delay, fades linearly from fully shown to invisible over 300 ms.
        mAnimator.setFloatValues(INITIAL_ALPHA, 0);
        // animatorUpdateListener is a field initializer, so it is already assigned when the
        // constructor body runs, even though it is declared below.
        mAnimator.addUpdateListener(animatorUpdateListener);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener
            = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mAlpha = (float) animation.getAnimatedValue();
            invalidateSelf();
        }
    };

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mAlpha = INITIAL_ALPHA;
        invalidateSelf();
        // Cancelling first makes start() begin again from the delay instead of carrying on with a
        // fade already in progress.
        mAnimator.cancel();
        mAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        innerPaint.setAlpha(Math.round(mAlpha * 255));
        // Paint.setAlpha replaces the alpha in OUTER_COLOR, whose alpha byte 0x44 is 68. Scaling
        // by 68 keeps the grey at its own translucency and fades it in step with the white lines.
        outerPaint.setAlpha(Math.round(mAlpha * 68));

        Rect bounds = getBounds();

        int width   = bounds.width();
        int height  = bounds.height();
        int left    = bounds.left;
        int top     = bounds.top;

        // Uses integer division: for bounds 0..100 wide, fdx is 33 and sdx is 66, so the last
        // column takes the remainder of 34 px.
        int fdx = left + width/3;
        int sdx = fdx + width/3;

        int fdy = top + height/3;
        int sdy = fdy + height/3;

        //外框线
        canvas.drawLine(fdx - 1,bounds.top,fdx - 1,bounds.bottom,outerPaint);
        canvas.drawLine(fdx + 1,bounds.top,fdx + 1,bounds.bottom, outerPaint);

        canvas.drawLine(sdx - 1, bounds.top, sdx - 1, bounds.bottom, outerPaint);
        canvas.drawLine(sdx + 1,bounds.top,sdx + 1,bounds.bottom,outerPaint );

        canvas.drawLine(bounds.left, fdy - 1, bounds.right, fdy - 1, outerPaint);
        canvas.drawLine(bounds.left, fdy + 1, bounds.right, fdy + 1, outerPaint);

        canvas.drawLine(bounds.left, sdy - 1, bounds.right, sdy - 1, outerPaint);
        canvas.drawLine(bounds.left, sdy + 1, bounds.right, sdy + 1, outerPaint);

        //内框线
        canvas.drawLine(fdx,bounds.top,fdx,bounds.bottom,innerPaint);
        canvas.drawLine(sdx,bounds.top,sdx,bounds.bottom,innerPaint);
        canvas.drawLine(bounds.left,fdy,bounds.right,fdy,innerPaint);
        canvas.drawLine(bounds.left,sdy,bounds.right,sdy,innerPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        //not supported
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //not supported
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the grid is drawn with partial alpha over whatever lies
        // beneath.
        return PixelFormat.TRANSLUCENT;
    }


}
