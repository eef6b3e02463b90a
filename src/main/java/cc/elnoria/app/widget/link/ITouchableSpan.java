package cc.elnoria.app.widget.link;

import android.view.View;

/**
 * A clickable span that shows a pressed state while touched; SpanTouchMovementMethod drives it.
 */
public interface ITouchableSpan {

    void setPressed(boolean pressed);

    void onClick(View widget);
}
