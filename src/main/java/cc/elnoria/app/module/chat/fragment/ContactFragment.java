/*
 * Shows the user's favourite contacts as a list grouped under letter headers, with a side letter
 * index for jumping between groups. FavouriteListPresenter, created in createSubscription, loads
 * the data. onActivityCreated wires the adapter, the click and index listeners and
 * pull-to-refresh, then starts the first load through onRefresh. onContactListLoaded hands the
 * sections to the adapter and records each header's adapter position with its letter. It passes
 * that list to ContactLetterView, so picking a letter scrolls the RecyclerView to that header.
 * Views are looked up in onViewCreated, so the wiring in onActivityCreated depends on it having
 * run first.
 */
package cc.elnoria.app.module.chat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.AddressInfo;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.module.chat.contract.ContactListContract;
import cc.elnoria.app.module.chat.impl.FavouriteListPresenter;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.litter.ContactData;
import cc.elnoria.app.util.litter.ContactLetterView;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own pull-to-refresh listener and as the view the presenter reports back to through
 * onContactListLoaded.
 */
public class ContactFragment extends YPFragment implements SwipeRefreshLayout.OnRefreshListener, ContactListContract.View2 {

    public static final String TAG = "ContactFragment";
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private RecyclerView recyclerView;

    /**
     * Assigned in createSubscription and null until then; onRefresh calls loadContacts on it.
     */
    public ContactListContract.Presenter presenter;

    private ContactAdapter adapter;
    private ContactLetterView letterView;

    // 集合中的列表是有序的，所以将header的index添加进去
    private List<ContactData> contacts = new ArrayList<>();

    /**
     * Attaches an empty argument bundle, so getArguments() is non-null for fragments built here.
     */
    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // The same object is returned as the fragment's Subscription and kept in presenter for
        // later loadContacts calls.
        presenter = new FavouriteListPresenter(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(Color.WHITE);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        letterView = (ContactLetterView) view.findViewById(R.id.letter_view);
    }

    @Override
    public void onRefresh() {
        // Called both by the swipe gesture and once directly at the end of onActivityCreated for
        // the first load.
        presenter.loadContacts();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ContactAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows and contacts without a user id are ignored; only a contact row with
                // a non-empty user id opens PersonActivity.
                ContactSection section = (ContactSection) adapter.getItem(position);
                if (section == null) {
                    return;
                }
                if (section.isHeader) {
                    return;
                }
                Contact contact = section.t;
                if (contact == null || TextUtils.isEmpty(contact.getUserId())) {
                    return;
                }
                PersonActivity.startActivity(getActivity(), contact.getUserId());
            }
        });

        letterView.setCharacterListener(new ContactLetterView.OnContactSelectedListener() {
            @Override
            public void onContactSelected(ContactData contacts) {
                // The position comes from the ContactData built in onContactListLoaded, which is
                // the header's index in the adapter list.
                recyclerView.smoothScrollToPosition(contacts.getPosition());
            }
        });

        refreshLayout.setOnRefreshListener(this);
        // The first load starts only after adapter and letterView are set up, because
        // onContactListLoaded uses both.
        onRefresh();
    }

    @Override
    public void onContactListLoaded(boolean success, List<ContactSection> contacts, String msg) {
        // The spinner is stopped on every outcome: success, empty list or failure.
        refreshLayout.setRefreshing(false);
        // Cleared on every outcome, but letterView only receives the rebuilt list on a non-empty
        // success.
        this.contacts.clear();

        if (success) {
            if (!ListUtils.isEmpty(contacts)) {
                showContacts();
                // The adapter receives the presenter's section list as given, so adapter positions
                // equal indexes in contacts.
                adapter.setNewData(contacts);

                // Example: for sections [A header, Alice, Amy, B header, Bob], the loop adds (0,
                // "A") and (3, "B"), the positions the letter index scrolls to.
                for (int i = 0; i < contacts.size(); i++) {
                    ContactSection contact = contacts.get(i);
                    if (contact.isHeader) {
                        this.contacts.add(new ContactData(i, contact.header));
                    }
                }

                letterView.setName(this.contacts);
            } else {
                showEmptyState();
                // A successful load with no favourites shows a fixed prompt instead of the list.
                emptyView.showMessage("快去收藏个好友吧");
            }
        } else {
            showEmptyState();
            // On failure, the empty view shows the message the presenter passed in.
            emptyView.showMessage(msg);
        }

    }

    // 显示收藏列表
    protected void showContacts() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.hide();
        }
    }

    // 隐藏收藏列表
    protected void showEmptyState() {
        // Only the list is hidden here; callers then put text into emptyView with showMessage.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Header sections are bound with item_category_header and contact sections with item_contact;
     * the data starts as null and is filled by setNewData.
     */
    private class ContactAdapter extends BaseSectionQuickAdapter<ContactSection, BaseViewHolder> {

        private ContactAdapter() {
            super(R.layout.item_contact, R.layout.item_category_header, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, ContactSection item) {
            bindHeader(helper, item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactSection item) {
            bindItem(helper, item);
        }

        protected void bindHeader(BaseViewHolder helper, ContactSection contact) {
            helper.setText(R.id.tv_category, contact.header);
        }

        /**
         * When section.t is null, nothing in the row is bound.
         */
        protected void bindItem(BaseViewHolder helper, ContactSection section) {
            Contact contact = section.t;

            WithTwoImageView mivAvatar = helper.getView(R.id.iv_avatar);
            TextView tvName = helper.getView(R.id.tv_name);
            ImageView mviGender = helper.getView(R.id.iv_gender);
            TextView mtvRole = helper.getView(R.id.tv_room_name);
            if (contact != null) {
                mivAvatar.setImageSmallUrl(contact.getAvatar());
                if (!ListUtils.isEmpty(contact.getRoleList())) {
                    // The first role's city becomes the avatar's top mark; entries in the role
                    // list are cast to AddressInfo.
                    mivAvatar.setTopMark(((AddressInfo) contact.getRoleList().get(0)).getCity());
                } else {
                    mivAvatar.setTopMarkVisible(View.GONE);
                }
                tvName.setText(contact.getNickname());
                // A gender of "1" shows the boy icon; any other value, null included, shows the
                // girl icon.
                if ("1".equals(contact.getGender())) {
                    mviGender.setImageResource(R.drawable.svg_ic_boy);
                } else {
                    mviGender.setImageResource(R.drawable.svg_ic_girl);
                }

                helper.setText(R.id.tv_account, "ID：" + contact.getAccount());
                // 收藏好友
                if (contact.isFavorite()) {
                    // Favourites never show the room name. Other contacts show it only when it is
                    // non-empty, and each branch sets visibility explicitly because row views are
                    // reused.
                    if (mtvRole.getVisibility() == View.VISIBLE) {
                        mtvRole.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(contact.getRoomName())) {
                        mtvRole.setVisibility(View.VISIBLE);
                        mtvRole.setText(contact.getRoomName());
                    } else {
                        mtvRole.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
