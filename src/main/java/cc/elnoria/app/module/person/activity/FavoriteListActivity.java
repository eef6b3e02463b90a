/*
 * Lists the users a given user follows, loaded all at once, with a follow button on each row. The
 * id comes from the Intent set by startForResult and is read in initData. FollowingPresenter, made
 * in createSubscription, loads the list and answers through showContacts. showContacts hands the
 * list to BaseListActivity as a single page at offset 0, with load-more turned off. Button taps
 * send the whole Contact and its position to the presenter, and onFavoriteResult updates only that
 * row. A successful change sets a flag that makes back navigation return RESULT_OK.
 */
package cc.elnoria.app.module.person.activity;

import android.app.Activity;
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
import cc.elnoria.app.module.person.contract.AttentionUserContract;
import cc.elnoria.app.module.person.presenter.FollowingPresenter;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 关注(好友)列表
 */
@Deprecated
public class FavoriteListActivity extends BaseListActivity<Contact> implements AttentionUserContract.AttentionUserView {
    private static final String KEY_USER_ID = "key_user_id";
    public AttentionUserContract.AttentionUserPresenter presenter;
    public String userId;
    /**
     * Becomes true on the first successful follow change and stays true; read only when leaving
     * with back.
     */
    private boolean favoriteChanged;

    /**
     * Requires an Activity context because of the cast; the caller receives RESULT_OK only after a
     * follow change here.
     */
    public static void startForResult(Context context, String userId, int requestCode) {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The only place presenter is assigned, so onRefresh and the child-click handler depend on
        // this having run first.
        presenter = new FollowingPresenter(this);
        return presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra(KEY_USER_ID);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new FavoriteListAdapter();
        return adapter;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Chooses my_attention when the list is the signed-in user's own and other_attention
        // otherwise. Here the title is set before the first load starts.
        if (AccountHelper.getUserId().equals(userId)) {
            setMiddleTitle(R.string.my_attention);
        } else {
            setMiddleTitle(R.string.other_attention);
        }
        // Triggers the one and only load; the list arrives in showContacts.
        onRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Contact contact = (Contact) adapter.getItem(position);
                if (contact != null) {
                    PersonActivity.startActivity(FavoriteListActivity.this, contact.getUserId());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Contact contact = (Contact) adapter.getItem(position);
                if (contact == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_attention_status:
                        // The presenter receives the full Contact rather than just its id. The
                        // position comes back in onFavoriteResult to pick the row to redraw.
                        presenter.favorite(contact, position);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.refresh(userId);
    }

    @Override
    public void showContacts(boolean success, List<Contact> contacts, int total, String error) {
        stopRefreshing();
        // The offset is fixed at 0 and total is ignored, so every reply replaces the list as its
        // first and only page.
        loadPageResult(success, 0, contacts, error);
    }

    @Override
    public void onBackPressedSupport() {
        if (favoriteChanged) {
            // Reported only when something changed; otherwise the default result is returned.
            setResult(RESULT_OK);
        }
        super.onBackPressedSupport();
    }

    @Override
    public void onFavoriteResult(boolean success, FavoriteResponseJE favorite, String error, int position) {
        // A failure only shows the error as a toast, and the row keeps its previous status.
        if (success) {
            favoriteChanged = true;
            Contact contact = (Contact) adapter.getItem(position);
            if (contact != null) {
                // The new status comes from the server reply. The row is then rebound alone
                // through the payload form of notifyItemChanged.
                contact.setFavoriteStatus(favorite.getFavorite_status());
                adapter.notifyItemChanged(position, contact);
            }
        } else {
            showToastSingle(error);
        }
    }

    /**
     * With paging off, the whole list has to arrive in the single showContacts reply.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    class FavoriteListAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public FavoriteListAdapter() {
            super(R.layout.item_attention_user);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, Contact contact) {
            WithTwoImageView imageView = (WithTwoImageView) holder.getView(R.id.iv_avatar);
            imageView.setImageSmallUrl(contact.getAvatar());
            holder.setText(R.id.tv_name, contact.getNickname());
            holder.setText(R.id.tv_signature, contact.getSignature());
            TextView attentionStatusView = holder.getView(R.id.tv_attention_status);
            holder.addOnClickListener(R.id.tv_attention_status);
            // The signed-in user's own row has no button, so it can never send a follow request.
            if (contact.getUserId().equals(AccountHelper.getUserId())) {
                attentionStatusView.setVisibility(View.GONE);
            } else {
                attentionStatusView.setVisibility(View.VISIBLE);
                // The literal-first equals sends a null status to the final branch instead of
                // throwing.
                if ("3".equals(contact.getFavoriteStatus())) {
                    // 已互相关注
                    attentionStatusView.setText(getString(R.string.mutual_attention));
                    attentionStatusView.setTextColor(ContextCompat.getColor(attentionStatusView.getContext(), R.color.color_48));
                    attentionStatusView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                } else if ("2".equals(contact.getFavoriteStatus())) {
                    // 已关注
                    attentionStatusView.setText(getString(R.string.has_attention));
                    attentionStatusView.setTextColor(ContextCompat.getColor(attentionStatusView.getContext(), R.color.color_48));
                    attentionStatusView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                } else {
                    // 未关注
                    attentionStatusView.setText(getString(R.string.attention));
                    attentionStatusView.setTextColor(ContextCompat.getColor(attentionStatusView.getContext(), R.color.white));
                    attentionStatusView.setBackgroundResource(R.drawable.shape_solid_bg_blue);
                }
            }
        }
    }
}
