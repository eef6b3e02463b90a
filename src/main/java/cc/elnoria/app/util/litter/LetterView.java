/*
 * Builds a vertical column of centered letter TextViews and reports a tapped letter through
 * OnLetterSelectedListener. With no custom items it shows the 26 letters of LETTERS. setName
 * installs a caller's list, and refreshItems rebuilds the children from it. getAllDataSize and
 * getItem read the same list and fall back to LETTERS only when it is null.
 */
package cc.elnoria.app.util.litter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * class desc:a-z view to control quickly pick down about ListView
 */
public class LetterView extends LinearLayout {

    private Context mContext;
    /**
     * Stays null until setCharacterListener is called; item clicks are ignored while it is null.
     */
    private OnLetterSelectedListener listener;

    public LetterView(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // The items field is already initialized to an empty list when this runs, so a freshly
        // built view shows A to Z.
        refreshItems(items);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        refreshItems(items);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        refreshItems(items);
    }

    // 字母表顺序
    public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};
    // 字母表内容
    private List<String> items = new ArrayList<>();

    /**
     * 刷新字母视图
     *
     * @param items 需要显示的字母内容,为空时显示A-Z
     */
    private void refreshItems(List<String> items) {
        // Remove all items at first.
        removeAllViews();
        // Add letter items to view.
        if (items != null && items.size() >= 1) {
            // Custom items are shown in the order given, one TextView each.
            for (int i = 0; i < items.size(); i++) {
                final String letter = items.get(i);
                addView(createLetterItem(letter));
            }
        } else {
            // This fallback runs for null or empty input, so setName(null) or an empty list
            // restores the full A-Z column.
            for (int i = 0; i < LETTERS.length; i++) {
                final String letter = LETTERS[i];
                addView(createLetterItem(letter));
            }
        }
    }

    /**
     * Create a TextView with specified letter.
     *
     * @param letter 显示的字母
     * @return letter TextView
     */
    private TextView createLetterItem(final String letter) {
        // Weight 1 with wrap-content height shares the column's leftover height evenly across the
        // items.
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        TextView itemView = new TextView(mContext);
        itemView.setLayoutParams(itemParam);
        itemView.setGravity(Gravity.CENTER);
        itemView.setClickable(true);
        itemView.setTextSize(15);
        itemView.setTextColor(mContext.getResources().getColor(R.color.color_22));
        itemView.setSingleLine(true);
        // The item "WW" is displayed as "办公室", but a click still reports "WW", so listeners must
        // compare against the raw item value.
        if ("WW".equals(letter))
            itemView.setText("办公室");
        else
            itemView.setText(letter);
        // Each click listener captures its own letter, and that letter is what the callback
        // receives.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onLetterSelected(letter);
                }
            }
        });
        return itemView;
    }

    public void setCharacterListener(
            OnLetterSelectedListener onCharacterListener) {
        this.listener = onCharacterListener;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String character);
    }

    public int getAllDataSize() {
        // Returns 26 when items is null; otherwise returns the size of the installed list.
        return null == items ? LETTERS.length : items.size();
    }

    public String getItem(int position) {
        return null == items ? LETTERS[position] : items.get(position);
    }

    /**
     * 重新设置自定义的字母导航的内容
     *
     * @param items 需要显示的字母内容
     */
    public void setName(List<String> items) {
        // Keeps the caller's list by reference, so later edits to it are not shown until setName
        // runs again.
        this.items = items;
        refreshItems(items);
    }
}
