/*
 * Pull-to-refresh header for PtrFrameLayout that inflates widget_refresh_header into itself from
 * each constructor. All five PtrUIHandler callbacks are empty, so the header shows the same
 * inflated layout in every refresh state and pull position.
 */
package cc.elnoria.app.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cc.elnoria.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {

    public RefreshHeader(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Attaches the layout directly to this FrameLayout; attrs and defStyle are not read.
        LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, this, true);
    }

    /**
     * Reset, prepare, begin, complete and position callbacks all do nothing, so any animation must
     * come from the layout itself.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
