/*
 * Lets the user pick one member of a group and hands that member back to the caller. A caller
 * starts it with startForResult and passes the group id, which initData reads back. initListeners
 * asks ContactSearchPresenter to load the members, and the presenter answers in onMembersLoaded,
 * which fills the list. Tapping a row puts the member's nickname and id into the result intent and
 * finishes. The screen slides in from the bottom, and each exit path (row tap, toolbar back,
 * system back) uses the matching slide-out animation.
 */
package cc.elnoria.app.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.group.contract.MemberContract;
import cc.elnoria.app.module.group.presenter.ContactSearchPresenter;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AtGroupMemberActivity extends YPToolBarActivity implements MemberContract.MemberView {

    /**
     * Extra key shared by startForResult and initData, so both must use this same string.
     */
    private static final String KEY_GROUP_HX_ID = "key_group_hx_id";

    private String groupId;
    public RecyclerView recyclerView;
    public AtMemberAdapter memberAdapter;
    public MemberContract.MemberPresenter presenter;

    @Override
    protected Subscription createSubscription() {
        // The same presenter object goes to the base class as its Subscription and is also kept
        // here for loadMembers.
        presenter = new ContactSearchPresenter(this);
        return presenter;
    }

    public static void startForResult(Activity activity, String groupId, int reqCode) {
        Intent intent = new Intent(activity, AtGroupMemberActivity.class);
        intent.putExtra(KEY_GROUP_HX_ID, groupId);
        activity.startActivityForResult(intent, reqCode);
        // Called right after startActivityForResult so the bottom-in animation applies to this
        // launch, while the caller's screen holds still beneath it.
        activity.overridePendingTransition(R.anim.act_bottom_in, R.anim.hold);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_at_group_member,R.string.select_at_contact);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra(KEY_GROUP_HX_ID);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new AtMemberAdapter();
        recyclerView.setAdapter(memberAdapter);
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void initListeners() {
        // Needs groupId from initData and memberAdapter from initViews, because the loaded members
        // are written into memberAdapter by onMembersLoaded.
        presenter.loadMembers(groupId);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Contact contact = (Contact) adapter.getItem(position);
                if (null != contact) {
                    Intent intent = new Intent();
                    // The caller reads the result under these two keys: key_user_name for display
                    // and key_user_hx_id for the member id.
                    intent.putExtra("key_user_name", contact.getNickname());
                    intent.putExtra("key_user_hx_id", contact.getEaseMobId());
                    setResult(RESULT_OK, intent);
                    finish();
                    // Called right after finish so the exit uses the bottom-out slide instead of
                    // the default transition.
                    overridePendingTransition(0, R.anim.act_bottom_out);
                }
            }
        });
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        overridePendingTransition(0, R.anim.act_bottom_out);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        overridePendingTransition(0, R.anim.act_bottom_out);
    }

    @Override
    public void onMembersLoaded(boolean state, List<Contact> contacts, String msg) {
        // On failure or an empty list the current rows stay as they are, and msg is not shown.
        if (state && null != contacts && contacts.size() > 0) {
            memberAdapter.setNewData(contacts);
        }
    }

    private class AtMemberAdapter extends BaseQuickAdapter {

        private AtMemberAdapter() {
            super(R.layout.item_at_group_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (Contact) item);
        }

        protected void bindItem(BaseViewHolder holder, Contact data) {
            WithTwoImageView avatar = holder.getView(R.id.iv_avatar);
            avatar.setImageSmallUrl(data.getAvatar());
            // The top mark appears only for members whose role list holds at least one entry.
            avatar.setTopMarkHidden(ListUtils.isEmpty(data.getRoleList()));
            holder.setText(R.id.tv_name, data.getNickname());
        }
    }
}
