/*
 * Shows one complaint or suggestion: a list header carries its time, title, description, up to
 * three images, room line, phone and community, and the rows below it are its feedback entries.
 * The advice id arrives as an intent extra, is read in initData and passed to
 * ComplaintDetailPresenter.loadDetail from initListeners once the adapter holds the header. The
 * presenter answers through onDetailLoaded, which fills the header through bindAdvice and gives a
 * non-empty feedback list to the inner adapter, or shows the error message as a toast.
 * initListeners relies on createSubscription, initViews and initData having run first, since it
 * uses the presenter, the header view and adviceId.
 */
package cc.elnoria.app.module.complaint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.logic.json.FeedbackResponse;
import cc.elnoria.app.module.complaint.mvp.presenter.ComplaintDetailPresenter;
import cc.elnoria.app.module.complaint.mvp.contract.ComplaintDetailContract;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 投诉详情
 */
public class ComplaintDetailActivity extends YPToolBarActivity implements ComplaintDetailContract.View2 {

    /**
     * Extra name shared by startActivity, which writes the id, and initData, which reads it back.
     */
    private static final String KEY_ADVICE_ID = "key_advice_id";
    private RecyclerView recyclerView;
    private ComplaintDetailContract.Presenter presenter;
    private ComplaintDetailAdapter adapter;
    private String adviceId;
    private View headerView;
    private TextView createTimeView;
    private TextView descView;
    private LinearLayout imageLayout;
    private SimpleDraweeView image1View;
    private SimpleDraweeView image2View;
    private SimpleDraweeView image3View;
    private TextView roomNameView;
    private TextView phoneView;
    private LinearLayout roomLayout;
    private TextView communityView;
    private TextView tvTitle;
    private SimpleDraweeView imageView;

