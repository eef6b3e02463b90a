/*
 * Builds a four-row keypad in code, each row a horizontal LinearLayout of equally weighted text
 * keys taken from KEYS, and forwards each key press to the receiver set through setInputReceiver.
 * A press made before a receiver is set is dropped.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

/**
 * The number pad of the payment password dialog: digits 1-9, 0 and a delete key. Each key press
 * is reported to the InputReceiver: a digit as its text ("0" to "9"), delete as "-1".
 */
public class PswInputView extends LinearLayout {

    /**
     * Reported for the delete key; it differs from every digit, so a receiver can tell delete from
     * input by comparing against it.
     */
    public static final String DELETE = "-1";

    /**
     * Rows from top to bottom; the empty string makes a blank, disabled cell with no background or
     * listener, which keeps 0 under 8 in the middle column.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}};

    public interface InputReceiver {
        void onInput(String string);
    }

    private InputReceiver inputReceiver;

    public PswInputView(Context context) {
        this(context, null);
    }

    public PswInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.with_keypad_bg));
        int keyHeight = context.getResources().getDimensionPixelSize(R.dimen.with_keypad_key_height);
        int gap = context.getResources().getDimensionPixelSize(R.dimen.with_keypad_gap);
        for (String[] rowKeys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : rowKeys) {
                // Width 0 with weight 1 splits each row into three equal keys; margins go on left,
                // right and top, so neighbouring keys sit two gaps apart sideways and rows one gap
                // apart.
                LayoutParams params = new LayoutParams(0, keyHeight, 1f);
                params.setMargins(gap, gap, gap, 0);
                row.addView(createKey(context, key), params);
            }
            addView(row);
        }
    }

    public void setInputReceiver(InputReceiver inputReceiver) {
        this.inputReceiver = inputReceiver;
    }

    private View createKey(Context context, final String key) {
        TextView keyView = new TextView(context);
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        keyView.setTextColor(ContextCompat.getColor(context, R.color.with_keypad_text));
        if (key.isEmpty()) {
            keyView.setEnabled(false);
            return keyView;
        }
        // The delete key shows a label from resources but still reports "-1"; digit keys show
        // their own text.
        keyView.setText(DELETE.equals(key) ? context.getString(R.string.keypad_delete) : key);
        keyView.setBackgroundResource(R.drawable.with_keypad_key_bg);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputReceiver != null) {
                    inputReceiver.onInput(key);
                }
            }
        });
        return keyView;
    }
}
