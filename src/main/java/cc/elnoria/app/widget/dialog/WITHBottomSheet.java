/*
 * Wraps a design-library BottomSheetDialog and gives it two builders that assemble its content in
 * code. BottomListSheetBuilder keeps parallel lists of text, tag and colour and turns each entry
 * into a full-width TextView row. BottomGridSheetBuilder groups icon items by row number in a
 * sorted map, lays each row out in equal-width cells and can add a cancel row. Both builders
 * create a new sheet on each build() and pass that sheet to their click listeners, so a callback
 * can dismiss it.
 */
package cc.elnoria.app.widget.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The app's bottom sheet (a design-library BottomSheetDialog), filled by one of its builders: a
 * list of text items (BottomListSheetBuilder) or rows of icons (BottomGridSheetBuilder).
 */
public class WITHBottomSheet extends BottomSheetDialog {

    public WITHBottomSheet(Context context) {
        super(context);
    }

    /**
     * Only delegates to dismiss().
     */
    public void close() {
        dismiss();
    }

    /**
     * A chosen sheet item: its tag and its text.
     */
    public interface OnItemSelectedListener {
        /**
         * Implementations may throw MalformedURLException; OnSheetItemClickListener below
         * overrides this method without declaring it.
         */
        void onItemSelected(String tag, String text) throws MalformedURLException;
    }

    /**
     * An OnItemSelectedListener for callers that take the pick as onSheetItemClick(text, tag) or
     * onClick(tag, text); override either one.
     */
    public abstract static class OnSheetItemClickListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(String tag, String text) {
            // Both hooks run on every pick, in this order, with the two arguments swapped:
            // onSheetItemClick gets (text, tag) and onClick gets (tag, text). Both are empty by
            // default, so a subclass overrides only the one it needs.
            onSheetItemClick(text, tag);
            onClick(tag, text);
        }

        public void onSheetItemClick(String name, String tag) {
        }

