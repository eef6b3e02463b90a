/*
 * Draws a square view holding either a diagonal band across one corner or a filled corner
 * triangle, with a line of text turned 45 degrees over it. init reads the styled attributes once
 * and builds a fill paint (a solid color or a mirrored diagonal gradient) and a text paint. onDraw
 * builds and fills the path for the current mode, then computes a centered, rotated text position
 * for the same mode. The chainable setters update the shared fields and paints and call
 * postInvalidate to redraw.
 */
package cc.elnoria.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.elnoria.app.res.AppStyleables;

/**
 * 斜着角的TextView
 */
public class SlantedTextView extends View {
    /**
     * Modes 0 to 3 draw a band of width slantSize across the named corner, and modes 4 to 7 fill
     * that corner's whole triangle. drawBackground and computeLabelPosition both switch on these
     * values.
     */
    public static final int MODE_0 = 0;  // 左上角斜着
    public static final int MODE_1 = 1;  // 右上角斜着
    public static final int MODE_2 = 2; // 左下角斜着
    public static final int MODE_3 = 3; // 右下角斜着
    public static final int MODE_4 = 4; // 左上角实心折叠
    public static final int MODE_5 = 5; // 右上角实心折叠
    public static final int MODE_6 = 6; // 左下角实心折叠
    public static final int MODE_7 = 7; // 右下角实心折叠
    public static final int ROTATE_ANGLE = 45;  // 旋转角度
    /**
     * Created only when the gradient flag is set. It runs from (0,0) to (gradientSize,
     * gradientSize) and mirrors beyond that, so the colors change along the diagonal.
     */
    public LinearGradient gradient;
    private Paint mPaint;
    private TextPaint mTextPaint;
    /**
     * Also offsets the text: computeLabelPosition shifts its box by half of this.
     */
    private float slantSize = 40.0f; //该尺寸是等腰直角三角形的直角边
    private float gradientSize = 80.0f; //渐变的范围
    private float textSize = 16; //字体大小
    private int backgroundColor = 0;   //背景颜色
    private int mTextColor = 0xFFffffff; //字体颜色
    private String text = "";
    private int mMode = MODE_0; //当前模式
    private boolean useGradient = false; //是否使用渐变来绘制颜色
    private int gradientStartColor = 0xffff0000; //渐变的开始颜色
    private int gradientEndColor = 0xffff0000;   //渐变的结束颜色

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    // 初始化
    public void init(AttributeSet attrs) {
        // Attributes are read by position in the AppStyleables.SlantedTextView array, so these
        // indices must match that array's order. Each read falls back to the field's current
        // value.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppStyleables.SlantedTextView);
        textSize = ta.getDimension(9, textSize);
        mTextColor = ta.getColor(8, mTextColor);
        slantSize = ta.getDimension(5, slantSize);
        gradientSize = ta.getDimension(4, gradientSize);
        backgroundColor = ta.getColor(0, backgroundColor);
        useGradient = ta.getBoolean(1, useGradient);
        gradientStartColor = ta.getColor(3, gradientStartColor);
        gradientEndColor = ta.getColor(2, gradientEndColor);
        // Text and mode are replaced only when present. This mode is not range-checked the way
        // setMode checks it, and an unknown value leaves an empty path and unrotated text at the
        // origin.
        if (ta.hasValue(7)) {
            text = ta.getString(7);
        }
        if (ta.hasValue(6)) {
            mMode = ta.getInt(6, MODE_0);
        }

        ta.recycle();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mPaint.setAntiAlias(true);
        // With the gradient flag set, the shader supplies the fill and backgroundColor is not
        // applied.
        if (!useGradient) {
            mPaint.setColor(backgroundColor);
        } else {
            gradient = new LinearGradient(0, 0, gradientSize, gradientSize, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
            mPaint.setShader(gradient);
        }

        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(mTextColor);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background comes first, because drawLabel rotates the canvas and anything drawn after it
        // would be turned as well.
        drawBackground(canvas);
        drawLabel(canvas);
    }

    // draw the background
    private void drawBackground(Canvas canvas) {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        // The paths need a square so that each diagonal edge runs at 45 degrees and matches the
        // label rotation; any other size fails on the first draw.
        if (width != height) {
            throw new IllegalStateException("SlantedTextView's width must equal to height");
        }

        // Each builder adds to the same fresh Path, and close() joins the last point back to the
        // first.
        switch (mMode) {
            case MODE_0:
                path = buildPathMode0(path, width, height);
                break;
            case MODE_1:
                path = buildPathMode1(path, width, height);
                break;
            case MODE_2:
                path = buildPathMode2(path, width, height);
                break;
            case MODE_3:
                path = buildPathMode3(path, width, height);
                break;
            case MODE_4:
                path = buildPathMode4(path, width, height);
                break;
            case MODE_5:
                path = buildPathMode5(path, width, height);
                break;
            case MODE_6:
                path = buildPathMode6(path, width, height);
                break;
            case MODE_7:
                path = buildPathMode7(path, width, height);
                break;
            default:
                break;
        }
        path.close();
        canvas.drawPath(path, mPaint);
        canvas.save();
    }

    // 左上角斜着
    private Path buildPathMode0(Path path, int width, int height) {
        // Band on the top-left side of the anti-diagonal. For a 100px view with slantSize 40, the
        // points are (100,0), (0,100), (0,60) and (60,0).
        path.moveTo(width, 0);
        path.lineTo(0, height);
        path.lineTo(0, height - slantSize);
        path.lineTo(width - slantSize, 0);
        return path;
    }

    // 右上角斜着
    private Path buildPathMode1(Path path, int width, int height) {
        // There is no moveTo, so the path starts at the origin. It runs along the main diagonal,
        // up slantSize on the right edge, then to (slantSize,0), which gives a band above that
        // diagonal.
        path.lineTo(width, height);
        path.lineTo(width, height - slantSize);
        path.lineTo(slantSize, 0);
        return path;
    }

    // 左下角斜着
    private Path buildPathMode2(Path path, int width, int height) {
        // Also starts at the origin, giving a band below the main diagonal that ends at
        // (0,slantSize).
        path.lineTo(width, height);
        path.lineTo(width - slantSize, height);
        path.lineTo(0, slantSize);

        return path;
    }

    // 右下角斜着
    private Path buildPathMode3(Path path, int width, int height) {
        // Band on the lower-right side of the anti-diagonal, ending at the top-right corner.
        path.moveTo(0, height);
        path.lineTo(slantSize, height);
        path.lineTo(width, slantSize);
        path.lineTo(width, 0);

        return path;
    }

    // 左上角实心折叠
    private Path buildPathMode4(Path path, int width, int height) {
        // Starts at the origin, so this fills the top-left half, bounded by the left edge, the top
        // edge and the anti-diagonal.
        path.lineTo(0, height);
        path.lineTo(width, 0);
        return path;
    }

    // 右上角实心折叠
    private Path buildPathMode5(Path path, int width, int height) {
        path.lineTo(width, 0);
        path.lineTo(width, height);
        return path;
    }

    // 左下角实心折叠
    private Path buildPathMode6(Path path, int width, int height) {
        path.lineTo(width, height);
        path.lineTo(0, height);
        return path;
    }

    // 右下角实心折叠
    private Path buildPathMode7(Path path, int width, int height) {
        // Fills the bottom-right half, between the bottom edge, the right edge and the
        // anti-diagonal.
        path.moveTo(0, height);
        path.lineTo(width, height);
        path.lineTo(width, 0);
        return path;
    }

    // draw the label text
    private void drawLabel(Canvas canvas) {

        // The label area is the canvas size less half the slant on each axis. computeLabelPosition
        // shifts that area back by the same half for the right and bottom corners.
        float[] labelParams = computeLabelPosition(canvas, (int) (canvas.getWidth() - slantSize / 2), (int) (canvas.getHeight() - slantSize / 2));
        final float left = labelParams[0];
        final float bottom = labelParams[1];
        final float centerX = labelParams[2];
        final float centerY = labelParams[3];
        final float angle = labelParams[4];
        // The rotation pivots on the area's center, so text centered there stays centered after
        // turning.
        canvas.rotate(angle, centerX, centerY);
        canvas.drawText(text, left, bottom, mTextPaint);
    }

    // compute the position of the text
    private float[] computeLabelPosition(Canvas canvas, int width, int height) {

        float[] labelParams = new float[5];
        // Half the slant, truncated to whole pixels. It moves the box right for modes 1 and 5,
        // down for modes 2 and 6, and both ways for modes 3 and 7.
        int offset = (int) (slantSize / 2);

        switch (mMode) {
            case SlantedTextView.MODE_0:
            case SlantedTextView.MODE_4: {
                // Example for a 100px square with slantSize 40: the area is 80x80, and text 30px
                // wide and 20px tall gives left (80-30)/2 = 25 and top (80-20)/2 = 30. The pivot
                // is (40,40) and the text turns -45 degrees.
                Rect target = new Rect(0, 0, width, height);
                RectF targetRect = new RectF(target);
                // right and bottom are overwritten with the text width and line height, so the
                // next two lines center that box inside target.
                targetRect.right = mTextPaint.measureText(text, 0, text.length());
                targetRect.bottom = mTextPaint.descent() - mTextPaint.ascent();
                targetRect.left += (target.width() - targetRect.right) / 2.0f;
                targetRect.top += (target.height() - targetRect.bottom) / 2.0f;

                labelParams[0] = targetRect.left;
                // Subtracting the negative ascent turns the box top into the baseline that
                // drawText expects.
                labelParams[1] = targetRect.top - mTextPaint.ascent();
                labelParams[2] = width / 2;
                labelParams[3] = height / 2;
                labelParams[4] = -ROTATE_ANGLE;
                break;
            }
            case SlantedTextView.MODE_1:
            case SlantedTextView.MODE_5: {
                // Shifted right by offset. The pivot moves with it, and the turn is +45 degrees.
                Rect target = new Rect(offset, 0, width + offset, height);
                RectF targetRect = new RectF(target);
                targetRect.right = mTextPaint.measureText(text, 0, text.length());
                targetRect.bottom = mTextPaint.descent() - mTextPaint.ascent();
                targetRect.left += (target.width() - targetRect.right) / 2.0f;
                targetRect.top += (target.height() - targetRect.bottom) / 2.0f;

                labelParams[0] = targetRect.left;
                labelParams[1] = targetRect.top - mTextPaint.ascent();
                labelParams[2] = width / 2 + offset;
                labelParams[3] = height / 2;
                labelParams[4] = ROTATE_ANGLE;
                break;
            }
            case SlantedTextView.MODE_2:
            case SlantedTextView.MODE_6: {
                Rect target = new Rect(0, offset, width, height + offset);
                RectF targetRect = new RectF(target);
                targetRect.right = mTextPaint.measureText(text, 0, text.length());
                targetRect.bottom = mTextPaint.descent() - mTextPaint.ascent();
                targetRect.left += (target.width() - targetRect.right) / 2.0f;
                targetRect.top += (target.height() - targetRect.bottom) / 2.0f;

                labelParams[0] = targetRect.left;
                labelParams[1] = targetRect.top - mTextPaint.ascent();
                labelParams[2] = width / 2;
                labelParams[3] = height / 2 + offset;
                labelParams[4] = ROTATE_ANGLE;
                break;
            }
            case SlantedTextView.MODE_3:
            case SlantedTextView.MODE_7: {
                // Shifted both right and down; with the numbers above, the pivot becomes (60,60).
                Rect target = new Rect(offset, offset, width + offset, height + offset);
                RectF targetRect = new RectF(target);
                targetRect.right = mTextPaint.measureText(text, 0, text.length());
                targetRect.bottom = mTextPaint.descent() - mTextPaint.ascent();
                targetRect.left += (target.width() - targetRect.right) / 2.0f;
                targetRect.top += (target.height() - targetRect.bottom) / 2.0f;

                labelParams[0] = targetRect.left;
                labelParams[1] = targetRect.top - mTextPaint.ascent();
                labelParams[2] = width / 2 + offset;
                labelParams[3] = height / 2 + offset;
                labelParams[4] = -ROTATE_ANGLE;
                break;
            }
            // Any other mode leaves all five values at zero: text at the origin with no rotation.
            default:
                break;
        }

        return labelParams;
    }

    public SlantedTextView setSlantText(String text) {
        this.text = text;
        postInvalidate();
        return this;
    }

    public SlantedTextView setSlantTextRes(@StringRes int res) {
        // An empty resource string is ignored, and the current text is kept.
        String resText = getResources().getString(res);
        if (!TextUtils.isEmpty(resText)) {
            setSlantText(resText);
        }
        return this;
    }

    public String getText() {
        return text;
    }

    public SlantedTextView setSlantBackgroundColor(@ColorInt int color) {
        // Only the paint color changes, so while a gradient shader is attached to mPaint the
        // shader still decides the fill.
        this.backgroundColor = color;
        mPaint.setColor(backgroundColor);
        postInvalidate();
        return this;
    }

    public SlantedTextView setSlantTextColor(@ColorInt int color) {
        this.mTextColor = color;
        mTextPaint.setColor(mTextColor);
        postInvalidate();
        return this;
    }

    public SlantedTextView setMode(int mode) {
        // Only MODE_0 to MODE_7 are stored, so both draw switches find a case.
        if (mode > SlantedTextView.MODE_7 || mode < SlantedTextView.MODE_0) {
            throw new IllegalArgumentException(mode + "is illegal argument ,please use right value");
        }
        this.mMode = mode;
        postInvalidate();
        return this;
    }

    public int getMode() {
        return mMode;
    }

    public SlantedTextView setSlantTextSize(int sizePx) {
        // The size is in pixels and is applied to the text paint without unit conversion.
        this.textSize = sizePx;
        mTextPaint.setTextSize(this.textSize);
        postInvalidate();
        return this;
    }

    public SlantedTextView setSlantSize(int sizePx) {
        // Changes both the band width and the label offset on the next draw; the gradient range
        // stays as it is.
        this.slantSize = sizePx;
        postInvalidate();
        return this;
    }
}
