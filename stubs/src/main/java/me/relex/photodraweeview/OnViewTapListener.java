// Stand-in for PhotoDraweeView (me.relex:photodraweeview): the single-tap listener.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    /** x, y: where the view was tapped, in its own pixels. */
    void onViewTap(View view, float x, float y);
}