        public void onClick(String key, String value) {
        }
    }

    /**
     * The share sheet's three targets.
     */
    public interface BottomSheetListener {
        void onShareQq();

        void onShareWeixin();

        void onCopyLink();
    }

    /**
     * A vertical list of text items, each with a tag. With autoDismiss false the click listener
     * closes the sheet itself.
     */
    public static class BottomListSheetBuilder {

        public interface OnSheetItemClickListener {
            void onClick(WITHBottomSheet dialog, View itemView, int position, String tag);
        }

        private final Context context;
        private final boolean autoDismiss;
        /**
         * The three lists are parallel: index i of texts, tags and colors describes item i.
         * addColoredItem appends to all three together, which keeps them aligned.
         */
        private final List<String> texts = new ArrayList<>();
        private final List<String> tags = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context, boolean autoDismiss) {
            this.context = context;
            this.autoDismiss = autoDismiss;
        }

        public BottomListSheetBuilder addItem(String text, String tag) {
            // Plain items use the sheet's default item colour.
            return addColoredItem(text, tag, ContextCompat.getColor(context, R.color.with_sheet_item_text));
        }

        /**
         * An item drawn in its own colour, e.g. red for a removal.
         */
        public BottomListSheetBuilder addColoredItem(String text, String tag, int color) {
            texts.add(text);
            tags.add(tag);
            colors.add(color);
            return this;
        }

        /**
         * Another name for addColoredItem, with the same behaviour.
         */
        public BottomListSheetBuilder addColorItem(String text, String tag, int color) {
            return addColoredItem(text, tag, color);
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Another name for setOnSheetItemClickListener.
         */
        public BottomListSheetBuilder setOnItemClickListener(OnSheetItemClickListener listener) {
            return setOnSheetItemClickListener(listener);
        }

        public WITHBottomSheet build() {
            // Each build() makes a new sheet and new views, so building twice gives two separate
            // sheets that share one listener.
            final WITHBottomSheet sheet = new WITHBottomSheet(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(ContextCompat.getColor(context, R.color.with_sheet_bg));
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.with_sheet_item_height);
            for (int i = 0; i < texts.size(); i++) {
                // The click listener captures copies of the loop index and the tag; position is
                // the item's index in the order the items were added.
                final int position = i;
                final String tag = tags.get(i);
                TextView itemView = new TextView(context);
                itemView.setText(texts.get(i));
                itemView.setTag(tag);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemView.setTextColor(colors.get(i));
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackgroundResource(R.drawable.with_dialog_action_bg);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after
                        // build() still takes effect.
                        if (listener != null) {
                            listener.onClick(sheet, v, position, tag);
                        }
                        // The listener runs before the automatic dismiss, so it sees the sheet
                        // still showing. With autoDismiss false, nothing here closes the sheet.
                        if (autoDismiss) {
                            sheet.dismiss();
                        }
                    }
                });
                // Each item spans the full width and has the fixed item height from resources.
                list.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
            sheet.setContentView(list);
            return sheet;
        }
    }

    /**
     * Rows of icon items with a caption; the clicked view's tag is the item's tag. An optional
     * cancel button closes the sheet.
     */
    public static class BottomGridSheetBuilder {

        public interface OnSheetItemClickListener {
            void onClick(WITHBottomSheet dialog, View itemView);
        }

        private static class GridItem {
            final int iconRes;
            final String text;
            final String tag;

            GridItem(int iconRes, String text, String tag) {
                this.iconRes = iconRes;
                this.text = text;
                this.tag = tag;
            }
        }

        private final Context context;
        /**
         * Keyed by row number. TreeMap iterates in ascending key order, so rows appear sorted
         * whatever order they were added in, and a gap such as rows 0 and 2 only gives two rows
         * one after the other.
         */
        private final TreeMap<Integer, List<GridItem>> rows = new TreeMap<>();
        /**
         * The cancel row is shown unless setShowButton(false) is called.
         */
        private boolean showButton = true;
        private OnSheetItemClickListener listener;
        /**
         * The cancel handler and the item handlers read this field when they run, not when they
         * are built, so they refer to the sheet from the latest build().
         */
        private WITHBottomSheet sheet;

        public BottomGridSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomGridSheetBuilder setShowButton(boolean showButton) {
            this.showButton = showButton;
            return this;
        }

        /**
         * Adds an item to the given row (0 is the first row).
         */
        public BottomGridSheetBuilder addItem(int iconRes, String text, String tag, int row) {
            // The row's list is created on first use; within a row, items keep the order they were
            // added in.
            List<GridItem> items = rows.get(row);
            if (items == null) {
                items = new ArrayList<>();
                rows.put(row, items);
            }
            items.add(new GridItem(iconRes, text, tag));
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The sheet made by the last build(), or null before it.
         */
        public WITHBottomSheet getBottomSheet() {
            return sheet;
        }

        public WITHBottomSheet build() {
            sheet = new WITHBottomSheet(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.with_sheet_bg));
            int padding = context.getResources().getDimensionPixelSize(R.dimen.with_sheet_grid_padding);
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.with_sheet_grid_icon);
            // Each map entry becomes one horizontal LinearLayout, in ascending row order.
            for (List<GridItem> items : rows.values()) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, padding, 0, padding);
                for (GridItem item : items) {
                    // Width 0 with weight 1 gives every cell in a row an equal share, so a row of
                    // three items splits the width into thirds whatever the caption lengths.
                    row.addView(buildItem(item, iconSize), new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                root.addView(row);
            }
            if (showButton) {
                TextView cancel = new TextView(context);
                cancel.setText(R.string.cancel);
                cancel.setGravity(Gravity.CENTER);
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cancel.setTextColor(ContextCompat.getColor(context, R.color.with_sheet_item_text));
                cancel.setBackgroundResource(R.drawable.with_dialog_action_bg);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.dismiss();
                    }
                });
                // The cancel row uses the same fixed height as the list sheet's items.
                root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.with_sheet_item_height)));
            }
            sheet.setContentView(root);
            return sheet;
        }

        private View buildItem(GridItem item, int iconSize) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            // This tag is how the listener, which gets only the clicked view, tells the items
            // apart.
            itemView.setTag(item.tag);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.iconRes);
            itemView.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(context);
            text.setText(item.text);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setTextColor(ContextCompat.getColor(context, R.color.with_sheet_item_text));
            text.setGravity(Gravity.CENTER);
            itemView.addView(text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // No dismiss follows the callback; closing the sheet is left to the
                        // listener.
                        listener.onClick(sheet, v);
                    }
                }
            });
            return itemView;
        }
    }
}
