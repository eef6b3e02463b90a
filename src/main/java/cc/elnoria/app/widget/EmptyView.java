/*
 * A placeholder LinearLayout that shows either a loading bar or a tip view holding an image and a
 * message. The constructors inflate the layout, look up the children, read three styled attributes
 * and apply them as the initial state, which leaves the view visible. Each show variant turns
 * loading off and the tip on, sets the image and message, then shows the view; hide clears all of
 * these. Image visibility follows res > 0, and message visibility follows msg != null.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.res.AppStyleables;
import cc.elnoria.app.util.other.ScreenUtils;

public class EmptyView extends LinearLayout {

    public ImageView tipImage;
    public LinearLayout tipView;
    public TextView tipMessage;
    public ProgressBar loadingBar;

    private Context context;

    public EmptyView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        init();
        // Read by index into AppStyleables.WITHEmptyView: 2 is the loading flag, 1 the message, 0
        // the image resource. The values are copied out before recycle.
        final TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.WITHEmptyView);
        Boolean loading = array.getBoolean(2, false);
        String message = array.getString(1);
        int res = array.getResourceId(0, 0);
        array.recycle();

        // applyState always ends in show(), so a newly built EmptyView starts out visible.
        applyState(loading, message, res);
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this, true);
        findView();
    }

    /**
     * Loading and tip are shown exclusively, but the message and image are still set, so they
     * appear once the tip view is shown.
     */
    private void applyState(boolean isLoading, String message, int res) {
        setLoadingShowing(isLoading);
        setTipViewShowing(!isLoading);

        setMsgText(message);

        setImageResource(res);

        show();

    }

    private void findView() {
        tipView = (LinearLayout) findViewById(R.id.tip_view);
        tipImage = (ImageView) findViewById(R.id.tip_image);
        tipMessage = (TextView) findViewById(R.id.tip_msg);
        loadingBar = (ProgressBar) findViewById(R.id.tip_loading);
    }

    /**
     * 显示提示信息
     * @param message 提示
     */
    public void showMessage(String message){
        setLoadingShowing(false);
        setTipViewShowing(true);
        // res 0 hides the image and clears any image left from an earlier call.
        setImageResource(0);
        setMsgText(message);

        show();
    }

    /**
     * 显示提示信息
     * @param message 提示
     * @param res 图
     */
    public void showTipWithImage(String message, int res){
        setLoadingShowing(false);
        setTipViewShowing(true);
        setImageResource(res);
        setMsgText(message);

        show();
        // The centering runs after show and stays in place: later showMessage calls reset neither
        // the gravity nor the margin.
        centerTipView();
    }

    /**
     * 显示提示图片
     * @param res 图
     */
    public void show(int res){
        setLoadingShowing(false);
        setTipViewShowing(true);
        setImageResource(res);
        // A null message hides the text, so only the image appears.
        setMsgText(null);

        show();
    }

    /**
     * 显示居中的提示信息
     * @param message 提示
     */
    public void showMessageAndCenter(String message) {
        showMessage(message);
        centerTipView();

    }

    /**
     * 显示整个布局
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏整个布局
     */
    public void hide() {
        // Clearing everything means a later bare show() displays an empty layout until a show
        // variant sets content.
        setVisibility(GONE);

        setLoadingShowing(false);
        setTipViewShowing(false);
        setImageResource(0);
        setMsgText(null);
    }

    /**
     * 显示隐藏载入中进度
     */
    public void setLoadingShowing(boolean show) {
        loadingBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 显示隐藏提示信息
     */
    public void setTipViewShowing(boolean show) {
        tipView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置图片
     */
    public void setImageResource(int res){
        tipImage.setImageResource(res);
        // Only positive ids are shown; 0 clears the image and hides it.
        tipImage.setVisibility(res > 0 ? VISIBLE : GONE);
    }

    /**
     * 设置内容
     */
    public void setMsgText(String msg){
        tipMessage.setText(msg);
        // Only null hides the message; any non-null text keeps it visible.
        tipMessage.setVisibility(msg != null ? VISIBLE : GONE);
    }

    /**
     * 设置内容颜色
     */
    public void setMsgTextColor(int color){
        // Takes a color resource id, not a color value; it is resolved through the context.
        tipMessage.setTextColor(ContextCompat.getColor(context, color));
    }

    /**
     * 水平居中并上移提示视图 150
     */
    public void centerTipView(){
        // Replaces tipView's params with new WRAP_CONTENT ones whose top margin is negative,
        // lifting the tip up. At density 2, 150dp gives a margin of -300px.
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0,-ScreenUtils.dip2px(context, 150),0,0);
        tipView.setLayoutParams(params);
    }

}
