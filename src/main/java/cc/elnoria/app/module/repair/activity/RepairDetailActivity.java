/*
 * Shows one repair request, looked up by the id passed to start(), and lets the user cancel it,
 * confirm its fee or go on to rate it. initData reads the user and repair ids, and initViews
 * builds the log list and asks the presenter to load. So createSubscription and initData must have
 * run before initViews, or the presenter and ids are missing. The presenter answers through
 * onRepairInfoLoaded, onRepairClosed and onFeeConfirmed. bindDetail fills the list's header and
 * footer and picks which action buttons show. After a fee confirmation, or on return from a
 * started activity, the detail is reloaded and RESULT_OK is set so the caller can refresh.
 */
package cc.elnoria.app.module.repair.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.RepairInfoResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.repair.contract.RepairDetailContract;
import cc.elnoria.app.module.repair.presenter.RepairDetailPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.CommonRowView;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;
import cc.elnoria.app.widget.with.CornerDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class RepairDetailActivity extends YPActivity implements RepairDetailContract.View2 {

    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private RecyclerView imageRecyclerView;
    private RepairLogAdapter logAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Mirrors the log adapter's data; bindLog compares row positions against its size to find the
     * last entry.
     */
    private List<RepairInfoResponseJE.RepairLogsOfUserBean> repairLogs = new ArrayList<>();
    private List<RepairInfoResponseJE.AttachmentsBean> attachments = new ArrayList<>();
    private RepairDetailContract.Presenter presenter;
    /**
     * Read from AccountHelper in initData and sent with every presenter call.
     */
    private String userId;
    private String repairId;
    private boolean resultChanged = false;// 用于维修派工详情改变时返回到前一个页面

    private TextView timeText;
    private TextView typeNameText;
    private TextView contentText;

    private TextView statusTypeText; // 状态栏文字显示
    private View statusIcon;

    private CommonRowView repairTimeRow;
    private CommonRowView repairUserNameRow;
    private CommonRowView repairUserPhoneRow;

    private LinearLayout commentLayout;     // 我的评价layout
    private TextView qualityText;
    private TextView serviceText;
    private TextView dealTimeText;
    private RatingBar qualityRating;
    private RatingBar dealTimeRating;
    private RatingBar serviceRating;

    /**
     * Status code from the last loaded detail; the next button's listener branches on it.
     */
    private String repair_status;
    private String repairFeeAmount; // 缴费金额

    private TextView cancelButton;
    private TextView nextButton;
    private View blankView;

    /**
     * Launches for result with request code 1; the caller gets RESULT_OK once the repair is
     * closed, its fee is confirmed or a started activity returns.
     */
    public static void start(Activity activity, String repairId) {
        Intent intent = new Intent(activity, RepairDetailActivity.class);
        intent.putExtra("repairId", repairId);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new RepairDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentView(R.layout.activity_repair_detail);
    }

    @Override
    protected void initData(Bundle bundle) {
        userId = AccountHelper.getUserId();
        repairId = getIntent().getStringExtra("repairId");
        // Without a repair id there is nothing to load, so the screen is closed.
        if (TextUtils.isEmpty(repairId)) finish();
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nextButton = (TextView) findViewById(R.id.tv_next);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        logAdapter = new RepairLogAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(logAdapter);

        // Inflating against the list's parent without attaching gives the header and footer that
        // parent's layout params but leaves them for the adapter to place.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_repair_detail_list_head, (ViewGroup) recyclerView.getParent(), false);
        View footView = LayoutInflater.from(this).inflate(R.layout.item_repair_detail_list_foot, (ViewGroup) recyclerView.getParent(), false);
        // The adapter counts the header as layout position 0, so the first log row sits at
        // position 1, which bindLog relies on.
        logAdapter.setHeaderView(headView);
        logAdapter.setFooterView(footView);
        // The photo strip and every rating and status view live inside the header, and the contact
        // rows inside the footer, so they are looked up there rather than on the activity.
        imageRecyclerView = (RecyclerView) headView.findViewById(R.id.recycler_image);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this);
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageAdapter = new ImageAdapter();
        imageRecyclerView.setLayoutManager(imageLayoutManager);
        imageRecyclerView.setAdapter(imageAdapter);

        qualityRating = (RatingBar) headView.findViewById(R.id.rb_quality);
        dealTimeRating = (RatingBar) headView.findViewById(R.id.rb_deal_time);
        serviceRating = (RatingBar) headView.findViewById(R.id.rb_repair_serve);
        commentLayout = (LinearLayout) headView.findViewById(R.id.ll_comment);
        serviceText = (TextView) headView.findViewById(R.id.tv_repair_serve);
        dealTimeText = (TextView) headView.findViewById(R.id.tv_deal_time);
        qualityText = (TextView) headView.findViewById(R.id.tv_quality);
        statusTypeText = (TextView) headView.findViewById(R.id.tv_status_type);
        timeText = (TextView) headView.findViewById(R.id.tv_time);
        typeNameText = (TextView) headView.findViewById(R.id.tv_type_name);
        contentText = (TextView) headView.findViewById(R.id.tv_content);
        statusIcon = (View) headView.findViewById(R.id.iv_status_type);

        blankView = footView.findViewById(R.id.blank);
        repairTimeRow = (CommonRowView) footView.findViewById(R.id.cv_repair_time);
        repairUserNameRow = (CommonRowView) footView.findViewById(R.id.cv_repair_user_name);
        repairUserPhoneRow = (CommonRowView) footView.findViewById(R.id.cv_repair_user_phone);

        // Gives the toolbar initial focus, so focus starts on it rather than on a view inside the
        // list.
        toolbar.setFocusable(true);
        toolbar.setFocusableInTouchMode(true);
        toolbar.requestFocus();

        // The progress dialog shown next is dismissed in onRepairInfoLoaded, whether or not the
        // load succeeds.
        presenter.loadRepairInfo(userId, repairId);
        showDefaultProgressDialog();
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Once a fee confirmation or returning activity has changed the repair, RESULT_OK
                // is set again before finishing so the caller knows to refresh.
                if (resultChanged) {
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    RepairDetailActivity.this.finish();
                } else {
                    RepairDetailActivity.this.finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Asks for confirmation first; only a confirmed dialog sends closeRepair, whose
                // answer arrives in onRepairClosed.
                DialogUtils.showPromptDialog(RepairDetailActivity.this, getResources().getString(R.string.repair_cancel), true, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int which) {
                        dialog.dismiss();
                        presenter.closeRepair(userId, repairId);
                        RepairDetailActivity.this.showDefaultProgressDialog();
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // "3" is the status for which bindDetail shows the fee button and stores
                // repairFeeAmount, which fills the prompt text; "5" is the status for which it
                // shows the assessment button.
                if ("3".equals(repair_status)) {
                    DialogUtils.showPromptDialog(RepairDetailActivity.this, getResources().getString(R.string.repair_fee_tip, repairFeeAmount), true, new WITHDialogAction.ActionListener() {
                        @Override
                        public void onClick(WITHDialog dialog, int which) {
                            dialog.dismiss();
                            presenter.confirmFee(userId, repairId);
                            RepairDetailActivity.this.showDefaultProgressDialog();
                        }
                    });
                } else if ("5".equals(repair_status)) {
                    // When that screen returns, onActivityResult reloads the detail.
                    CommentRepairActivity.start(RepairDetailActivity.this, repairId, userId);
                }
            }
        });

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Collects the paths of all attachments so the viewer can page through them,
                // opening at the tapped position.
                List<RepairInfoResponseJE.AttachmentsBean> data = imageAdapter.getData();
                List<String> urls = new ArrayList<>();
                for (RepairInfoResponseJE.AttachmentsBean imageBean : data) {
                    urls.add(imageBean.getAttachment_path());
                }
                PhotoViewActivity.startAtPosition(RepairDetailActivity.this, (ArrayList) urls, position);
            }
        });
    }

    /**
     * Sets the bar to the raw score and a label for 1 to 5; any other score moves the bar but
     * leaves the previous label in place.
     */
    private void bindRating(int score, TextView textView, RatingBar ratingBar) {
        ratingBar.setRating(score);
        switch (score) {
            case 1:
                textView.setText(R.string.very_bad);
                break;
            case 2:
                textView.setText(R.string.bad);
                break;
            case 3:
                textView.setText(R.string.ordinary);
                break;
            case 4:
                textView.setText(R.string.good);
                break;
            case 5:
                textView.setText(R.string.very_good);
                break;
        }
    }

    @Override
    public void onRepairInfoLoaded(boolean success, RepairInfoResponseJE repairInfoResponseJE, String message) {
        dismissProgressDialog();
        if (success) {
            // A successful call with no body binds nothing and shows no message.
            if (repairInfoResponseJE != null) {
                bindDetail(repairInfoResponseJE);
            }
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onRepairClosed(boolean success, String msg) {
        dismissProgressDialog();
        if (success) {
            // The result is set before finishing so the list that started this screen can drop or
            // refresh the closed repair.
            setResult(RESULT_OK, new Intent());
            RepairDetailActivity.this.finish();
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onFeeConfirmed(boolean success, String msg) {
        dismissProgressDialog();
        if (success) {
            // Confirming the fee changes the repair state, so the detail is reloaded and the
            // caller is told to refresh on back.
            presenter.loadRepairInfo(userId, repairId);
            resultChanged = true;
            setResult(RESULT_OK, new Intent());
        } else {
            showToastSingle(msg);
        }
    }

    private void bindDetail(RepairInfoResponseJE repairInfoResponseJE) {
        timeText.setText(repairInfoResponseJE.getRepair_apply_at());
        contentText.setText(repairInfoResponseJE.getRepair_description());
        typeNameText.setText(repairInfoResponseJE.getRepair_category());
        statusTypeText.setText(repairInfoResponseJE.getRepair_status_text());
        // With no colour given, the status text and icon keep their current look.
        if (!TextUtils.isEmpty(repairInfoResponseJE.getRepair_status_color())) {
            // If parsing fails, bgColor stays 0, which as ARGB is fully transparent, so the icon
            // gets an invisible background and the text colour is unchanged.
            int bgColor = 0;
            try {
                bgColor = Color.parseColor(repairInfoResponseJE.getRepair_status_color());
                statusTypeText.setTextColor(Color.parseColor(repairInfoResponseJE.getRepair_status_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            CornerDrawable drawable = new CornerDrawable();
            // Rounds the icon background with a 4 dp radius, converted to pixels for this screen.
            drawable.setCornerRadius(ScreenUtils.dp_2_px_int(statusIcon.getContext(), 4));
            drawable.setColor(ColorStateList.valueOf(bgColor));
            statusIcon.setBackground(drawable);
        }

        repairTimeRow.setTip(repairInfoResponseJE.getRepair_expected_at());
        repairUserNameRow.setTip(repairInfoResponseJE.getRepair_user_name());
        repairUserPhoneRow.setTip(repairInfoResponseJE.getRepair_user_mobile());

        RepairInfoResponseJE.RepairScoreBean repairScoreBean = repairInfoResponseJE.getRepair_score();

        // The rating block shows only when the repair has a score, and hides otherwise.
        if (repairScoreBean != null) {
            commentLayout.setVisibility(View.VISIBLE);
            bindScore(repairScoreBean);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        List<RepairInfoResponseJE.RepairLogsOfUserBean> logs = repairInfoResponseJE.getRepair_logs_of_user();
        // A null or empty log list leaves the rows already shown in place; repairLogs is refilled
        // before setNewData so bindLog sees the new size while rows bind.
        if (logs != null && logs.size() > 0) {
            repairLogs.clear();
            repairLogs.addAll(logs);
            logAdapter.setNewData(logs);
        }

        List<RepairInfoResponseJE.AttachmentsBean> images = repairInfoResponseJE.getAttachments();
        // Unlike logs, an empty attachment list does replace the shown images; only null keeps
        // them.
        if (images != null) {
            attachments.clear();
            attachments.addAll(images);
            imageAdapter.setNewData(images);
        }

        repair_status = repairInfoResponseJE.getRepair_status();
        // 是否可以取消
        if (repairInfoResponseJE.isRepair_can_cancel()) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Example: status "5" with no score shows "go assessment"; "5" with a score falls through
        // to the last branch and hides the button. The blank footer spacer shows and hides
        // together with the button.
        if ("5".equals(repair_status) && repairInfoResponseJE.getRepair_score() == null) {
            nextButton.setText(R.string.go_assessment);
            nextButton.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
        } else if ("3".equals(repair_status)) {
            nextButton.setText(R.string.repair_fee);
            // The fee amount is only stored for status "3", the only status whose button opens the
            // fee prompt.
            repairFeeAmount = repairInfoResponseJE.getRepair_remain_amount();
            nextButton.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
        }
    }

    /**
     * The three scores arrive as strings; a value that does not parse stops the rest, so with
     * quality "4" and service "x" only the quality rating is bound.
     */
    private void bindScore(RepairInfoResponseJE.RepairScoreBean repairScoreBean) {
        int score;
        try {
            score = Integer.parseInt(repairScoreBean.getRepair_score_quantity());
            bindRating(score, qualityText, qualityRating);
            score = Integer.parseInt(repairScoreBean.getRepair_score_service());
            bindRating(score, serviceText, serviceRating);
            score = Integer.parseInt(repairScoreBean.getRepair_score_response_time());
            bindRating(score, dealTimeText, dealTimeRating);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any returning activity, whatever its request or result code, triggers a reload and marks the
     * result changed; no progress dialog is shown for this load.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.loadRepairInfo(userId, repairId);
        resultChanged = true;
        setResult(RESULT_OK, new Intent());
    }

    /**
     * Photo strip in the header; a blank attachment path leaves the image view as it is.
     */
    private class ImageAdapter extends BaseQuickAdapter<RepairInfoResponseJE.AttachmentsBean, BaseViewHolder> {
        public ImageAdapter() {
            super(R.layout.item_image);
        }

        @Override
        protected void convert(BaseViewHolder helper, RepairInfoResponseJE.AttachmentsBean item) {
            bindImage(helper, item);
        }

        protected void bindImage(BaseViewHolder helper, RepairInfoResponseJE.AttachmentsBean bean) {
            SimpleDraweeView imageView = helper.getView(R.id.image);
            if (!TextUtils.isEmpty(bean.getAttachment_path())) {
                ImageLoader2.setImageOrPlaceholder(imageView, bean.getAttachment_path());
            }
        }
    }

    /**
     * Log timeline rows; the first entry is highlighted and the last one closes the timeline.
     */
    private class RepairLogAdapter extends BaseQuickAdapter<RepairInfoResponseJE.RepairLogsOfUserBean, BaseViewHolder> {

        public RepairLogAdapter() {
            super(R.layout.item_repair_detail_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, RepairInfoResponseJE.RepairLogsOfUserBean item) {
            bindLog(helper, item);
        }

        protected void bindLog(BaseViewHolder helper, RepairInfoResponseJE.RepairLogsOfUserBean bean) {
            // Positions include the header, so with 3 logs the rows are at 1, 2 and 3, and 3
            // equals repairLogs.size() for the last one.
            int layoutPosition = helper.getLayoutPosition();
            TextView textView = helper.getView(R.id.tv_content);
            TextView dateView = helper.getView(R.id.tv_time);
            textView.setText(bean.getRepair_log_description());
            dateView.setText(bean.getRepair_log_at());

            // The first log gets the darker text colour, the alternate status marker and no
            // connector above it.
            if (layoutPosition == 1) {
                helper.getView(R.id.divider_top).setVisibility(View.INVISIBLE);
                dateView.setTextColor(getResources().getColor(R.color.color_22));
                textView.setTextColor(getResources().getColor(R.color.color_22));
                helper.getView(R.id.v_status_small).setVisibility(View.GONE);
                helper.getView(R.id.v_status_small1).setVisibility(View.VISIBLE);
            } else {
                dateView.setTextColor(getResources().getColor(R.color.color_99));
                textView.setTextColor(getResources().getColor(R.color.color_99));
                helper.getView(R.id.divider_top).setVisibility(View.VISIBLE);
                helper.getView(R.id.v_status_small1).setVisibility(View.GONE);
                helper.getView(R.id.v_status_small).setVisibility(View.VISIBLE);
            }

            // The last log hides the left connector and bottom line, so the timeline ends there;
            // with a single log both the first-row and last-row styles apply.
            if (layoutPosition == repairLogs.size()) {
                helper.getView(R.id.divider_left).setVisibility(View.INVISIBLE);
                helper.getView(R.id.bottom_line).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.divider_left).setVisibility(View.VISIBLE);
                helper.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
            }
        }
    }
}
