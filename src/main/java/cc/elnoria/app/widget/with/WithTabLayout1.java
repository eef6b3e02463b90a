/*
 * Shows a row of equal-width tabs, one inflated per TabItem, each drawing either a local drawable
 * in an ImageView or a remote image in a SimpleDraweeView. setTabData copies the items and
 * rebuilds the child views. Clicks, setCurrentTab and state restore all end in updateTabIcons,
 * which redraws every tab as selected or not. currentTab and lastTab are shared by the icon code
 * and the indicator code, which animates an IndicatorBounds range from one tab to another. Badge
 * counts go into a BadgeView inside each tab.
 */
package cc.elnoria.app.widget.with;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.TabItem;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.BadgeView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class WithTabLayout1 extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator mValueAnimator;

    private float indicatorCornerRadius;

    private OnTabSelectListener tabSelectListener;
    /**
     * Filled by copying the caller's list, so later changes to that list are not seen until it is
     * passed again; the items themselves are shared.
     */
    private ArrayList<TabItem> tabEntities = new ArrayList<>();

    private LinearLayout tabContainer;
    private int currentTab;
    /**
     * Previous selection, set by setCurrentTab; updateIndicator animates from this tab to
     * currentTab.
     */
    private int lastTab;
    /**
     * Set only when the views are rebuilt. updateTabIcons trusts it, so a list given to
     * setTabEntitiesAndSelect must hold at least this many items or get(i) throws.
     */
    private int tabCount;


    /**
     * animation
     */
    private long animDuration = -1;

    /**
     * indicator
     */
    private boolean indicatorVisible = true;
    private boolean useInterpolator = true;
    private OvershootInterpolator interpolator = new OvershootInterpolator(1.5f);
    private int indicatorOffset = 80;
    /**
     * Indicator width in pixels, 25dp by default; a value of zero or more is centred in its tab.
     */
    private float indicatorWidth;
    private int mIndicatorColor;
    private Rect indicatorRect = new Rect();
    private GradientDrawable indicatorDrawable = new GradientDrawable();

    /**
     * divider
     */
    private float dividerWidth;

    /**
     * underline
     */
    private float underlineHeight;

    private float tabPadding;
    private float tabSpacing;
    private float tabMargin;

    private Context mContext;

    /**
     * Prefix test that decides whether an item's text is a remote image URL; it also matches
     * "https".
     */
    private final String HTTP = "http";

    public WithTabLayout1(@NonNull Context context) {
        this(context, null);
    }

    public WithTabLayout1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithTabLayout1(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialized = true;
        // FrameLayout skips onDraw unless this is cleared. The two clip calls let children, such
        // as a badge moved by a negative margin, draw past their parent's edge.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        mIndicatorColor = ContextCompat.getColor(context, R.color.color_22);
        indicatorCornerRadius = ScreenUtils.dp2px(context, 2.0F);
        underlineHeight = ScreenUtils.dp2px(context, 1.0F);
        dividerWidth = ScreenUtils.dp2px(context, 1.0F);
        indicatorWidth = ScreenUtils.dp2px(context, 25.0F);

        this.mContext = context;

        // Single holder of all tab views; child index equals tab position, which updateTabIcons
        // and the badge methods rely on.
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
    }

    /**
     * Rejects null or empty lists, then rebuilds every tab view. The selected index is kept, so if
     * it is not below the new size no tab is drawn as selected.
     */
    public void setTabData(ArrayList<TabItem> tabEntities) {
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("tabEntities can not be NULL or EMPTY !");
        }
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        notifyDataSetChanged();
    }

    /**
     * Swaps the items but keeps the existing views and tabCount, redrawing only the icons for the
     * current selection.
     */
    public void setTabEntitiesAndSelect(ArrayList<TabItem> tabEntities){
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("tabEntities can not be NULL or EMPTY !");
        }
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        updateTabIcons(currentTab);
    }

    private void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        // Badge views are recreated with the tabs, so the record of which badges already got
        // margins is cleared too.
        badgeShown.clear();
        this.tabCount = tabEntities.size();
        View tabView;
        for (int i = 0; i < tabCount; i++) {
            tabView = View.inflate(mContext, R.layout.with_layout_tab, null);
            // The click listener reads the position back from this tag, not from its own
            // parameter.
            tabView.setTag(i);
            addTab(i, tabView);
        }
        refreshTabs();
    }

    public void refreshTabs(){
        updateTabIcons(currentTab);
    }

    private void addTab(final int position, View tabView) {
        SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) tabView.findViewById(R.id.sdv_image);
        ImageView mImageView = (ImageView) tabView.findViewById(R.id.iv_image);
        bindTabIcon(tabEntities.get(position), mSimpleDraweeView, mImageView);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int position = (int) v.getTag();
                // A new tab is selected and redrawn before onTabSelect runs; clicking the selected
                // tab only reports onTabReselect.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelect(position);
                    }
                } else {
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabReselect(position);
                    }
                }

            }
        });

        /** 每一个Tab的布局参数 */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        // Width 0 with weight 1 splits the row equally; for example, four tabs in 400px get 100px
        // each.
        tabContainer.addView(tabView, position, params);
    }

    /**
     * Changes the selection without calling the listener and without a range check; an index
     * outside 0..tabCount-1 leaves every tab unselected.
     */
    public void setCurrentTab(int currentTab) {
        this.lastTab = this.currentTab;
        this.currentTab = currentTab;
        refreshCurrentTab(currentTab);
    }

    private void refreshCurrentTab(int position){
        updateTabIcons(position);
    }

    /**
     * 更新tab的选中状态显示
     * @param currentTab 当前选中位置
     */
    private void updateTabIcons(int currentTab){
        // A selected tab uses its select icon if it is nonzero. Failing that, it loads a remote
        // image when its text starts with http, and otherwise uses the value of getTextColor() as
        // a drawable resource id. Other tabs go through bindTabIcon.
        for (int i = 0; i < tabCount; i++) {
            boolean isSelect = i == currentTab;
            View tabView = tabContainer.getChildAt(i);
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) tabView.findViewById(R.id.sdv_image);
            ImageView mImageView = (ImageView) tabView.findViewById(R.id.iv_image);
            TabItem tab = tabEntities.get(i);
            if (isSelect){
                int selectIcon = tab.getSelectIcon();
                if (selectIcon != 0){
                    mSimpleDraweeView.setVisibility(GONE);
                    mImageView.setVisibility(VISIBLE);
                    mImageView.setImageResource(selectIcon);
                }else {
                    String selectUrl = tab.getText();
                    if (!TextUtils.isEmpty(selectUrl) && selectUrl.startsWith(HTTP)) {
                        mSimpleDraweeView.setVisibility(VISIBLE);
                        mImageView.setVisibility(GONE);
                        mSimpleDraweeView.setImageURI(Uri.parse(selectUrl));
                    }else {
                        mSimpleDraweeView.setVisibility(GONE);
                        mImageView.setVisibility(VISIBLE);
                        mImageView.setImageResource(tab.getTextColor());
                    }
                }
            }else {
                bindTabIcon(tab, mSimpleDraweeView, mImageView);
            }
        }
    }

    /**
     * Follows the same order as the selected branch but with unselected values: a nonzero unselect
     * icon, then http text loaded as a URI, then getIndex() as a drawable resource id. Both
     * branches read the URL from getText(), so a remote-image tab looks the same whether selected
     * or not.
     */
    private void bindTabIcon(TabItem tab, SimpleDraweeView mSimpleDraweeView, ImageView mImageView) {
        int unSelectIcon = tab.getUnSelectIcon();
        if (unSelectIcon != 0){
            mSimpleDraweeView.setVisibility(GONE);
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageResource(unSelectIcon);
        }else {
            String unSelectUrl = tab.getText();
            if (!TextUtils.isEmpty(unSelectUrl) && unSelectUrl.startsWith(HTTP)){
                mSimpleDraweeView.setVisibility(VISIBLE);
                mImageView.setVisibility(GONE);
                mSimpleDraweeView.setImageURI(Uri.parse(unSelectUrl));
            }else {
                mSimpleDraweeView.setVisibility(GONE);
                mImageView.setVisibility(VISIBLE);
                mImageView.setImageResource(tab.getIndex());
            }
        }
    }

    /**
     * If the last and current tabs have equal pixel bounds, the view only redraws; otherwise it
     * animates between them. animDuration starts at -1, so the first run fixes it at 500ms with
     * the overshoot interpolator or 250ms without, and later runs reuse it.
     */
    private void updateIndicator() {
        View currentTabView = tabContainer.getChildAt(this.currentTab);
        currentRect.left = currentTabView.getLeft();
        currentRect.right = currentTabView.getRight();

        View lastTabView = tabContainer.getChildAt(this.lastTab);
        lastRect.left = lastTabView.getLeft();
        lastRect.right = lastTabView.getRight();

        if (lastRect.left == currentRect.left && lastRect.right == currentRect.right) {
            invalidate();
        } else {
            mValueAnimator.setObjectValues(lastRect, currentRect);
            if (useInterpolator) {
                mValueAnimator.setInterpolator(interpolator);
            }
            if (animDuration < 0) {
                animDuration = useInterpolator ? 500 : 250;
            }
            mValueAnimator.setDuration(animDuration);
            mValueAnimator.start();
        }
    }

    /**
     * Each frame, the animated left becomes the indicator start. When indicatorWidth is not
     * negative, the range is recentred on a tab of the current tab's width. Example: left 200, tab
     * width 200 and indicator 50 give 275..325.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View currentTabView = tabContainer.getChildAt(this.currentTab);
        IndicatorBounds update = (IndicatorBounds) animation.getAnimatedValue();
        indicatorRect.left = (int) update.left;
        indicatorRect.right = (int) update.right;

        // indicatorWidth < 0 时指示器铺满整个tab
        if (!(indicatorWidth < 0)) {
            float indicatorLeft = update.left + (currentTabView.getWidth() - indicatorWidth) / 2;
            indicatorRect.left = (int) indicatorLeft;
            indicatorRect.right = (int) (indicatorRect.left + indicatorWidth);
        }
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * A position past the end is clamped to the last tab, but a negative one is not. The text is
     * always updated, while the -5dp, 5dp margin is set only the first time for each position.
     */
    public void setBadgeCount(int position, int badgeCount) {
        if (position >= tabCount){
            position = tabCount -1;
        }
        View tabView = tabContainer.getChildAt(position);
        BadgeView badge = (BadgeView) tabView.findViewById(R.id.bv_count);
        if (badge != null) {
            badge.setText(String.valueOf(badgeCount));
            if (badgeShown.get(position)) return;
            setBadgeMargin(position, -5, 5);
            badgeShown.put(position, true);
        }
    }

    private SparseBooleanArray badgeShown = new SparseBooleanArray();

    /**
     * Converts the dp offsets to pixels. The badge's layout params must be MarginLayoutParams or
     * the cast throws, and positions are clamped as in setBadgeCount.
     */
    public void setBadgeMargin(int position, int leftMarginDp, int topMarginDp) {
        if (position >= tabCount){
            position = tabCount -1;
        }
        View tabView = tabContainer.getChildAt(position);
        BadgeView badgeView = (BadgeView) tabView.findViewById(R.id.bv_count);
        if (null != badgeView) {
            MarginLayoutParams params = (MarginLayoutParams) badgeView.getLayoutParams();
            params.leftMargin = ScreenUtils.dpToPx(mContext, leftMarginDp);
            params.topMargin = ScreenUtils.dpToPx(mContext, topMarginDp);
            badgeView.setLayoutParams(params);
        }
    }

    private boolean initialized;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private IndicatorBounds currentRect = new IndicatorBounds();
    private IndicatorBounds lastRect = new IndicatorBounds();

    /**
     * Places the indicator under the current tab without animation. Example: a tab from 100 to 300
     * with a 50px indicator gives 175..225.
     */
    private void updateIndicatorRect() {
        View currentTabView = tabContainer.getChildAt(this.currentTab);
        float left = currentTabView.getLeft();
        float right = currentTabView.getRight();

        // indicatorWidth < 0 时指示器铺满整个tab
        indicatorRect.left = (int) left;
        indicatorRect.right = (int) right;

        if (!(indicatorWidth < 0)) {
            //内容居中，左右偏移量相同
            float indicatorLeft = currentTabView.getLeft() +
                    (currentTabView.getWidth() - indicatorWidth) / 2;
            indicatorRect.left = (int) indicatorLeft;
            indicatorRect.right = (int) (indicatorRect.left + indicatorWidth);
        }
    }

    /**
     * Horizontal extent of the indicator in pixels, kept as floats so frames between tabs are not
     * rounded.
     */
    class IndicatorBounds {
        public float left;
        public float right;
    }

    /**
     * Interpolates left and right linearly and makes a new object each frame, so the start and end
     * ranges are not changed. Example: from 0..100 to 200..300 at fraction 0.5 gives 100..200. An
     * overshoot fraction above 1 carries the range past the target.
     */
    private class IndicatorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (IndicatorBounds) startValue, (IndicatorBounds) endValue);
        }

        public IndicatorBounds interpolate(float fraction, IndicatorBounds startValue, IndicatorBounds endValue) {
            float left = startValue.left + (endValue.left - startValue.left) * fraction;
            float right = startValue.right + (endValue.right - startValue.right) * fraction;
            IndicatorBounds bounds = new IndicatorBounds();
            bounds.left = left;
            bounds.right = right;
            return bounds;
        }
    }

    /**
     * 保存当前选中的tab位置，恢复时还原
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is nested under its own key so onRestoreInstanceState can hand it
        // back unchanged.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", currentTab);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other state goes to the parent as is, and the parent gets
        // its nested state rather than the Bundle. Icons refresh only if tabs exist; otherwise
        // setTabData uses the restored index when it builds them. lastTab is not changed.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentTab = bundle.getInt("mCurrentTab");
            state = bundle.getParcelable("instanceState");
            if (tabContainer.getChildCount() > 0) {
                refreshCurrentTab(currentTab);
            }
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Called only from tab clicks, not from setCurrentTab or restore.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }


}
