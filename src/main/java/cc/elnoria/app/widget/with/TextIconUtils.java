/*
 * Builds a SpannableStringBuilder in which a placeholder run carries a PaddedImageSpan for the
 * drawable, placed before or after the text, with the two padding arguments swapped between the
 * two cases. buildIconText and createIconText forward to withIcon unchanged.
 */
package cc.elnoria.app.widget.with;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import cc.elnoria.app.widget.span.PaddedImageSpan;
import cc.elnoria.app.widget.span.ScalableImageSpan;

/**
 * Text with an icon drawn inline, centred on the text, before it (iconLeft) or after it, with
 * padding pixels between icon and text. The text keeps its own spans.
 */
public class TextIconUtils {

    /**
     * These characters give the span its range and stay in the returned text, so its length is the
     * text's plus six.
     */
    private static final String ICON_PLACEHOLDER = "[icon]";

    private TextIconUtils() {
    }

    public static CharSequence withIcon(boolean iconLeft, int padding, CharSequence text, Drawable icon) {
        CharSequence content = text == null ? "" : text;
        // Without an icon, the text, or "" for null, comes back as it is, not as a builder.
        if (icon == null) {
            return content;
        }
        // Bounds are set on the caller's own drawable, so any other user of that drawable sees
        // these bounds too.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        PaddedImageSpan span;
        if (iconLeft) {
            span = new PaddedImageSpan(icon, ScalableImageSpan.ALIGN_DRAWABLE_CENTER, 0, padding);
            builder.append(ICON_PLACEHOLDER);
            builder.setSpan(span, 0, ICON_PLACEHOLDER.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(content);
        } else {
            span = new PaddedImageSpan(icon, ScalableImageSpan.ALIGN_DRAWABLE_CENTER, padding, 0);
            builder.append(content);
            // start is taken after the text is appended, so the span covers only the placeholder:
            // for text "ab" it runs from 2 to 8.
            int start = builder.length();
            builder.append(ICON_PLACEHOLDER);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static CharSequence buildIconText(boolean iconLeft, int padding, CharSequence text, Drawable icon) {
        return withIcon(iconLeft, padding, text, icon);
    }

    public static CharSequence createIconText(boolean iconLeft, int padding, CharSequence text, Drawable icon) {
        return withIcon(iconLeft, padding, text, icon);
    }
}
