/*
 * Callback that receives the view whose text span was clicked.
 */
package cc.elnoria.app.widget.span;

import android.view.View;

public interface OnSpanClickListener {

    void onSpanClick(View view);
}
