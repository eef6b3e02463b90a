/*
 * A settings-style row: a title with an optional icon, a tip on the right, an optional read-only
 * edit field, a middle text and a divider. The constructor inflates the row layout and reads
 * styled attributes into fields. onFinishInflate then looks up the child views and applyViews
 * pushes those fields onto them, so any method that touches a child view needs onFinishInflate to
 * have run. The tip's content depends on tipMode in updateTip; setRedVisibility and setTip change
 * mode or text and redraw.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.res.AppStyleables;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.with.TextIconUtils;

public class CommonRowView extends RelativeLayout {

    private static final String TAG = "CommonRowView";

    private Context context;

    public View divider;
    private TextView tvTitle;
    private TextView tvTip;
    private EditText editText;
    public TextView middleTextView;

    /**
     * Overwritten in initAttributes by attribute 12, which yields null when that attribute is not
     * set.
     */
    private String tip = "你好";

    ///// Attributes
    private int icon;
    private String title;

    @ColorInt
    private int titleTextColor;

    @ColorInt
    private int tipTextColor;

    @ColorInt
    private int dividerColor;

    private int padding;

    private int tipTextSize;

    private int tipMode;

    private int titleMarginStart;

    private boolean tipVisible;

    private boolean dividerVisible;

    private int dividerMarginStart;

    private int dividerMarginEnd;

    private int dividerHeight;

    private boolean unusedFlag;

    public boolean editTextVisible;

    public String editHint;

    public boolean middleTextVisible;

    public String middleHint;

    ///// dynamic add
    public Drawable iconDrawable;


    public CommonRowView(Context context) {
        this(context, null);
    }

    public CommonRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);

    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_common_row_view, this, true);

        // Attributes are read by raw index into AppStyleables.CommonRowView. Each index below must
        // match that array's order, or values land in the wrong fields.
        final TypedArray array = getContext().obtainStyledAttributes(attrs, AppStyleables.CommonRowView, defStyleAttr, 0);

        icon = array.getResourceId(6, 0);
        title = array.getString(17);
        titleTextColor = array.getColor(19,
                ContextCompat.getColor(context, R.color.color_22));
        tipTextColor = array.getColor(14,
                ContextCompat.getColor(context, R.color.color_99));

        // Defaults to 16dp when unset. applyViews uses this pixel value as the gap
        // between icon and title.
        padding = (int) array.getDimension(5, ScreenUtils.dip2px(context, 16));

        // A value of 0 means unset; applyViews then keeps the tip size from the layout.
        tipTextSize = (int) array.getDimension(13, 0);
        dividerHeight = (int) array.getDimension(0, 1);
        dividerMarginStart = (int) array.getDimension(2, 0);
        dividerMarginEnd = (int) array.getDimension(1, 0);
        dividerColor = array.getColor(3, ContextCompat.getColor(context, R.color.color_F8));
        titleMarginStart = (int) array.getDimension(18, 0);

        // The default is the integer resource named one; the modes themselves are interpreted in
        // updateTip.
        tipMode = array.getInteger(15, context.getResources().getInteger(R.integer.one));
        tip = array.getString(12);
        // A flag counts as on only when the stored int is exactly 1. Tip and divider default to on
        // (1); the edit and middle fields below default to off (0).
        tipVisible = array.getInt(16, 1) == 1;
        dividerVisible = array.getInt(4, 1) == 1;

        editTextVisible = array.getInt(9, 0) == 1;
        editHint = array.getString(8);

        middleHint = array.getString(10);
        middleTextVisible = array.getInt(11, 0) == 1;


        array.recycle();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        editText = (EditText) findViewById(R.id.et_content);
        middleTextView = (TextView) findViewById(R.id.tv_content);
        divider = findViewById(R.id.divider_top);

        applyViews();
    }

    private void applyViews() {
        // When icon is 0, a drawable already assigned to the public iconDrawable field is kept.
        if (icon != 0){
            iconDrawable = ContextCompat.getDrawable(context, icon);
        }

        if (iconDrawable != null){
            // The drawable is combined into the title text using the pixel gap from attribute 5
            // (16dp by default).
            tvTitle.setText(TextIconUtils.withIcon(true, padding, title, iconDrawable));
        }else{
            tvTitle.setText(title);
        }

        if (tipVisible){
            tvTip.setVisibility(VISIBLE);
            updateTip();
            // A color equal to 0 (fully transparent) is treated as unset and skipped; the same
            // holds for titleTextColor below.
            if (tipTextColor != 0){
                tvTip.setTextColor(tipTextColor);
            }
        }else{
            tvTip.setVisibility(GONE);
        }

        // The size is applied in px because getDimension already returned pixels. It is applied
        // even when the tip is hidden.
        if (tipTextSize != 0){
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        }

        if (titleTextColor != 0){
            tvTitle.setTextColor(titleTextColor);
        }

        if (dividerVisible){
            divider.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            // The divider's top and bottom margins are reset to 0; only the start and end come
            // from the attributes.
            layoutParams.setMargins(dividerMarginStart, 0, dividerMarginEnd, 0);
            divider.setLayoutParams(layoutParams);

            divider.setBackgroundColor(dividerColor);

        }else{
            divider.setVisibility(GONE);
        }

        if (editTextVisible){
            editText.setVisibility(VISIBLE);
            // The field is shown but cannot take focus, so it acts as display text. Callers can
            // change this through getEditText.
            editText.setFocusable(false);
            editText.clearFocus();
            editText.setFocusableInTouchMode(false);

            if (!TextUtils.isEmpty(editHint)){
                editText.setHint(editHint);
            }
        }else{
            editText.setVisibility(GONE);
        }

        if (middleTextVisible){
            middleTextView.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(middleHint)){
                middleTextView.setHint(middleHint);
            }
        }else{
            middleTextView.setVisibility(GONE);
        }

        // All other title margins are reset to 0 when the start margin is applied.
        if ((titleMarginStart != 0 && tvTitle != null)){
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams();
            layoutParams.setMargins(titleMarginStart, 0, 0, 0);
            tvTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Modes: 0 red dot plus text plus more arrow, 1 text plus arrow, 2 dot plus text, 3 text only,
     * 4 hide. Only mode 4 changes visibility; the others set text alone. Mode 1 writes the
     * empty-string resource back into tip when tip is empty.
     */
    private void updateTip() {
        switch (tipMode){
            case 0:
                // red + text + more
                tvTip.setText(TextIconUtils.withIcon(false, 20,
                        TextIconUtils.withIcon(false, 20, tip, getRedDotDrawable()),
                        getMoreDrawable()));

                break;
            case 1:
                if (TextUtils.isEmpty(tip)){
                    tip = context.getString(R.string.empty);
                }
                // text + more
                tvTip.setText(TextIconUtils.withIcon(false, 20, tip, getMoreDrawable()));
                break;
            case 2:
                // red + text
                tvTip.setText(TextIconUtils.withIcon(false, 20, tip, getRedDotDrawable()));
                break;
            case 3:
                // text
                tvTip.setText(tip);
                break;
            case 4:
                // hide tip
                tvTip.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Uses a different red icon from getRedDotDrawable. It changes neither tip nor tipMode, so the
     * next updateTip overwrites what it shows.
     */
    public void setTipRedTip(String text){
        tvTip.setText(TextIconUtils.withIcon(false, 20,
                TextIconUtils.withIcon(false, 20, TextUtils.isEmpty(text) ? context.getString(R.string.empty) : text,
                        ContextCompat.getDrawable(context, R.drawable.svg_ic_red_tip)), getMoreDrawable()));

    }

    private Drawable getRedDotDrawable(){
        return ContextCompat.getDrawable(context, R.drawable.shape_red_circle);
    }

    private Drawable getMoreDrawable(){
        return ContextCompat.getDrawable(context, R.drawable.svg_ic_more_color_db);
    }

    /**
     * Rows currently in mode 0 or 1, the variants with the more arrow, move to the resources named
     * zero (show) or one (hide). Every other mode moves to two or three.
     */
    public void setRedVisibility(boolean flag){
        if (flag){
            // show red
            // two or zero
            if (tipMode == 1 || tipMode == 0){
                tipMode = context.getResources().getInteger(R.integer.zero);
            }else{
                tipMode = context.getResources().getInteger(R.integer.two);
            }
            updateTip();
        }else{
            // hide red  three or one
            if (tipMode == 1 || tipMode == 0){
                tipMode = context.getResources().getInteger(R.integer.one);
            }else{
                tipMode = context.getResources().getInteger(R.integer.three);
            }
            updateTip();
        }

    }

    /* 设置文本前，请先设置提示模式 */
    public void setTip(String tip){
        // Redraws at once with the current tipMode, so tvTip must already be looked up.
        this.tip = tip;
        updateTip();
    }

    public String getTip(){
        return tip;
    }

    public void setEditTextContent(String content){
        editText.setText(content);
    }

    public String getEditTextContent(){
        return editText.getText().toString();
    }

    public EditText getEditText(){
        return editText;
    }

    public void setMiddleTextContent(String content){
        if (middleTextView != null){
            middleTextView.setText(content);
        }
    }

    public String getMiddleTextContent(){
        return middleTextView.getText().toString();
    }

    public TextView getMiddleText(){
        return middleTextView;
    }

}
