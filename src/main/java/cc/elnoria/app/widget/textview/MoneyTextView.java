/*
 * Formats a double as the symbol followed by the amount rounded half-up to two decimals, with the
 * symbol's characters shrunk to 60% size. setAmount and setSymbol re-render the text at once;
 * setColor only changes the text colour.
 */
package cc.elnoria.app.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shows an amount of money as the currency symbol (drawn smaller) followed by the amount with
 * two decimals, e.g. "¥12.50".
 */
public class MoneyTextView extends AppCompatTextView {

    /**
     * Relative size of the symbol against the text size, e.g. 12px on a 20px text.
     */
    private static final float SYMBOL_SCALE = 0.6f;

    private String symbol = "¥";
    private double amount;

    public MoneyTextView(Context context) {
        super(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAmount(double amount) {
        this.amount = amount;
        render();
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol == null ? "" : symbol;
        render();
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    private void render() {
        // valueOf goes through the double's shortest decimal string, so 2.675 rounds to 2.68;
        // toPlainString keeps large amounts out of exponent form.
        String value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        SpannableString text = new SpannableString(symbol + value);
        // An empty symbol gets no span, leaving only the digits.
        if (!symbol.isEmpty()) {
            text.setSpan(new RelativeSizeSpan(SYMBOL_SCALE), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
