/*
 * Draws a fixed bar of four tabs and a middle add button, all taken from one inflated layout.
 * Indexes 0 to 2 are plain icon tabs, and 3 is an avatar tab that can load a remote image.
 * setTabData stores the items, binds the icons and installs the click listeners. Tab clicks pass
 * through setTabClick to setCurrentTab and the listener, while the add button only reports
 * onAddClick. Badges are set per index, by count or by the red-dot visibility methods.
 */
package cc.elnoria.app.widget.with;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.TabItem;
import cc.elnoria.app.widget.BadgeView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class WithTabLayout2 extends FrameLayout {

    private OnTabActionListener tabSelectListener;
    private ArrayList<TabItem> tabEntities = new ArrayList<>();

    private int currentTab;
    private int tabCount;

    /**
     * Exposed so callers can reach the views directly; they are filled once in the constructor.
     */
    public RelativeLayout tab1Layout;
    public RelativeLayout tab2Layout;
    public RelativeLayout addTabLayout;
    public RelativeLayout tab3Layout;
    public RelativeLayout avatarTabLayout;
    public ImageView tab1Icon;
    public ImageView tab2Icon;
    public ImageView tab3Icon;
    public SimpleDraweeView avatarView;
    public ImageView addIcon;
    public BadgeView tab1Badge;
    public BadgeView tab2Badge;
    public BadgeView tab3Badge;
    public BadgeView tab4Badge;

    private static final String TAG = "WithTabLayout2";
    private final static String HTTP = "http";

    public WithTabLayout2(@NonNull Context context){
        this(context, null);
    }

    public WithTabLayout2(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public WithTabLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Attaching to this layout lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_layout_tab2, this, true);
        tab1Layout = (RelativeLayout) findViewById(R.id.rl_tab1);
        tab2Layout = (RelativeLayout) findViewById(R.id.rl_tab2);
        addTabLayout = (RelativeLayout) findViewById(R.id.rl_tab_add);
        tab3Layout = (RelativeLayout) findViewById(R.id.rl_tab3);
        avatarTabLayout = (RelativeLayout) findViewById(R.id.rl_tab_avatar);
        tab1Icon = (ImageView) findViewById(R.id.iv_image1);
        tab2Icon = (ImageView) findViewById(R.id.iv_image2);
        tab3Icon = (ImageView) findViewById(R.id.iv_image3);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        addIcon = (ImageView) findViewById(R.id.iv_image_add);
        tab1Badge = (BadgeView) findViewById(R.id.bv_count1);
        tab2Badge = (BadgeView) findViewById(R.id.bv_count2);
        tab3Badge = (BadgeView) findViewById(R.id.bv_count3);
        tab4Badge = (BadgeView) findViewById(R.id.bv_count4);
    }

    /**
     * No listeners exist until this is first called, so taps do nothing before then. Only the
     * first four items are shown, because the switch statements ignore higher indexes.
     */
    public void setTabData(ArrayList<TabItem> tabEntities) {
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("tabEntities can not be NULL or EMPTY !");
        }
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        this.tabCount = this.tabEntities.size();
        // With fewer than four items, the remaining tabs keep the images from the layout.
        for (int index = 0; index < this.tabCount; index++) {
            setUnSelectIcon(index);
        }
        tab1Layout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setTabClick(0);
            }
        });
        tab2Layout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setTabClick(1);
            }
        });
        tab3Layout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setTabClick(2);
            }
        });
        avatarTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setTabClick(3);
            }
        });
        // The add button never changes the selection.
        addTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (tabSelectListener != null){
                    tabSelectListener.onAddClick(v);
                }
            }
        });
        updateTabIcons(currentTab);
    }

    /**
     * 点击事件
     * @param index 索引
     */
    private void setTabClick(int index){
        if (currentTab != index) {
            setCurrentTab(index);
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelect(index);
            }
        }else {
            if (tabSelectListener != null) {
                tabSelectListener.onTabReselect(index);
            }
        }
    }

    /**
     * 绑定默认展示图标
     * @param index 索引
     */
    private void setUnSelectIcon(int index){
        TabItem tab = tabEntities.get(index);
        int unSelectIcon = tab.getUnSelectIcon();
        switch (index){
            case 0:
                tab1Icon.setImageResource(unSelectIcon);
                break;
            case 1:
                tab2Icon.setImageResource(unSelectIcon);
                break;
            case 2:
                tab3Icon.setImageResource(unSelectIcon);
                break;
            case 3:
                String url = tab.getText();
                if (!TextUtils.isEmpty(url) && url.startsWith(HTTP)) {
                    avatarView.setImageURI(Uri.parse(url));
                } else {
                    avatarView.setImageResource(tab.getIndex());
                }
                break;
        }
    }

    /**
     * No listener call and no range check; an index outside 0..3 leaves every tab unselected.
     */
    public void setCurrentTab(int currentTab) {
       this.currentTab = currentTab;
       updateTabIcons(currentTab);
    }

    /**
     * 更新tab的选中状态显示
     * @param currentTab 当前选中位置
     */
    public void updateTabIcons(int currentTab){
        // The selected tab takes its select icon, or for the avatar its http text as a URI, else
        // getTextColor() as a resource id. The rest go through setUnSelectIcon.
        for (int i = 0; i < tabCount; i++) {
            boolean isSelect = i == currentTab;
            if (isSelect){
                TabItem tab = tabEntities.get(i);
                int selectIcon = tab.getSelectIcon();
                switch (i){
                    case 0:
                        tab1Icon.setImageResource(selectIcon);
                        break;
                    case 1:
                        tab2Icon.setImageResource(selectIcon);
                        break;
                    case 2:
                        tab3Icon.setImageResource(selectIcon);
                        break;
                    case 3:
                        String url = tab.getText();
                        if (!TextUtils.isEmpty(url) && url.startsWith(HTTP)) {
                            avatarView.setImageURI(Uri.parse(url));
                        } else {
                            avatarView.setImageResource(tab.getTextColor());
                        }
                        break;
                }
            }else {
                setUnSelectIcon(i);
            }
        }
    }

    public void setOnTabSelectListener(OnTabActionListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * Only index 1 shows or hides its badge by the count: 0 or less hides it, while 3 shows "3".
     * The other indexes change only the text, leaving visibility to setFeetTabRed and
     * setMineTabRed; index 2's badge has no visibility method here. Indexes outside 0..3 are
     * ignored.
     */
    public void setBadgeCount(int index, int badgeCount) {
        switch (index){
            case 0:
                tab1Badge.setText(String.valueOf(badgeCount));
                break;
            case 1:
                if (badgeCount > 0) {
                    tab2Badge.setVisibility(VISIBLE);
                } else {
                    tab2Badge.setVisibility(GONE);
                }
                tab2Badge.setText(String.valueOf(badgeCount));
                break;
            case 2:
                tab3Badge.setText(String.valueOf(badgeCount));
                break;
            case 3:
                tab4Badge.setText(String.valueOf(badgeCount));
                break;
        }
    }

    /**
     * 第一个Tab红点显示设置
     */
    public void setFeetTabRed(boolean isVisibility){
        // Controls the badge of index 0 only; its text comes from setBadgeCount.
        if (isVisibility){
            tab1Badge.setVisibility(VISIBLE);
        }else {
            tab1Badge.setVisibility(GONE);
        }
    }

    /**
     * 我的Tab红点显示设置
     */
    public void setMineTabRed(boolean isVisibility){
        // Controls the badge of index 3, the avatar tab.
        if (isVisibility){
            tab4Badge.setVisibility(VISIBLE);
        }else {
            tab4Badge.setVisibility(GONE);
        }
    }

    /**
     * 设置中间添加按钮的图标
     */
    public void setAddImageResId(int resourceId){
        addIcon.setImageResource(resourceId);
    }

    /**
     * 设置中间添加按钮图标的宽高
     * @param height 宽高
     */
    public void setAddImageLayoutParams(int height){
        // Width and height get the same value, in pixels like all layout params; the icon's params
        // come from the inflated layout.
        ViewGroup.LayoutParams params = addIcon.getLayoutParams();
        params.height = height;
        params.width = height;
        addIcon.setLayoutParams(params);
    }

    /**
     * 消息Tab红点显示设置
     */
    public void setMessageTabRed(boolean redVisibility){
        // Shares the index 1 badge with setBadgeCount, so whichever runs last decides its
        // visibility.
        if (redVisibility){
            tab2Badge.setVisibility(VISIBLE);
        }else {
            tab2Badge.setVisibility(GONE);
        }
    }

    /**
     * Replaces the items and redraws icons without touching listeners or tabCount; a list shorter
     * than tabCount makes updateTabIcons throw on get.
     */
    public void setTabEntities(ArrayList<TabItem> tabEntities) {
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("tabEntities can not be NULL or EMPTY !");
        }
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        updateTabIcons(currentTab);
    }

    /**
     * onAddClick receives the add button's view; the other two follow the select and reselect
     * outcomes in setTabClick.
     */
    public interface OnTabActionListener {
        void onTabSelect(int position);
        void onTabReselect(int position);
        void onAddClick(View v);
    }
}
