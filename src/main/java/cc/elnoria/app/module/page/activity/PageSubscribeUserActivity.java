/*
 * Shows a paged list of the users who subscribed to a page, identified by the page_id extra, with
 * a follow button on each row. The FavoriteContactPresenter made in createSubscription fetches
 * pages of subscribers and toggles follow state. It reports back through onSubscribersLoaded and
 * onFavoriteLoaded. A refresh asks for offset 0 and load-more asks for the inherited offset plus
 * 20. A follow result updates only the row at the position sent with the request.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseListActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.page.contract.FavoriteContract;
import cc.elnoria.app.module.page.impl.FavoriteContactPresenter;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 页面关注的用户列表
 */

public class PageSubscribeUserActivity extends BaseListActivity<Contact> implements
    FavoriteContract.FavoriteView {
  public String pageId;
  public FavoriteContract.FavoritePresenter presenter;

  public static void startActivity(Context context, String pageId) {
    Intent intent = new Intent(context, PageSubscribeUserActivity.class);
    intent.putExtra("page_id", pageId);
    context.startActivity(intent);
  }

  @Override
  protected Subscription createSubscription() {
    // The presenter is kept in a field because the list listeners and the row buttons call it
    // directly.
    presenter = new FavoriteContactPresenter(this);
    return presenter;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    pageId = getIntent().getStringExtra("page_id");
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    setMiddleTitle(R.string.subscribe_user);
    // The first page is requested here using pageId, so initData is expected to have filled it in.
    onRefresh();

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Contact contact = (Contact) adapter.getItem(position);
        if (contact != null) {
          PersonActivity.startActivity(PageSubscribeUserActivity.this, contact.getUserId());
        }
      }
    });

    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // Asks for the page that starts 20 items past the inherited offset; for example, offset 40
        // requests from 60.
        presenter.loadSubscribers(pageId, offset + 20);
      }
    }, recyclerView);
  }

  @Override
  protected BaseQuickAdapter createAdapter() {
    adapter = new PageSubscribeUserAdapter();
    return adapter;
  }

  @Override
  public void onRefresh() {
    presenter.loadSubscribers(pageId, 0);
  }

  @Override
  public void onFavoriteLoaded(boolean success, FavoriteResponseJE data, String msg, int position) {
    if (success) {
      // Position is the adapter position captured when the button was tapped. The row's status is
      // changed in place and only that row is rebound.
      Contact contact = (Contact) adapter.getData().get(position);
      contact.setFavoriteStatus(data.getFavorite_status());
      adapter.notifyItemChanged(position, contact);
    } else {
      showToastSingle(msg);
    }
  }

  @Override
  public void onSubscribersLoaded(boolean success, List<Contact> data, int offset, String msg) {
    stopRefreshing();
    loadPageResult(success, offset, data, "暂无");
  }

  class PageSubscribeUserAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

    private PageSubscribeUserAdapter() {
      super(R.layout.item_page_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contact item) {
      renderItem(helper, item);
    }

    protected void renderItem(final BaseViewHolder helper, final Contact item) {
      helper.setText(R.id.tv_name, item.getNickname());

      WithTwoImageView ivAvatar = helper.getView(R.id.iv_avatar);
      ivAvatar.setImageSmallUrl(item.getAvatar());
      helper.setText(R.id.tv_signature, item.getSignature());

      final TextView tvAttentionStatus = helper.getView(R.id.tv_attention_status);
      // No follow button is shown on the row whose user id equals AccountHelper.getUserId().
      if (item.getUserId().equals(AccountHelper.getUserId())) {
        tvAttentionStatus.setVisibility(View.GONE);
      } else {
        tvAttentionStatus.setVisibility(View.VISIBLE);
        // Status "3" shows mutual follow and "2" shows already followed, both with a gray outline.
        // Any other value, including null, shows the blue follow button.
        if ("3".equals(item.getFavoriteStatus())) {
          tvAttentionStatus.setText(getString(R.string.mutual_attention));
          tvAttentionStatus.setTextColor(
              ContextCompat.getColor(tvAttentionStatus.getContext(), R.color.color_48));
          tvAttentionStatus.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
        } else if ("2".equals(item.getFavoriteStatus())) {
          tvAttentionStatus.setText(getString(R.string.has_attention));
          tvAttentionStatus.setTextColor(
              ContextCompat.getColor(tvAttentionStatus.getContext(), R.color.color_48));
          tvAttentionStatus.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
        } else {
          tvAttentionStatus.setText(getString(R.string.attention));
          tvAttentionStatus.setTextColor(
              ContextCompat.getColor(tvAttentionStatus.getContext(), R.color.white));
          tvAttentionStatus.setBackgroundResource(R.drawable.shape_solid_bg_blue);
        }
        tvAttentionStatus.setOnClickListener(new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // getAdapterPosition is read at tap time rather than at bind time, so the position
            // reflects any rows that shifted after binding.
            presenter.favorite(item.getUserId(), helper.getAdapterPosition());
          }
        });
      }
    }
  }
}
