/*
 * Lets a touch handler report whether a touch hit a span.
 */
package cc.elnoria.app.widget.textview;

/**
 * 与文字区域位置交互接口
 */
public interface TouchSpanTarget {

    void setTouchSpanHit(boolean hasSpan);
}
