/*
 * Lays out a wrapping group of rounded, colored tag labels built from ListItem entries, optionally
 * with a delete icon and click callbacks. tagList and the child views are kept in the same order:
 * replaceTags clears both, addTag appends to both, and removeTag uses an item's index in tagList
 * to find its view. Clickability comes from a styled attribute read at construction. It takes
 * effect only for tags added later, because the click handler is attached inside addTag.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.res.AppStyleables;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.TextViewUtils;
import cc.elnoria.app.widget.with.CornerDrawable;
import cc.elnoria.app.widget.with.WITHFlowLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TagGroup extends WITHFlowLayout {

    private static final String TAG = "TagGroup";
    /**
     * Matches the child views index for index, and getTags hands out this same list.
     */
    private ArrayList<ListItem> tagList = new ArrayList<>();

    /**
     * Used when a ListItem has no color string; TagView parses them with Color.parseColor.
     */
    private static final String DEFAULT_TEXT_COLOR = "#FFFFFF";
    private static final String DEFAULT_CHECKED_TEXT_COLOR = "#FFFFFF";
    private static final String DEFAULT_BACKGROUND_COLOR = "#4B9DFF";

    public interface OnTagClickListener {
        void onTagClick(int position, TagView tagView, ListItem item);
    }

    private Context context;
    private boolean canClick;
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        super(context);
        init(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.WITHTagLayout);
        // Attribute 0 of the WITHTagLayout array decides clickability, false when absent.
        canClick = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    public void setTags(List<ListItem> tagList) {
        replaceTags(tagList, false);
    }

    /**
     * isMyTag applies to every tag in the list, so each one gets the delete icon.
     */
    public void replaceTags(List<ListItem> tagList, boolean isMyTag) {
        this.tagList.clear();
        if (getChildCount() != 0) {
            removeAllViews();
        }
        // A null or empty list leaves the group empty.
        if (ListUtils.isEmpty(tagList)) {
            return;
        }

        for (ListItem i : tagList) {
            addTag(i, isMyTag);
        }
    }

    public void addTag(ListItem tag) {
        addTag(tag, false);
    }

    public void addTag(final ListItem tag, boolean isMyTag) {
        // Null entries are skipped, so neither the list nor the views grow for them.
        if (tag == null)
            return;
        tagList.add(tag);
        final TagView tv = new TagView(tag, isMyTag);
        addView(tv);
        if (canClick) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener and the tag's position are read at click time, so the listener
                    // may be set after the tags are added and an earlier removal is counted.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(indexOfChild(tv), tv, tag);
                    }
                }
            });
        }
    }

    /**
     * Affects only tags added afterwards; existing tags keep or lack their click handler as they
     * were built.
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public int getTagSize() {
        return tagList.size();
    }

    public ArrayList<ListItem> getTags() {
        return tagList;
    }

    public boolean removeTag(ListItem tag) {
        // Finds the view by the item's position in tagList, so it removes the matching view only
        // while the list and children stay aligned; both lookups compare with equals.
        removeView((TagView) getChildAt(tagList.indexOf(tag)));
        return tagList.remove(tag);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Checked items take text and background colors from getExtraThree and getExtraOne, others
     * from getExtraTwo and getDescription. Each falls back to the defaults when empty.
     */
    public class TagView extends AppCompatTextView {

        public TagView(ListItem tag, boolean isMyTag) {
            // Uses the enclosing group's context field, which init sets.
            super(context);
            setGravity(Gravity.CENTER);
            setText(tag.getName());
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            if (tag.isCheck()) {
                String tc = tag.getExtraThree();
                setTextColor(parseColor(TextUtils.isEmpty(tc) ? DEFAULT_CHECKED_TEXT_COLOR : tc));
                String bg = tag.getExtraOne();
                setBackground(createBackground(TextUtils.isEmpty(bg) ? DEFAULT_BACKGROUND_COLOR : bg));
            } else {
                String tc = tag.getExtraTwo();
                setTextColor(parseColor(TextUtils.isEmpty(tc) ? DEFAULT_TEXT_COLOR : tc));
                String bg = tag.getDescription();
                setBackground(createBackground(TextUtils.isEmpty(bg) ? DEFAULT_BACKGROUND_COLOR : bg));
            }
            if (isMyTag) {
                // Attaches the delete icon through TextViewUtils with a 3dp value.
                TextViewUtils.setCompoundDrawable(this, ContextCompat.getDrawable(context, R.drawable.svg_ic_tag_delete), ScreenUtils.dp2px(context, 3));
            }
            int vPadding = ScreenUtils.dp2px(context, 2);
            int hPadding = ScreenUtils.dp2px(context, 7);
            setPadding(hPadding, vPadding, hPadding, vPadding);
        }

        /**
         * Fills with the parsed color and rounds the corners with a 14dp radius.
         */
        public Drawable createBackground(String hexColor) {
            CornerDrawable background = new CornerDrawable();
            int color = parseColor(hexColor);
            background.setFillColor(ColorStateList.valueOf(color));
            background.setCornerRadius(ScreenUtils.dp2px(context, 14));
            return background;
        }

        /**
         * A string Color.parseColor rejects prints its stack trace and gives green instead of
         * throwing.
         */
        private int parseColor(String color) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Color.GREEN;
        }
    }
}
