/*
 * Popup holding a like picker, placed relative to its anchor's position in the window.
 * showLikeView inflates the picker, wires the caller's listener to it and installs it as content
 * through the inherited setContentView. calculatePosition gives the spot where the popup appears.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.with.WITHBasePopup;

public class PostLikePopup extends WITHBasePopup {
    private static final String TAG = "PostLikePopup";
    public PostLikePopup(Context context) {
        super(context);
    }

    @Override
    protected Point calculatePosition(View anchor) {
        int offsetX = ScreenUtils.dip2px(anchor.getContext(), 36);
        int offsetY = ScreenUtils.dip2px(anchor.getContext(), 50);
        int[] location = new int[2];
        if (anchor != null) {
            anchor.getLocationInWindow(location);
            Logger2.e(TAG, "x=" + location[0] + ",y=" + location[1]);
        }

        // Shifts the anchor's window position 36dp right and 50dp up. At density 2, an anchor at
        // (100, 500) yields (172, 400).
        Point result = new Point(location[0] + offsetX,
                location[1] - offsetY) ;
        return result;
    }

    public void showLikeView(LikeView.ItemClickListener listener){

        // Inflated without a parent, so the root layout params from the XML are not applied.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_post_like, null);
        LikeView likeView = (LikeView) view.findViewById(R.id.like_view);
        likeView.setOnItemClickLister(listener);
        setContentView(view);
    }
}
