/*
 * Inflates its child views into the bar itself and keeps references to five of them. The public
 * setters then change their text, visibility or click listener. The title can come from the
 * layout's rpTitle attribute before any setter runs.
 */
package com.ralnebex.redpacketui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnebex.redpacketui.R;

/**
 * Title bar of the red-packet screens: a back area on the left, a title with an optional subtitle,
 * and on the right an image area and a text area, both hidden until a screen shows them. The
 * layout sets the title with rpTitle.
 */
public class RPTitleBar extends LinearLayout {

    /**
     * Found once in the constructor after inflation; each setter uses one of these, so
     * rp_widget_title_bar must hold views with all five ids.
     */
    private View leftLayout;
    private TextView titleView;
    private TextView subTitleView;
    private View rightImageLayout;
    private View rightTextLayout;

    /**
     * Without attributes, rpTitle reads as null, so the title stays empty until setTitle.
     */
    public RPTitleBar(Context context) {
        this(context, null);
    }

    public RPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.rp_top_red_color));
        // attachToRoot is true, so the layout's views become children of this bar, and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.rp_widget_title_bar, this, true);
        leftLayout = findViewById(R.id.rp_title_left_layout);
        titleView = (TextView) findViewById(R.id.rp_title);
        subTitleView = (TextView) findViewById(R.id.rp_subtitle);
        rightImageLayout = findViewById(R.id.rp_title_right_image_layout);
        rightTextLayout = findViewById(R.id.rp_title_right_text_layout);
        // The typed array is recycled as soon as the title is read; no other attribute of the
        // styleable is used here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RPTitleBar);
        titleView.setText(a.getString(R.styleable.RPTitleBar_rpTitle));
        a.recycle();
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also gives up the subtitle's space in the
     * layout.
     */
    public void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setRightImageLayoutVisibility(int visibility) {
        rightImageLayout.setVisibility(visibility);
    }

    public void setRightTextLayoutVisibility(int visibility) {
        rightTextLayout.setVisibility(visibility);
    }

    /**
     * Only the text area gets a click setter; the image area can only be shown or hidden.
     */
    public void setRightTextLayoutClickListener(OnClickListener listener) {
        rightTextLayout.setOnClickListener(listener);
    }
}
