// Stand-in for PhotoDraweeView (me.relex:photodraweeview): a Fresco drawee that reports single taps and double-tap zooms its image.
package me.relex.photodraweeview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private static final float ZOOMED_SCALE = 2f;

    private final GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScaleX() > 1f ? 1f : ZOOMED_SCALE;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /**
     * Called with the loaded image's size: the zoom starts again from the whole image, which the
     * drawee hierarchy fits into the view.
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
