/*
 * Lets the user tick group members and remove them from the group in one request. initData looks
 * up the group by the id passed to startForResult and takes its member list. initListeners hands
 * that list to GroupMemberPresenter, which answers in onMembersLoaded with sectioned rows of
 * headers and contacts. Each checkbox tap keeps selectedIds, the contact's check flag and the
 * count label in step. The toolbar action sends selectedIds to removeMembers, and onMembersRemoved
 * then either finishes with RESULT_OK or shows the error and keeps the selection.
 */
package cc.elnoria.app.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.contract.GroupMemberContract;
import cc.elnoria.app.module.group.presenter.GroupMemberPresenter;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class GroupDeleteMemberActivity extends YPActivity implements GroupMemberContract.GroupMemberView {

    private static final String TAG = "GroupDeleteMemberActivity";
    public Toolbar toolbar;
    private RecyclerView recyclerView;
    private DeleteMemberAdapter memberAdapter;
    private TextView countText;
    private GroupMemberContract.GroupMemberPresenter presenter;

    /**
     * Holds the member ids of the ticked contacts. An id is added only when its contact goes from
     * unchecked to checked and removed on the reverse, so a contact that appears once is never
     * listed twice.
     */
    private List<String> selectedIds = new ArrayList<>();//选择要删除的联系人
    /**
     * Stays null when getGroup2 finds no group for groupId, and then no members are loaded.
     */
    private List<String> members;//本群所拥有的成员
    public String groupId;

    public static void startForResult(Activity activity, String hxId, int reqCode) {
        Intent intent = new Intent(activity, GroupDeleteMemberActivity.class);
        // Same key that initData reads back.
        intent.putExtra("key_group_hx_id", hxId);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new GroupMemberPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_delete_member);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("key_group_hx_id");
        YPGroup group = GroupHelper.getInstance().getGroup2(groupId);
        if (null != group) {
            members = group.getGroupMembers();
        }
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.inflateMenu(R.menu.toolbar_text_menu);
        // The menu_text item comes from toolbar_text_menu, which is inflated just above, so it can
        // only be found after inflateMenu.
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.done));
        countText = (TextView) findViewById(R.id.toolbar_bottom_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new DeleteMemberAdapter();
        recyclerView.setAdapter(memberAdapter);
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Sets the label before any tap, so it starts at a count of 0.
        countText.setText(getString(R.string.select_member_count, selectedIds.size()));
        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContactSection contactSection = (ContactSection) adapter.getItem(position);
                // Header rows are skipped below as well, because only contact rows carry a
                // checkbox, and bindItem registers that checkbox with addOnClickListener.
                if (contactSection == null)
                    return;
                if (!contactSection.isHeader) {
                    Contact contact = contactSection.t;
                    if (contact == null) {
                        return;
                    }
                    // Flips both the model flag and the checkbox. bindItem restores the flag when
                    // a recycled row is bound again, and the view update shows the change at once.
                    // Example: tick three members and untick one, and selectedIds holds two ids
                    // while the label shows 2.
                    if (contact.isCheck()) {
                        contact.setCheck(false);
                        ((AppCompatCheckBox) view).setChecked(false);
                        selectedIds.remove(contact.getEaseMobId());
                        countText.setText(getString(R.string.select_member_count, selectedIds.size()));
                    } else {
                        contact.setCheck(true);
                        ((AppCompatCheckBox) view).setChecked(true);
                        selectedIds.add(contact.getEaseMobId());
                        countText.setText(getString(R.string.select_member_count, selectedIds.size()));
                    }
                }
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // With nothing ticked, only a toast is shown and no request is made.
                if (selectedIds.size() > 0) {
                    // Dismissed in onMembersRemoved on both success and failure.
                    showDefaultProgressDialog();
                    presenter.removeMembers(groupId, selectedIds);
                } else {
                    showToastSingle(R.string.choose_del_member);
                }
                VdsAgent.handleClickResult(new Boolean(false));
                // The click is reported as not consumed, and handleClickResult above receives the
                // same false.
                return false;
            }
        });
        // Loading is skipped when ListUtils.isEmpty reports no members, which leaves the list
        // empty.
        if (!ListUtils.isEmpty(members)) {
            presenter.loadMembers(members);
        }
    }

    @Override
    public void onMembersLoaded(boolean state, List<ContactSection> contacts, String msg) {
        // On failure or an empty result the adapter keeps its rows, and msg is not shown.
        if (state && null != contacts && contacts.size() > 0) {
            memberAdapter.setNewData(contacts);
        }
    }

    @Override
    public void onMembersRemoved(boolean state, String msg) {
        // Closes the dialog opened before removeMembers, whatever the outcome.
        dismissProgressDialog();
        if (state) {
            // RESULT_OK tells the caller the removal went through. On failure the screen stays
            // open with the selection intact, so the user can send it again.
            setResult(RESULT_OK);
            finish();
        } else {
            showToastSingle(msg);
        }
    }

    private class DeleteMemberAdapter extends BaseSectionQuickAdapter {

        private DeleteMemberAdapter() {
            // Row layout, header layout, and no initial data. Rows arrive through onMembersLoaded.
            super(R.layout.item_group_delete_member, R.layout.item_category_header, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (ContactSection) item);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity item) {
            bindHeader(helper, (ContactSection) item);
        }

        protected void bindHeader(BaseViewHolder holder, ContactSection data) {
            // A header row shows only the section title held in ContactSection.header.
            holder.setText(R.id.tv_category, data.header);
        }

        protected void bindItem(BaseViewHolder holder, ContactSection data) {
            Contact contact = data.t;
            WithTwoImageView avatar = holder.getView(R.id.iv_avatar);
            TextView name = holder.getView(R.id.tv_name);
            TextView account = holder.getView(R.id.tv_account);
            if (null != contact) {
                avatar.setImageSmallUrl(contact.getAvatar());
                avatar.setTopMarkHidden(ListUtils.isEmpty(contact.getRoleList()));
                name.setText(contact.getNickname());
                account.setText(contact.getAccount());
                // The checkbox is set from the contact's flag on every bind, so ticks survive
                // scrolling. addOnClickListener sends taps on it to the OnItemChildClickListener
                // set in initListeners.
                holder.setChecked(R.id.cb_select, contact.isCheck());
                holder.addOnClickListener(R.id.cb_select);
            }
        }
    }
}
