/*
 * Lets a newly registering user choose interest tags from a three-column grid, then saves them
 * through the presenter and routes to the next registration step. Tags arrive from
 * presenter.loadTags through onTagsLoaded into InterestAdapter. Each tag's checked flag holds the
 * selection, and selectedCount mirrors it to drive the counter label, the button background and a
 * cap of 10. Submission recounts the checked tags from the adapter data, requires at least 3, and
 * sends their ids to saveTags, whose outcome comes back through onTagSaved.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.UserTagResponseJE;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.UserTagContract;
import cc.elnoria.app.module.login.presenter.InterestTagPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.widget.SpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

@Deprecated
public class UserInterestSelectActivity extends AccountBaseActivity implements UserTagContract.UserTagView {

    /**
     * The span count and spacing feed the layout manager, the item decoration and the itemSize
     * calculation, so cells fill the width in equal squares.
     */
    private static final int gridSpanCount = 3;
    private static final int gridSpacing = 3;
    private UserTagContract.UserTagPresenter presenter;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private FrameLayout nextButton;
    private TextView selectCountText;
    private TextView nextText;
    private ProgressBar progressBar;

    /**
     * Adjusted only by the item click handler, in step with the checked flags; it is never allowed
     * above 10.
     */
    private int selectedCount;
    /**
     * Computed at the end of initListeners and read by the adapter to size every cell.
     */
    private int itemSize;

    private InterestAdapter interestAdapter;
    private String registerFrom;


    /**
     * Same launch behaviour as the base-info screen: from WelcomeActivity, the phone login screen
     * is stacked underneath.
     */
    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, UserInterestSelectActivity.class);
        intent.putExtra("key_register_from", registerFrom);
        if (context instanceof WelcomeActivity) {
            Intent intentLogin = new Intent(context, PhoneNumberLoginActivity.class);
            intentLogin.putExtra("key_register_from", registerFrom);
            context.startActivities(new Intent[]{intentLogin, intent});
        } else {
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new InterestTagPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {

        setContentView(R.layout.activity_user_interest_select);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        TextView signatureText = (TextView) findViewById(R.id.tv_signature);
        FrameLayout backgroundLayout = (FrameLayout) findViewById(R.id.fl_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nextButton = (FrameLayout) findViewById(R.id.fl_next);
        selectCountText = (TextView) findViewById(R.id.tv_select_count);
        nextText = (TextView) findViewById(R.id.tv_next);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The views are hidden first and then revealed one after another as an entrance animation.
        ViewAnimUtils.hideViews(titleText, signatureText, recyclerView, backgroundLayout, nextButton);
        ViewAnimUtils.showViewsStaggered(titleText, signatureText, recyclerView, backgroundLayout, nextButton);
        selectCountText.setText(getString(R.string.select_count, 0));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridSpanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; onTagsLoaded fills it once the presenter returns tags.
        interestAdapter = new InterestAdapter(null);
        // A blank 80dp footer adds space after the last grid row.
        LinearLayout footer = new LinearLayout(this);
        footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(80.0F)));
        interestAdapter.addFooterView(footer);
        interestAdapter.openLoadAnimation(1);
        // The 500 ms load animation plays only the first time each item appears.
        interestAdapter.isFirstOnly(true);
        interestAdapter.setDuration(500);
        recyclerView.setAdapter(interestAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(gridSpanCount, gridSpacing, false));
        // Only requests the tags; the list is filled later through onTagsLoaded.
        presenter.loadTags();
        interestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserTagResponseJE bean = (UserTagResponseJE) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // Deselecting is always allowed. Selecting when 10 are already chosen shows a
                // toast and changes nothing.
                if (bean.isChecked()) {
                    selectedCount--;
                    bean.setChecked(false);
                } else {
                    if (selectedCount >= 10) {
                        showToastSingle(R.string.choose_more_ten);
                        return;
                    }
                    selectedCount++;
                    bean.setChecked(true);
                }
                selectCountText.setText(getString(R.string.select_count, selectedCount));
                // The highlighted background appears from 3 selections up; for example, going from
                // 3 down to 2 reverts to the default look.
                if (selectedCount >= 3) {
                    nextButton.setBackgroundResource(R.drawable.btn_interest_bg);
                } else {
                    nextButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                }
                // Rebinds only the tapped cell, so its label colour follows the new checked flag.
                adapter.notifyItemChanged(position);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The selection is recounted from the adapter's data rather than taken from
                // selectedCount.
                List<UserTagResponseJE> beanList = interestAdapter.getData();
                int size = beanList.size();
                if (size >= 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int checkedSize = 0;
                    for (UserTagResponseJE bean : beanList) {
                        if (bean.isChecked()) {
                            checkedSize++;
                            // Each id is followed by a comma; for ids 4, 9 and 12 the builder
                            // holds "4,9,12,", and the substring below trims it to "4,9,12". The
                            // check of at least 3 guarantees the builder is non-empty before
                            // trimming.
                            stringBuilder.append(String.format("%s,", bean.getId()));
                        }
                    }
                    if (checkedSize >= 3) {
                        // The button is disabled and the spinner shown until onTagSaved re-enables
                        // them.
                        nextButton.setClickable(false);
                        nextText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Drop the trailing comma.
                        String classId = stringBuilder.substring(0, stringBuilder.length() - 1);
                        presenter.saveTags(classId);
                    } else {
                        SnackbarHelper.showActivityErrorSnackbar(UserInterestSelectActivity.this, getString(R.string.please_select_tag));
                    }

                }
            }
        });
        // Screen width minus the two inner gaps, divided by three with integer division; for
        // example, 1080 gives (1080 - 2*3)/3 = 358.
        itemSize = (ScreenUtils.getScreenWidth() - (gridSpanCount - 1) * gridSpacing) / gridSpanCount;
    }

    @Override
    public void onTagsLoaded(boolean success, List<UserTagResponseJE> tagList, String msg) {
        // On failure or an empty list the grid is left unchanged, and msg is not shown.
        if (success) {
            if (tagList != null && tagList.size() > 0) {
                interestAdapter.setNewData(tagList);
            }
        }
    }

    @Override
    public void onTagSaved(boolean success, String msg) {
        // On success the label shows a waiting text and LoginHelper routes onward; routing errors
        // are posted to the UI thread to restore the label and show a snackbar.
        if (success) {
            nextText.setText(getString(R.string.wait_moment));
            LoginHelper.routeRegisterStepWithCallback(UserInterestSelectActivity.this, registerFrom, new LoginHelper.LoginCallback() {
                @Override
                public void onError(int code, final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextText.setText(getString(R.string.done));
                            SnackbarHelper.showActivityErrorSnackbar(UserInterestSelectActivity.this, message);
                        }
                    });
                }
            });
        } else {
            SnackbarHelper.showActivityErrorSnackbar(this, msg);
        }
        // Runs for both outcomes right after the routing call returns, restoring the button hidden
        // at submission.
        nextText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        nextButton.setClickable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on this step; the toolbar icon still finishes
            // the screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds each tag to a square cell showing its name, its image or a placeholder, and a label
     * colour chosen by the tag's checked flag.
     */
    private class InterestAdapter extends BaseQuickAdapter<UserTagResponseJE,BaseViewHolder> {

        private InterestAdapter(List<UserTagResponseJE> data) {
            super(R.layout.item_user_interest_select, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserTagResponseJE item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder holder, UserTagResponseJE item) {
            final FrameLayout layout = holder.getView(R.id.fl_item);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Forcing both dimensions to itemSize makes every cell square at the width computed in
            // initListeners.
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            layout.setLayoutParams(layoutParams);
            final TextView titleText = holder.getView(R.id.tv_name);
            final SimpleDraweeView iconImage = holder.getView(R.id.sdv_img);
            // A null item leaves the name, image and colour as the recycled view last had them;
            // only the size is reset.
            if (item != null) {
                titleText.setText(item.getName());
                ImageLoader2.setImageOrPlaceholder(iconImage, item.getImg());
                if (item.isChecked()) {
                    titleText.setBackgroundColor(ContextCompat.getColor(titleText.getContext(), R.color.color_7CB3E3));
                } else {
                    titleText.setBackgroundColor(ContextCompat.getColor(titleText.getContext(), R.color.color_8B374550));
                }
            }
        }
    }
}
