/*
 * A rounded red count badge meant to sit in the top-right corner of a FrameLayout. The
 * constructors call init, which sets the layout params, the white 11dp text, the padding and the
 * rounded background. Every text change goes through the setText override, which hides the badge
 * for empty or "0" and replaces large or non-numeric values with an overflow marker chosen by
 * moreMode. setDotStyle swaps this for a small 6dp dot background.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.ScreenUtils;

/**
 * 角标显示控件
 * 在 {@link android.widget.FrameLayout} 中使用
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Counts above this value are replaced by MAX_TEXT or DOTS_TEXT.
     */
    private static final int MAX_COUNT = 99;
    private static final String MAX_TEXT = "99+";
    private static final String DOTS_TEXT = "···";
    private static final String ZERO_TEXT = "0";

    /**
     * When moreMode equals this value, overflow shows DOTS_TEXT. Any other value, including the
     * default 0, shows MAX_TEXT.
     */
    public static final int MORE_MODE_DOTS = 1;


    public BadgeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private Context context;

    private int moreMode;

    /**
     * A null params object also fails the instanceof check, so a view built without params gets
     * WRAP_CONTENT params with right|top gravity.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setPadding(dpToPx(5.5F), dpToPx(1), dpToPx(5.5F), dpToPx(1));
        setRoundBackground(9, ContextCompat.getColor(getContext(), R.color.color_FF4563));
        setGravity(Gravity.CENTER);
    }

    /* 圆角边框控件默认背景 */
    public void setRoundBackground(int roundPx, int backColor) {
        // dp is truncated to whole pixels (9dp at density 2 gives 18px). The eight radii are the
        // x/y pairs for the four corners.
        roundPx = dpToPx(roundPx);
        float[] outerRadius = new float[]{roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(backColor);
        //noinspection deprecation
        setBackgroundDrawable(shapeDrawable);
    }

    /**
     * Requires non-null layout params, which init ensures unless they are replaced later. Only the
     * size and background change here; any text stays set.
     */
    public void setDotStyle() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ScreenUtils.dp2px(6.0F);
        params.width = ScreenUtils.dp2px(6.0F);
        setLayoutParams(params);

        //noinspection deprecation
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_red_circle));
    }

    /**
     * Examples: "" or "0" hide the badge; "42" shows as is; "150" becomes the overflow marker;
     * "abc" or " 5 " throw NumberFormatException and also become the marker. Negative numbers pass
     * through unchanged. In the hidden case the original text is still handed to super.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (TextUtils.isEmpty(text) || ZERO_TEXT.equalsIgnoreCase(text.toString())) {
            setVisibility(GONE);
        }else{
            try {
                if (Integer.valueOf(text.toString()) > MAX_COUNT) {
                    if (moreMode == MORE_MODE_DOTS){
                        text = DOTS_TEXT;
                    }else{
                        text = MAX_TEXT;
                    }
                }
            } catch (NumberFormatException e) {
                if (moreMode == MORE_MODE_DOTS){
                    text = DOTS_TEXT;
                }else{
                    text = MAX_TEXT;
                }
                e.printStackTrace();
            }
            setVisibility(VISIBLE);
        }

        super.setText(text, type);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    /**
     * @param mode 更多样式
     */
    public void setMaxMoreMode(int mode) {
        moreMode = mode;
    }

    /* 设置数字 */
    public void setBadgeCount(String count) {
        setText(count);
    }

    /* 设置数字 */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /**
     * Truncates toward zero: 5.5dp at density 1.5 is 8.25, which becomes 8px.
     */
    private int dpToPx(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale);
    }

}
