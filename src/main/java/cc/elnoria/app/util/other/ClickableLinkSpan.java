/*
 * Base for clickable spans. The empty updateDrawState skips ClickableSpan's default link colour
 * and underline, so subclasses only supply onClick.
 */
package cc.elnoria.app.util.other;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ClickableLinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }
}
