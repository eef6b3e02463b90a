package cc.elnoria.app.core;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;

/**
 * A YPActivity whose layout sits under a toolbar with a centred title, a back arrow and a thin
 * divider line. setContentView wraps the screen's layout in R.layout.activity_toolbar_base, so
 * R.id.toolbar and R.id.toolbar_middle_title exist on every such screen. The back arrow calls
 * onBackClick.
 */
public abstract class YPToolBarActivity extends YPActivity {

    protected Toolbar toolbar;

    protected TextView middleTitleView;

    private View dividerView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_toolbar_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        middleTitleView = (TextView) findViewById(R.id.toolbar_middle_title);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewGroup content = (ViewGroup) findViewById(R.id.toolbar_content);
        getLayoutInflater().inflate(layoutResID, content, true);

        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    public void setContentViewWithTitle(int layoutResID, int titleResId) {
        setContentView(layoutResID);
        setMiddleTitle(titleResId);
    }

    public void setContentViewAndTitle(int layoutResID, int titleResId) {
        setContentViewWithTitle(layoutResID, titleResId);
    }

    public void setContentLayout(int layoutResID, int titleResId) {
        setContentViewWithTitle(layoutResID, titleResId);
    }

    /**
     * The menu's items show on the toolbar; the screen handles them through
     * toolbar.setOnMenuItemClickListener.
     */
    public void setContentViewWithMenu(int layoutResID, int titleResId, int menuResId) {
        setContentViewWithTitle(layoutResID, titleResId);
        toolbar.inflateMenu(menuResId);
    }

    /**
     * Like setContentViewWithMenu with another navigation icon; a title or menu of 0 is left out.
     */
    public void setContentViewWithNavigation(int layoutResID, int navigationIconResId, int titleResId, int menuResId) {
        setContentView(layoutResID);
        toolbar.setNavigationIcon(navigationIconResId);
        if (titleResId != 0) {
            setMiddleTitle(titleResId);
        }
        if (menuResId != 0) {
            toolbar.inflateMenu(menuResId);
        }
    }

    public void setMiddleTitle(int titleResId) {
        setMiddleTitle(getString(titleResId));
    }

    public void setMiddleTitle(CharSequence title) {
        if (middleTitleView != null) {
            middleTitleView.setText(title);
        }
    }

    public void setToolbarBackgroundColor(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    public void setNavigationIcon(int iconResId) {
        toolbar.setNavigationIcon(iconResId);
    }

    /**
     * The thin line under the toolbar.
     */
    public void setDividerColor(int color) {
        if (dividerView != null) {
            dividerView.setBackgroundColor(color);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public Menu getMenu() {
        return toolbar.getMenu();
    }

    /**
     * The toolbar's back arrow; it closes the screen.
     */
    protected void onBackClick() {
        finish();
    }
}
