/*
 * Draws a row of pswLength equal boxes with a border and dividers, plus one filled dot for each
 * character entered. The text comes from outside through setData, which stores it, sets the dot
 * count, requests a redraw and tells the listener whether the length equals pswLength. The border
 * color, dot color, length and dot radius are read in the three-argument constructor, which the
 * other constructors call.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.resource.AppStyleables;

public class PswView extends View {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private PswChangedListener changedListener;

    private int dotRadius;//实心的小黑点的半径
    private int dotColor;//小黑点的颜色
    private int borderColor;
    private int pswLength;//密码的长度，默认6位

    private String currentPsw = "";
    private int filledCount;//已输入几个密码

    public PswView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获得自定义属性对象
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.PswView);
        // Attribute indices: 0 is the border color (default color_C8), 1 the dot color (default
        // black), 2 the length (default 6) and 3 the dot radius (default 20 px).
        dotRadius = ta.getDimensionPixelSize(3, 20);
        dotColor = ta.getColor(1, ContextCompat.getColor(context, R.color.black));
        // Must be positive, because onMeasure and onDraw divide by it.
        pswLength = ta.getInt(2, 6);
        borderColor = ta.getColor(0, ContextCompat.getColor(context, R.color.color_C8));
        //回收ta
        ta.recycle();
        init(context);
    }

    public PswView(Context context) {
        this(context, null, 0);
    }

    public PswView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mPaint = new Paint();
        //抗锯齿
        mPaint.setAntiAlias(true);
        //防抖
        mPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize;
        // EXACTLY uses the given width, AT_MOST caps it at 200 px, and UNSPECIFIED uses 200 px.
        // The height is width / pswLength, which makes each box square: 600 px wide with a length
        // of 6 gives 100 px tall.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthSize = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(200, widthSpecSize);
        } else {
            widthSize = 200;
        }
        this.mWidth = widthSize;
        this.mHeight = widthSize / pswLength;

        setMeasuredDimension(this.mWidth, this.mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画边框
        mPaint.setColor(borderColor);
        //线宽，像素
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        // The border lines are inset 1 px so the 2 px stroke stays inside the view.
        canvas.drawLine(1, 1, this.mWidth - 1, 1, mPaint);
        canvas.drawLine(1, 1, 1, this.mHeight - 1, mPaint);
        canvas.drawLine(1, this.mHeight - 1, this.mWidth - 1, this.mHeight - 1, mPaint);
        canvas.drawLine(this.mWidth - 1, 1, this.mWidth - 1, this.mHeight - 1, mPaint);
        //一个框的宽度
        int width = this.mWidth / pswLength;

        //画中间的分隔线
        for (int i = 1; i < pswLength; i++) {
            canvas.drawLine(width * i, 1, width * i, this.mHeight - 1, mPaint);
        }
        //画黑点
        int cenRaduis = this.mWidth / (pswLength * 2);
        mPaint.setColor(dotColor);
        for (int i = 0; i < filledCount; i++) {
            canvas.drawCircle(cenRaduis + cenRaduis * 2 * i, cenRaduis, dotRadius, mPaint);
        }
    }


    public void setData(String currentPsw) {
        this.currentPsw = currentPsw;
        // A null string throws NullPointerException here. A length of 0 draws no dots.
        int count = currentPsw.length() < 0 ? 0 : currentPsw.length();
        //输入了几位密码就显示几个黑心圆点
        this.filledCount = count > pswLength ? pswLength : count;
        //更新之后就invalidate
        invalidate();
        if (changedListener != null) {
            // Complete only on an exact match: with pswLength 6, a 7-character string shows 6 dots
            // and reports false.
            if (currentPsw.length() == (pswLength)) {
                changedListener.onPswChanged(currentPsw, true);
            } else {
                changedListener.onPswChanged(currentPsw, false);
            }
        }
    }

    /**
     * Returns the last string given to setData, or the empty string before the first call.
     */
    public String getmCurrPsw() {
        return currentPsw;
    }

    /**
     * Called on every setData while a listener is set, not only when the input is complete.
     */
    public interface PswChangedListener {
        void onPswChanged(String psw, boolean isCompleteNumber);
    }

    public PswChangedListener getOnPswChanged() {
        return changedListener;
    }

    public void setOnPswChanged(PswChangedListener onPswChanged) {
        this.changedListener = onPswChanged;
    }

    public int getPswCount() {
        return pswLength;
    }
}
