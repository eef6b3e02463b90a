/*
 * Shows a paged list of the users who follow a given user, each row with a follow button. The user
 * id comes in through the launching Intent and initData stores it. FollowerPresenter, built in
 * createSubscription, loads pages that come back through showFollowers into BaseListActivity's
 * loadPageResult. Tapping a row opens that person's page. Tapping the button asks the presenter to
 * change the follow state, and onFavoriteResult patches only that row. One successful change is
 * enough for back navigation to return RESULT_OK to a caller that used startForResult.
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
import cc.elnoria.app.module.person.contract.FavoriteContract;
import cc.elnoria.app.module.person.presenter.FollowerPresenter;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FansListActivity extends BaseListActivity<Contact> implements FavoriteContract.FavoriteView {
    private static final String KEY_USER_ID = "key_user_id";
    public FavoriteContract.FavoritePresenter presenter;
    public String userId;
    /**
     * Set on the first successful follow change and never cleared, so a single success is enough
     * for onBackPressedSupport to report RESULT_OK.
     */
    private boolean favoriteChanged;

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     * The caller's onActivityResult sees RESULT_OK only if a follow state changed on this screen.
     */
    public static void startForResult(Context context, String userId, int requestCode) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is only assigned here, so initListeners, onRefresh and the load-more
        // listener all depend on this having run first.
        presenter = new FollowerPresenter(this);
        return presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null if the Intent carried no id. It goes unchanged to the presenter and into the
        // title comparison below.
        userId = getIntent().getStringExtra(KEY_USER_ID);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new FansListAdapter();
        return adapter;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The first load goes out before the title and listeners are set; its page later reaches
        // showFollowers.
        onRefresh();
        // Uses the attention_me title when the list belongs to the signed-in user and
        // attention_other for anyone else.
        if (AccountHelper.getUserId().equals(userId)) {
            setMiddleTitle(getString(R.string.attention_me));
        } else {
            setMiddleTitle(getString(R.string.attention_other));
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with no item at this position are ignored rather than opening an empty
                // profile.
                Contact contact = (Contact) adapter.getItem(position);
                if (contact != null) {
                    PersonActivity.startActivity(FansListActivity.this, contact.getUserId());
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
                        // The position goes to the presenter and comes back in onFavoriteResult,
                        // so only this row is updated.
                        presenter.favorite(contact.getUserId(), position);
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for followers starting 20 past the inherited offset field. For example,
                // with offset 0 the request starts at 20, and the offset in the reply is handed on
                // to loadPageResult.
                presenter.loadFollowers(userId, offset + 20);
            }
        }, recyclerView);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the initial load in initListeners both come through here with the
        // same userId.
        presenter.refresh(userId);
    }

    @Override
    public void onBackPressedSupport() {
        // Without a change the result stays at the default, so the caller does not need to reload
        // its counts.
        if (favoriteChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressedSupport();
    }

    @Override
    public void showFollowers(boolean success, int offset, List<Contact> contacts, String error) {
        // The refresh indicator stops on success and on failure alike. The page, the offset it was
        // fetched at and any error are then passed to the base list logic.
        stopRefreshing();
        loadPageResult(success, offset, contacts, error);
    }

    @Override
    public void onFavoriteResult(boolean success, FavoriteResponseJE favorite, String error, int position) {
        // On failure only a toast shows and the row keeps its old status. On success the flag is
        // set even if the row has since disappeared.
        if (success) {
            favoriteChanged = true;
            Contact contact = (Contact) adapter.getItem(position);
            if (contact != null) {
                // The row takes the status from the server reply rather than guessing the next
                // state locally.
                contact.setFavoriteStatus(favorite.getFavorite_status());
                // Passing the contact as a payload rebinds just this row, and convert redraws the
                // button from the new status.
                adapter.notifyItemChanged(position, contact);
            }
        } else {
            showToastSingle(error);
        }
    }

    /**
     * Binds each Contact to item_attention_list: avatar, nickname, signature and a follow-status
     * button registered for child clicks.
     */
    class FansListAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        private FansListAdapter() {
            super(R.layout.item_attention_list);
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
            // The button is hidden on the signed-in user's own row, so no child click can come
            // from that row.
            if (contact.getUserId().equals(AccountHelper.getUserId())) {
                attentionStatusView.setVisibility(View.GONE);
            } else {
                attentionStatusView.setVisibility(View.VISIBLE);
                // "3" gets the mutual_attention text and "2" the has_attention text, both in
                // color_48 on the gray outline. Any other value, null included, falls to the last
                // branch, which shows the attention text in white on solid blue. Calling equals on
                // the literal keeps a null status from throwing.
                if ("3".equals(contact.getFavoriteStatus())) {
                    attentionStatusView.setText(getString(R.string.mutual_attention));
                    attentionStatusView.setTextColor(ContextCompat.getColor(attentionStatusView.getContext(), R.color.color_48));
                    attentionStatusView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                } else if ("2".equals(contact.getFavoriteStatus())) {
                    attentionStatusView.setText(getString(R.string.has_attention));
                    attentionStatusView.setTextColor(ContextCompat.getColor(attentionStatusView.getContext(), R.color.color_48));
                    attentionStatusView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                } else {
                    attentionStatusView.setText(getString(R.string.attention));
                    attentionStatusView.setTextColor(ContextCompat.getColor(attentionStatusView.getContext(), R.color.white));
                    attentionStatusView.setBackgroundResource(R.drawable.shape_solid_bg_blue);
                }
            }
        }
    }
}
