/*
 * Lists the users who reacted to a post, identified by the post_id extra, each with a reaction
 * icon and a follow button. ReactionListPresenter loads pages of reactions and handles follow
 * changes, calling back onReactionListLoaded and onFavoriteStatusLoaded. A refresh requests offset
 * 0 and load-more requests the inherited offset plus 20. A follow result patches only the row at
 * the position passed with the request.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.page.contract.FavoriteReactionContract;
import cc.elnoria.app.module.page.impl.ReactionListPresenter;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.image.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 帖子点赞的用户列表界面
 */
public class PostLikeUserActivity extends BaseListActivity<ReactionResponse> implements FavoriteReactionContract.FavoriteReactionView {
  public String postId;
  public FavoriteReactionContract.FavoriteReactionPresenter presenter;

  public static void startActivity(Context context, String postId) {
    Intent intent = new Intent(context, PostLikeUserActivity.class);
    intent.putExtra("post_id", postId);
    context.startActivity(intent);
  }

  @Override
  protected Subscription createSubscription() {
    // The presenter is kept in a field because refresh, load-more and the row buttons all call it.
    presenter = new ReactionListPresenter(this);
    return presenter;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    postId = getIntent().getStringExtra("post_id");
  }

  @Override
  protected BaseQuickAdapter createAdapter() {
    adapter = new ReactionUserAdapter();
    return adapter;
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    setMiddleTitle(R.string.like);
    // The first page loads here with the postId read in initData.
    onRefresh();

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ReactionResponse reactionResponse = (ReactionResponse) adapter.getItem(position);
        if (reactionResponse != null) {
          PersonActivity.startActivity(PostLikeUserActivity.this, reactionResponse.getUser_id());
        }
      }
    });

    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // The next page starts 20 after the inherited offset, so offset 20 requests from 40.
        presenter.loadReactionList(postId, offset + 20);
      }
    }, recyclerView);

  }

  @Override
  public void onFavoriteStatusLoaded(boolean success, FavoriteResponseJE data, String msg, int position) {
    if (success) {
      // getItem is used and checked for null, so a position that no longer maps to a row is
      // ignored rather than updated.
      ReactionResponse reactionResponse = (ReactionResponse) adapter.getItem(position);
      if (reactionResponse != null) {
        reactionResponse.setFavorite_status(data.getFavorite_status());
        adapter.notifyItemChanged(position, reactionResponse);
      }
    } else {
      showToastSingle(msg);
    }
  }

  @Override
  public void onRefresh() {
    presenter.loadReactionList(postId, 0);
  }

  @Override
  public void onReactionListLoaded(boolean success, List<ReactionResponse> data, int offset, String msg) {
    stopRefreshing();
    loadPageResult(success, offset, data, "暂无");
  }

  class ReactionUserAdapter extends BaseQuickAdapter<ReactionResponse, BaseViewHolder> {
    /**
     * Icons are indexed by reaction type minus one: type 1 uses the first icon and type 6 the
     * last.
     */
    int[] reactionIcons = {R.drawable.ic_avatar_like_like, R.drawable.ic_avatar_like_super_like,
        R.drawable.ic_avatar_like_sad, R.drawable.ic_avatar_like_laugh,
        R.drawable.ic_avatar_like_shocked, R.drawable.ic_avatar_like_angry};

    private ReactionUserAdapter() {
      super(R.layout.item_post_like_user_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReactionResponse item) {
      renderItem(helper, item);
    }

    protected void renderItem(final BaseViewHolder helper, final ReactionResponse reactionResponse) {
      SimpleDraweeView ivAvatar = helper.getView(R.id.iv_avatar);
      ImageLoader2.setImageOrPlaceholder(ivAvatar, reactionResponse.getUser_avatar());
      try {
        // A non-numeric reaction type is caught and leaves the icon as it was; a type below 1 is
        // also skipped.
        int reactionType = Integer.valueOf(reactionResponse.getReaction_type());
        if (reactionType >= 1) {
          helper.setImageResource(R.id.iv_type, reactionIcons[reactionType - 1]);
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      helper.setText(R.id.tv_name, reactionResponse.getUser_nickname());
      helper.setText(R.id.tv_signature, reactionResponse.getUser_signature());
      final TextView tvAttentionStatus = helper.getView(R.id.tv_attention_status);

      // No follow button is shown on the row whose user id equals AccountHelper.getUserId().
      if (reactionResponse.getUser_id().equals(AccountHelper.getUserId())) {
        tvAttentionStatus.setVisibility(View.GONE);
      } else {
        tvAttentionStatus.setVisibility(View.VISIBLE);
        // Status "3" shows mutual follow and "2" shows already followed, both with a gray outline;
        // any other value shows the blue follow button.
        if ("3".equals(reactionResponse.getFavorite_status())) {
          tvAttentionStatus.setText(getString(R.string.mutual_attention));
          tvAttentionStatus.setTextColor(ContextCompat.getColor(tvAttentionStatus.getContext(), R.color.color_48));
          tvAttentionStatus.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
        } else if ("2".equals(reactionResponse.getFavorite_status())) {
          tvAttentionStatus.setText(getString(R.string.has_attention));
          tvAttentionStatus.setTextColor(ContextCompat.getColor(tvAttentionStatus.getContext(), R.color.color_48));
          tvAttentionStatus.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
        } else {
          tvAttentionStatus.setText(getString(R.string.attention));
          tvAttentionStatus.setTextColor(ContextCompat.getColor(tvAttentionStatus.getContext(), R.color.white));
          tvAttentionStatus.setBackgroundResource(R.drawable.shape_solid_bg_blue);
        }

        tvAttentionStatus.setOnClickListener(new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The adapter position is read when the button is tapped rather than when the row is
            // bound, and it is passed back to onFavoriteStatusLoaded to pick the row.
            presenter.favorite(reactionResponse.getReaction_user_id(), helper.getAdapterPosition());
          }
        });
      }
    }
  }
}
