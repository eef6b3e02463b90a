package cc.elnoria.app.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cc.elnoria.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.a.a_2;
import in.srain.cube.views.ptr.d_2;

/**
 * Header view for a PtrFrameLayout that only shows its inflated layout. Every callback from the
 * frame has an empty body, so nothing here changes in response to them.
 */
public class RefreshHeader extends FrameLayout implements d_2 {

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
        // attachToRoot is true, so the layout is added as a child of this FrameLayout. attrs and
        // defStyle are not used.
        LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, this, true);
    }

    @Override
    public void b(PtrFrameLayout frame) {

    }

    @Override
    public void c(PtrFrameLayout frame) {

    }

    @Override
    public void d(PtrFrameLayout frame) {

    }

    @Override
    public void e(PtrFrameLayout frame) {

    }

    @Override
    public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, a_2 ptrIndicator) {

    }
}
