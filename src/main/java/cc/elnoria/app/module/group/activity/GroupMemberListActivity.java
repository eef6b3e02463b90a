/*
 * Lists a group's members and opens a member's profile when one is tapped. The caller passes the
 * member ids to start, and initData reads them back. initListeners builds the adapter and then
 * asks GroupContactInfoPresenter to load the members, and the presenter answers in onMembersLoaded
 * with Contact rows. Each row shows the avatar, a mark for members that have roles, the nickname
 * with a gender icon, and the account.
 */
package cc.elnoria.app.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.group.contract.GroupKickContract;
import cc.elnoria.app.module.group.presenter.GroupContactInfoPresenter;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends YPToolBarActivity implements GroupKickContract.GroupKickView{

    private RecyclerView recyclerView;
    public List<String> members;//群成员
    public MemberListAdapter memberAdapter;
    public GroupKickContract.GroupKickPresenter presenter;

    @Override
    protected Subscription createSubscription() {
        // Goes to the base class as its Subscription and is also kept here for loadMembers.
        presenter = new GroupContactInfoPresenter(this);
        return presenter;
    }

    /**
     * Takes an ArrayList because putStringArrayListExtra accepts only that type. initData reads it
     * back under the same key.
     */
    public static void start(Context context, ArrayList<String> members) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putStringArrayListExtra("key_group_member", members);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_group_member_list, R.string.group_member);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        members = getIntent().getStringArrayListExtra("key_group_member");
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        // Created here rather than in initViews, but before loadMembers below, because
        // onMembersLoaded writes into it.
        memberAdapter = new MemberListAdapter();
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Contact contact = (Contact) adapter.getItem(position);
                if (null != contact) {
                    // Opens the profile using getUserId from the loaded Contact.
                    PersonActivity.startActivity(GroupMemberListActivity.this, contact.getUserId());
                }
            }
        });
        presenter.loadMembers(members);
    }

    @Override
    public void onMembersLoaded(boolean state, List<Contact> contacts, String msg) {
        // On failure or an empty result the list keeps its rows, and msg is not shown.
        if (state && null != contacts && contacts.size() > 0) {
            memberAdapter.setNewData(contacts);
        }
    }

    /**
     * Binds Contact items. The adapter is raw, so convert casts each item. The two gender icons
     * below are fetched once, when the adapter is created in initListeners, and every row shares
     * them.
     */
    private class MemberListAdapter extends BaseQuickAdapter {

        //获取性别图标
        Drawable maleIcon = ContextCompat.getDrawable(GroupMemberListActivity.this, R.drawable.svg_ic_boy);
        Drawable femaleIcon = ContextCompat.getDrawable(GroupMemberListActivity.this, R.drawable.svg_ic_girl);

        private MemberListAdapter() {
            super(R.layout.item_group_member_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (Contact) item);
        }

        protected void bindItem(BaseViewHolder holder, Contact data) {
            WithTwoImageView avatar = holder.getView(R.id.iv_avatar);
            TextView name = holder.getView(R.id.tv_name);
            TextView account = holder.getView(R.id.tv_account);
            if (null != data) {
                avatar.setImageSmallUrl(data.getAvatar());
                // The top mark appears only when the member's role list is not empty.
                avatar.setTopMarkHidden(ListUtils.isEmpty(data.getRoleList()));
                name.setText(data.getNickname());
                // Only the gender value "1" gets maleIcon, and any other value, null included,
                // gets femaleIcon. The icon goes in the right-hand slot of the name, with no icon
                // on the other sides.
                if ("1".equals(data.getGender())) {
                    name.setCompoundDrawablesWithIntrinsicBounds(null, null, maleIcon, null);
                } else {
                    name.setCompoundDrawablesWithIntrinsicBounds(null, null, femaleIcon, null);
                }
                account.setText(data.getAccount());
            }
        }
    }
}
