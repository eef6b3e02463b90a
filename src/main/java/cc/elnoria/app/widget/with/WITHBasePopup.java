package cc.elnoria.app.widget.with;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup placed by its subclass: before showing, the content is measured into mWindowWidth and
 * mWindowHeight, mScreenSize holds the screen size, and calculatePosition returns the popup's
 * top-left corner in window coordinates. A touch outside closes it.
 */
public abstract class WITHBasePopup extends PopupWindow {

    protected Context mContext;
    protected Point mScreenSize = new Point();
    protected int mWindowWidth;
    protected int mWindowHeight;

    public WITHBasePopup(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(mScreenSize);
    }

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutResId, null));
    }

    protected abstract Point calculatePosition(View anchor);

    /**
     * Shows the popup where calculatePosition puts it for this anchor. Nothing happens without
     * content.
     */
    public void showAt(View anchor) {
        View content = getContentView();
        if (content == null || anchor == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        mWindowWidth = content.getMeasuredWidth();
        mWindowHeight = content.getMeasuredHeight();
        Point position = calculatePosition(anchor);
        showAtLocation(anchor, Gravity.NO_GRAVITY, position.x, position.y);
    }

    public void showAtView(View anchor) {
        showAt(anchor);
    }
}
