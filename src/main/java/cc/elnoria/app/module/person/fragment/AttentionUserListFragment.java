/*
 * Lists the users a given user follows and lets the viewer change the favorite state from each
 * row. onActivityCreated reads the user id from the key_user_id argument and starts a refresh. It
 * wires row taps to PersonActivity, the status button to presenter.favorite and load-more to
 * loadFollowing. A successful favorite result updates its row in place and sets favoriteChanged,
 * which onBackPressedSupport turns into RESULT_OK for the hosting activity. Rows hide the status
 * button for the account in AccountHelper and style it by favorite status.
 */
package cc.elnoria.app.module.person.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.person.contract.AttentionUserContract;
import cc.elnoria.app.module.person.presenter.FollowingPresenter;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 个人关注用户列表
 *
 */

public class AttentionUserListFragment extends BaseListFragment<Contact> implements AttentionUserContract.AttentionUserView {

    /**
     * Created in createSubscription; the presenter gets this fragment as its view.
     */
    private AttentionUserContract.AttentionUserPresenter presenter;
    private String userId;
    /**
     * Turns true after any successful favorite result and is never reset, so one change is enough
     * to report RESULT_OK.
     */
    private boolean favoriteChanged;

    public static AttentionUserListFragment newInstance(String userId) {

        AttentionUserListFragment fragment = new AttentionUserListFragment();
        Bundle args = new Bundle();
        args.putString("key_user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new FollowingPresenter(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new UserAdapter();
        return adapter;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userId must be set before the onRefresh call below, or the first request would go out
        // without it.
        if (getArguments() != null) {
            userId = getArguments().getString("key_user_id");
        }

        onRefresh();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Contact data = (Contact) adapter.getItem(position);
                if (data != null) {
                    PersonActivity.startActivity(getActivity(), data.getUserId());
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Contact contact = (Contact) adapter.getItem(position);
                // A null item ends the click without calling the presenter.
                if (contact == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_attention_status:
                        // The position goes to the presenter and comes back in onFavoriteResult,
                        // so the same row can be updated.
                        presenter.favorite(contact, position);
                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page at offset + 20; from offset 0 the request asks for 20.
                presenter.loadFollowing(userId, offset + 20);
            }
        }, recyclerView);
    }

    @Override
    public void onRefresh() {
        presenter.refresh(userId);
    }

    @Override
    public void showContacts(boolean success, List<Contact> list, int offset, String message) {
        stopRefreshing();
        // 分页加载处理
        loadPageResult(success, offset, list, message);
    }

    @Override
    public void onFavoriteResult(boolean success, FavoriteResponseJE response, String message, int position) {
        // On success, the contact at the returned position takes the new status from the response.
        // Only that one row is then notified.
        if (success) {
            favoriteChanged = true;
            Contact contact = (Contact) adapter.getItem(position);
            if (contact != null) {
                contact.setFavoriteStatus(response.getFavorite_status());
                adapter.notifyItemChanged(position, contact);
            }
        } else {
            // A failure leaves the row as it was and shows the message in a toast.
            showToastSingle(message);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // RESULT_OK is set only when a favorite changed and an activity is attached; the back
        // press itself still goes to the base class.
        if (favoriteChanged && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        return super.onBackPressedSupport();
    }

    /**
     * Exposes the same flag that onBackPressedSupport checks.
     */
    public boolean isFavoriteChanged() {
        return favoriteChanged;
    }

    /**
     * 列表适配器
     */
    class UserAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        private UserAdapter() {
            super(R.layout.item_attention_user);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, Contact contact) {
            WithTwoImageView avatar = holder.getView(R.id.iv_avatar);
            avatar.setImageSmallUrl(contact.getAvatar());
            holder.setText(R.id.tv_name, contact.getNickname());
            holder.setText(R.id.tv_signature, contact.getSignature());

            TextView favoriteTextView = holder.getView(R.id.tv_attention_status);
            holder.addOnClickListener(R.id.tv_attention_status);
            // The status button is hidden on the row whose id matches AccountHelper.getUserId, and
            // shown on every other row.
            if(contact.getUserId().equals(AccountHelper.getUserId())){
                favoriteTextView.setVisibility(View.GONE);
            } else{
                favoriteTextView.setVisibility(View.VISIBLE);
                // Status "3" shows mutual attention and "2" shows attention given, both as gray
                // outline buttons. Anything else, null included, shows a blue attention button.
                if ("3".equals(contact.getFavoriteStatus())) {
                    favoriteTextView.setText(getString(R.string.mutual_attention));
                    favoriteTextView.setTextColor(ContextCompat.getColor(favoriteTextView.getContext(), R.color.color_48));
                    favoriteTextView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                } else if ("2".equals(contact.getFavoriteStatus())) {
                    favoriteTextView.setText(getString(R.string.has_attention));
                    favoriteTextView.setTextColor(ContextCompat.getColor(favoriteTextView.getContext(), R.color.color_48));
                    favoriteTextView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                } else {
                    favoriteTextView.setText(getString(R.string.attention));
                    favoriteTextView.setTextColor(ContextCompat.getColor(favoriteTextView.getContext(), R.color.white));
                    favoriteTextView.setBackgroundResource(R.drawable.shape_solid_bg_blue);
                }
            }
        }
    }

}
