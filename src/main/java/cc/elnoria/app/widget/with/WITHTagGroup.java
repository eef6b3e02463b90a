/*
 * Fills a flow layout with one chip per ListItem, each chip showing an optional icon, the item's
 * name, and colors taken from the item's text fields. setTags clears both the stored item list and
 * the child views and then rebuilds them. addTag appends one item to both, so tagEntries stays in
 * step with the children. Each chip's bind picks the icon source, text color and rounded
 * background.
 */
package cc.elnoria.app.widget.with;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.res.AppStyleables;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class WITHTagGroup extends WITHFlowLayout {

    private Context context;
    private ArrayList<ListItem> tagEntries = new ArrayList<>();

    public WITHTagGroup(Context context) {
        super(context);
        init(context, null);
    }


    public WITHTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WITHTagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.WITHTagGroup);
        a.recycle();
    }

    /**
     * 设置tag
     *
     * @param listItemList list item
     */
    public void setTags(List<ListItem> listItemList) {

        // The stored items and the child views are both reset, so the call replaces the tags
        // rather than appending to them.
        tagEntries.clear();

        if (getChildCount() != 0) removeAllViews();

        // A null or empty list leaves the group empty.
        if (ListUtils.isEmpty(listItemList)) return;

        // addTag skips null elements, so the child count can end up smaller than the list size.
        for (ListItem listItem : listItemList) {
            addTag(listItem);
        }

    }


    /**
     * add tag
     *
     * @param listItem list item
     */
    public void addTag(ListItem listItem) {
        if (listItem == null) return;
        tagEntries.add(listItem);

        // Built with the context saved in init, so every chip shares the group's context.
        TagView tagView = new TagView(context);
        tagView.bind(listItem);
        addView(tagView);
    }

    /**
     * One chip: fixed padding, an inflated icon and text, and a background set in bind.
     */
    private class TagView extends LinearLayout {

        public SimpleDraweeView icon;
        public TextView         text;

        public TagView(@NonNull Context context) {
            super(context);
            init(context, null);
        }

        public TagView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context, attrs);
        }

        public TagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context, attrs);
        }

        private void init(Context context, AttributeSet attrs) {
            // setPadding takes left, top, right, bottom, so the chip gets 5dp left and right and
            // 3dp top and bottom, whatever the variable names suggest.
            int leftPadding = ScreenUtils.dp2px(context, 3);
            int topPadding = ScreenUtils.dp2px(context, 5);
            this.setPadding(topPadding, leftPadding, topPadding, leftPadding);

            // attachToRoot is true, so the inflated views become children of this chip and the
            // findViewById calls below can find them.
            LayoutInflater.from(context).inflate(R.layout.view_with_tag, this, true);
            icon = (SimpleDraweeView) findViewById(R.id.iv_icon);
            text = (TextView) findViewById(R.id.tv_text);

        }

        private void bind(ListItem listItem) {
            if (listItem != null) {
                if (listItem.getIconResId() > 0) {
                    icon.setImageResource(listItem.getIconResId());
                    icon.setVisibility(VISIBLE);
                } else if (!TextUtils.isEmpty(listItem.getIconUrl()) && listItem.getIconUrl().startsWith("http")) {

                    ImageLoader2.setImageOrPlaceholder(icon, listItem.getIconUrl());
                    icon.setVisibility(VISIBLE);
                } else {
                    icon.setVisibility(GONE);
                }
                text.setText(listItem.getName());
                // The getExtraTwo value is used as the text color. An empty value gives white
                // directly, and an unparseable one also falls back to white through
                // parseColorOrDefault.
                if (!TextUtils.isEmpty(listItem.getExtraTwo())) {
                    text.setTextColor(parseColorOrDefault(listItem.getExtraTwo(), "#FFFFFF"));
                }else {
                    text.setTextColor(Color.WHITE);
                }


                // The getDescription value is used as the fill color. A null or invalid value
                // falls back to #565656 inside createBackground.
                this.setBackground(createBackground(listItem.getDescription()));
            }
        }

        /**
         * Returns a new CornerDrawable on each call, so chips never share a background instance.
         * It has a 10dp corner radius, and its fill is a single-color ColorStateList that is the
         * same in every state.
         */
        public Drawable createBackground(String bgColor) {
            Drawable drawable;
            int radius;

            CornerDrawable asCircle = new CornerDrawable();
            asCircle.setFillColor(ColorStateList.valueOf(parseColorOrDefault(bgColor, "#565656")));

            radius = ScreenUtils.dp2px(context, 10);
            asCircle.setCornerRadius(radius);
            drawable = asCircle;
            return drawable;
        }

        /**
         * Color.parseColor throws on null, on unknown names and on malformed hex. For example,
         * "abc" fails, the exception is logged, and the default is parsed instead. Both defaults
         * passed here are valid hex strings, so the fallback itself does not throw.
         */
        private int parseColorOrDefault(String color, String defaultColor) {
            int textColor;
            try {
                textColor = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
                textColor = Color.parseColor(defaultColor);
            }
            return textColor;
        }

    }

}