    /**
     * The only shown way to supply the advice id; starting this activity with a plain intent
     * leaves adviceId null, and that null goes straight to loadDetail.
     */
    public static void startActivity(Context context, String adviceId) {
        Intent intent = new Intent(context, ComplaintDetailActivity.class);
        intent.putExtra(KEY_ADVICE_ID, adviceId);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in the field because initListeners issues the detail request through it.
        presenter = new ComplaintDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The content view must be set here because initViews looks up recycler_view in it.
        setContentViewWithTitle(R.layout.activity_complaint_detail, R.string.complaint_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adviceId = getIntent().getStringExtra(KEY_ADVICE_ID);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with a null parent; the adapter places it at position 0 of the list, which is
        // why feedback rows start at position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_complaint_detail_header, null);
        createTimeView = (TextView) headerView.findViewById(R.id.tv_create_time);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        descView = (TextView) headerView.findViewById(R.id.tv_desc);
        imageLayout = (LinearLayout) headerView.findViewById(R.id.ll_image);
        image1View = (SimpleDraweeView) headerView.findViewById(R.id.iv_image1);
        image2View = (SimpleDraweeView) headerView.findViewById(R.id.iv_image2);
        image3View = (SimpleDraweeView) headerView.findViewById(R.id.iv_image3);
        imageView = (SimpleDraweeView) headerView.findViewById(R.id.iv_image);
        roomNameView = (TextView) headerView.findViewById(R.id.tv_room_name);
        phoneView = (TextView) headerView.findViewById(R.id.tv_phone);
        roomLayout = (LinearLayout) headerView.findViewById(R.id.ll_room);
        communityView = (TextView) headerView.findViewById(R.id.tv_community);
    }

    @Override
    protected void initListeners() {
        adapter = new ComplaintDetailAdapter();
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Requested only after the header is attached, so bindAdvice writes into views that are
        // already part of the list.
        presenter.loadDetail(adviceId);
    }

    @Override
    public void onDetailLoaded(boolean isSuccess, AdviceResponse advice, String msg) {
        if (isSuccess) {
            if (advice != null) {
                bindAdvice(advice);
                List<FeedbackResponse> feedback = advice.getFeedback();
                if (!ListUtils.isEmpty(feedback)) {
                    adapter.setNewData(feedback);
                }
            }
        } else {
            showToastSingle(msg);
        }
    }

    private void bindAdvice(AdviceResponse advice) {
        createTimeView.setText(advice.getAdvice_created_at());
        descView.setText(advice.getAdvice_desc());
        tvTitle.setText(String.format("%s-%s", advice.getComplaint(), advice.getQuestion()));

        // advice_images holds a JSON array of strings; indexes 0 to 2 fill the three fixed slots
        // and later entries are skipped, e.g. five strings fill all three slots and the last two
        // go unused. Any exception from parsing or loading is caught and ignored, leaving the
        // image row as it was.
        if (!TextUtils.isEmpty(advice.getAdvice_images())) {
            try {
                JSONArray imageArry = JSONArray.parseArray(advice.getAdvice_images());
                if (imageArry.size() > 0) {
                    // The row is made visible only when the array has at least one entry; an empty
                    // or absent value never touches its visibility.
                    imageLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < imageArry.size(); i++) {
                        if (i == 0) {
                            ImageLoader2.setImageOrPlaceholder(image1View, imageArry.getString(i));
                        } else if (i == 1) {
                            ImageLoader2.setImageOrPlaceholder(image2View, imageArry.getString(i));
                        } else if (i == 2) {
                            ImageLoader2.setImageOrPlaceholder(image3View, imageArry.getString(i));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        AdviceResponse.CommentInputBean comment_input = advice.getComment_input();
        // The room row is hidden when there is no comment_input or no advice_info. Otherwise the
        // icon is loaded only if present, and the text is title and info joined by a full-width
        // colon, e.g. title "T" and info "I" give "T：I", or the info alone when the title is
        // empty.
        if (comment_input == null || TextUtils.isEmpty(advice.getAdvice_info())) {
            roomLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(comment_input.getIcon())) {
                ImageLoader2.setImageOrPlaceholder(imageView, comment_input.getIcon());
            }
            if (!TextUtils.isEmpty(comment_input.getTitle())) {
                roomNameView.setText(String.format("%s：%s", comment_input.getTitle(), advice.getAdvice_info()));
            }else{
                roomNameView.setText(advice.getAdvice_info());
            }
        }

        // The phone is always written, behind its fixed label prefix.
        phoneView.setText(String.format("联系电话：%s", advice.getAdvice_phone()));

        // The community name is written only when non-empty; otherwise the view keeps its layout
        // text.
        if (!TextUtils.isEmpty(advice.getComplex_name())) {
            communityView.setText(advice.getComplex_name());
        }
    }

    /**
     * Binds each FeedbackResponse to item_complaint_detail; convert only delegates to bindItem.
     */
    private class ComplaintDetailAdapter extends BaseQuickAdapter<FeedbackResponse, BaseViewHolder> {
        public ComplaintDetailAdapter() {
            super(R.layout.item_complaint_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedbackResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, FeedbackResponse advice) {
            TextView hourView = (TextView) holder.getView(R.id.tv_hour);
            TextView dateView = (TextView) holder.getView(R.id.tv_date);
            TextView contentView = (TextView) holder.getView(R.id.tv_desc);

            // One timestamp feeds both views, formatted by DateUtils.convertDate once as HH:mm and
            // once as yyyy-MM-dd.
            String updateTime = advice.getAdvice_feedback_updated_at();
            hourView.setText(DateUtils.convertDate(updateTime, "HH:mm"));
            dateView.setText(DateUtils.convertDate(updateTime, "yyyy-MM-dd"));
            contentView.setText(advice.getAdvice_feedback_description());

            // Position 0 is the header, so position 1 is the first feedback entry; it alone gets
            // color_48 and every later row color_99. Both branches set a color because rows are
            // reused.
            if (holder.getAdapterPosition() == 1) {
                contentView.setTextColor(getResources().getColor(R.color.color_48));
            } else {
                contentView.setTextColor(getResources().getColor(R.color.color_99));
            }

        }
    }
}
