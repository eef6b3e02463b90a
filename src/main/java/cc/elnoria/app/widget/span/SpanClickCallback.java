package cc.elnoria.app.widget.span;

/**
 * The span click listener under the name the comment spans use; see OnSpanClickListener.
 */
public interface SpanClickCallback extends OnSpanClickListener {
}
