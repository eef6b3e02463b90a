package cc.elnoria.app.widget.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

/**
 * One button of a WITHDialog: its text and what a click does. The listener gets the dialog and
 * the action's index in the order the actions were added.
 */
public class WITHDialogAction {

    public interface ActionListener {
        void onClick(WITHDialog dialog, int index);
    }

    private final CharSequence text;
    private final ActionListener listener;

    public WITHDialogAction(CharSequence text, ActionListener listener) {
        this.text = text;
        this.listener = listener;
    }

    /**
     * The button for the action bar: equal width, the last (confirming) action in the accent
     * colour. Without a listener a click only closes the dialog.
     */
    TextView buildView(Context context, final WITHDialog dialog, final int index, boolean last) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.with_dialog_action_height));
        button.setTextColor(ContextCompat.getColor(context, last ? R.color.with_dialog_action_positive : R.color.with_dialog_action_normal));
        button.setBackgroundResource(R.drawable.with_dialog_action_bg);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, index);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return button;
    }
}
