/*
 * Shows a list of contacts that match one query string. The query and the screen title come in
 * through the fragment arguments. When the activity is ready, it reads both arguments, sets the
 * title, turns off pull-to-refresh and starts the first search. The presenter reports each page
 * back through showContacts, which hands it to the base list handling. Later pages use the same
 * query with a shifted offset, and tapping a row opens the person screen for that contact's user
 * id.
 */
package cc.elnoria.app.module.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.search.mvp.contract.ContactListContract;
import cc.elnoria.app.module.search.presenter.ContactSearchPresenterImpl;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 联系人搜索
 */

public class SearchByUserNameFragment extends BaseListFragment<Contact> implements ContactListContract.ContactListView {

    private static final String KEY_TEXT = "key_text";
    private static final String KEY_TITLE = "key_title";
    private final static String TAG = "SearchByUserNameFragment";

    /**
     * Both values go into the arguments bundle so onActivityCreated can read them back; either may
     * be null and is passed on as is.
     */
    public static SearchByUserNameFragment newInstance(String text, String title) {
        SearchByUserNameFragment fragment = new SearchByUserNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEXT, text);
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }


    public ContactListContract.ContactListPresenter presenter;

    public SearchContactAdapter adapter;
    public String text;
    public String title;


    @Override
    protected Subscription createSubscription() {
        // Kept in a field because onRefresh and onLoadMore call it; this is the only place it is
        // assigned, so this must run before either of them.
        presenter = new ContactSearchPresenterImpl(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new SearchContactAdapter();
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        text = getArguments().getString(KEY_TEXT);
        title = getArguments().getString(KEY_TITLE);
        setTitle(title);
        disableRefresh();
        // Starts the first search by hand with the text read just above; it must come after that
        // read or the search would get null.
        onRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Contact item = (Contact) adapter.getItem(position);
                // getItem returns null for a position outside the data, so a tap there is ignored.
                if (item != null) {
                    PersonActivity.startActivity(getActivity(), item.getUserId());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.onSearch(text);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Passes the inherited offset plus 20 as the page start, so an offset of 40 requests from
        // 60.
        presenter.loadContactPage(text, offset + 20);
    }

    @Override
    public void showContacts(boolean success, int offset, List<Contact> contacts, String error) {
        loadPageResult(success, offset, contacts, error);
    }


    private class SearchContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        private SearchContactAdapter() {
            super(R.layout.item_search_contact);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            bindContact(helper, item);
        }

        protected void bindContact(BaseViewHolder helper, Contact contact) {
            ((WithTwoImageView) helper.getView(R.id.iv_avatar)).setImageSmallUrl(contact.getAvatar());

            TextView tvTitle = helper.getView(R.id.tv_title);
            // With no nickname, a different string resource formats the account alone; otherwise
            // both nickname and account fill the title.
            if (TextUtils.isEmpty(contact.getNickname())) {
                tvTitle.setText(AppContext.getContext().getString(R.string.name_and_account2, contact.getAccount()));
            } else {
                tvTitle.setText(AppContext.getContext().getString(R.string.name_and_account1, contact.getNickname(), contact.getAccount()));
            }

            TextView location = helper.getView(R.id.tv_location);
            // Province and city are joined with no separator; when both are empty the text is set
            // to empty, which also clears text left from a recycled row.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(contact.getProvinceName())) {
                sb.append(contact.getProvinceName());
            }
            if (!TextUtils.isEmpty(contact.getCityName())) {
                sb.append(contact.getCityName());
            }
            location.setText(sb);
        }
    }


}
