/*
 * Shows and edits one chat group's settings: header avatar and name, description, message-reminder
 * and check-in switches, a grid of member tiles and a delete-or-exit button. initData looks the
 * group up in GroupHelper by the id from the launch intent and derives isOwner and size. initViews
 * reads those fields to size the loading placeholder, and initListeners fills the views and binds
 * every control, so both need initData to have run first. Each edit shows a progress dialog and
 * calls the presenter, whose GroupManageView callbacks dismiss it, update the views and post
 * status events. Results from the description, member-deletion and image-picker screens come back
 * through onActivityResult, and SDK group events arrive through groupChangeListener.
 */
package cc.elnoria.app.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.model.EaseGroupChangeListener;
import cc.elnoria.app.module.chat.util.EMMessageUtils;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.adapter.GroupSelectItem;
import cc.elnoria.app.module.group.contract.GroupManageContract;
import cc.elnoria.app.module.group.presenter.GroupManagePresenter;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.widget.RowView;
import cc.elnoria.app.widget.WithTwoImageView;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天设置
 */
public class GroupSettingActivity extends YPToolBarActivity implements GroupManageContract.GroupManageView {

    /**
     * Log tag, used when the reloaded group is logged in onActivityResult.
     */
    public static final String TAG = "GroupSettingActivity";

    private FrameLayout avatarLayout;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ImageView updateNameView;
    private TextView groupActionView;
    public RelativeLayout descriptionLayout;
    public TextView descriptionView;
    public ImageView moreIcon;
    private RowView msgRemindRow;
    private RowView checkInRow;
    private FrameLayout loadingLayout;
    private TextView errorView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView moreView;

    private ImageView cameraIcon;

    /**
     * The owner's id first, then member ids; passed to the add-member picker and the member list,
     * and used after a deletion to drop stale contact tiles from the grid. initListeners appends
     * to it without clearing, so it relies on that method running once.
     */
    private ArrayList<String> memberIds = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell the three child screens apart; they must
     * stay distinct.
     */
    private static final int REQUEST_DESCRIPTION = 1;
    private static final int REQUEST_MEMBERS = 2;
    private static final int REQUEST_PICT = 3;

    /**
     * Owner-only threshold in adjustLoadingHeight: an owner group with at most this size gets the
     * short placeholder.
     */
    private static final int SMALL_MEMBER_THRESHOLD = 3;

    /**
     * Column count of the member grid, also the non-owner threshold in adjustLoadingHeight.
     */
    private static final int GRID_SPAN_COUNT = 5;

    /**
     * getMemberCount() plus one, set in initData; stays 0 when the group lookup fails.
     */
    private int size;

    // 群id
    private String groupHxId;
    /**
     * Cached group record; may be null if the lookup fails, and is replaced after a successful
     * rename and after description or member results.
     */
    private YPGroup group;
    /**
     * True only when the logged-in user's chat id equals the group owner; chooses the owner or
     * member layout and whether the action button deletes or exits.
     */
    private boolean isOwner;

    private MemberAdapter adapter;

    private GroupManageContract.GroupManageContractPresenter presenter;

    /**
     * Path of the last image picked for the avatar, passed to updatePhotoUrl.
     */
    public String imagePath;

    /**
     * Upper bound for a new name as measured by StringUtils.getCharLength; names longer than this
     * are rejected before any request.
     */
    private static final long MAX_GROUP_NAME_LENGTH = 15L;

    /**
     * Set only by a successful rename; setResultIfChanged reads it to decide whether to return the
     * new name.
     */
    private boolean nameChanged;

    /**
     * Check-in flag copied from the group; "1" turns the check-in switch on, any other value off.
     */
    private String checkInOnly;

    /**
     * Group type copied from the group; "0" and "2" hide the check-in row.
     */
    private String groupType;

    /**
     * Starts the screen for a result with the group's chat id under "key_group_hx_id", the key
     * initData reads; after a rename the caller gets RESULT_OK with "key_group_name".
     */
    public static void start(Activity activity, String groupHxId, int requestCode) {
        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra("key_group_hx_id", groupHxId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is kept in a field because every listener and result handler calls it; it
        // is returned so the base class holds it as this screen's subscription.
        presenter = new GroupManagePresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here, so the findViewById calls in initViews depend on this having
        // run.
        setContentView(R.layout.activity_group_setting);
        setMiddleTitle(getString(R.string.group_setting));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupHxId = getIntent().getStringExtra("key_group_hx_id");
        // Returns null when the id is unknown; then isOwner stays false, size 0, and initListeners
        // binds only the switch, grid, camera, rename, more and action-button listeners.
        group = GroupHelper.getInstance().getGroup2(groupHxId);
        if (group != null) {
            // Compares the current user's chat id with the owner field, so only the owner sees
            // edit controls.
            isOwner = AccountHelper.getUserEaseMobId().equals(group.getGroupOwner());
            // Worked number: a group reporting 4 members gives size 5, which adjustLoadingHeight
            // compares against the thresholds.
            size = group.getMemberCount() + 1;
            groupType = group.getGroupType();
            checkInOnly = group.getCheckInOnly();
        } else {
            showToastSingle("group null");
        }
    }

    @Override
    protected void initViews() {
        avatarLayout = (FrameLayout) findViewById(R.id.fl_avatar);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        cameraIcon = (ImageView) findViewById(R.id.iv_camera);
        nameView = (TextView) findViewById(R.id.tv_name);
        updateNameView = (ImageView) findViewById(R.id.iv_update);
        descriptionLayout = (RelativeLayout) findViewById(R.id.rl_description);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        msgRemindRow = (RowView) findViewById(R.id.rv_msg_remind);
        checkInRow = (RowView) findViewById(R.id.rv_check_in);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorView = (TextView) findViewById(R.id.tv_error);

        moreView = (TextView) findViewById(R.id.tv_more);
        groupActionView = (TextView) findViewById(R.id.tv_group_action);


        // Five tiles per row; adjustLoadingHeight's one-row versus two-row heights assume this
        // span.
        recyclerView.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        // Starts empty; onMembersLoaded supplies the tiles once the presenter returns them.
        adapter = new MemberAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

        adjustLoadingHeight();
    }

    /**
     * Sets the placeholder height to one of two dimensions before members load. Owner with size 3
     * gets 93dp and size 4 gets 176dp; a member with size 5 still gets 93dp and size 6 gets 176dp.
     * The cast requires the placeholder's parent to be a LinearLayout.
     */
    private void adjustLoadingHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
        if (isOwner) {
            if (size <= SMALL_MEMBER_THRESHOLD) {
                params.height = (int) getResources().getDimension(R.dimen.dimen_93dp);
            } else {
                params.height = (int) getResources().getDimension(R.dimen.dimen_176dp);
            }
        } else {
            if (size <= GRID_SPAN_COUNT) {
                params.height = (int) getResources().getDimension(R.dimen.dimen_93dp);
            } else {
                params.height = (int) getResources().getDimension(R.dimen.dimen_176dp);
            }
        }
        loadingLayout.setLayoutParams(params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy so SDK group events reach this screen only
        // while it exists; the listener field is initialised at construction, before this runs.
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);// 监听群变化事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupChangeListener != null) {
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
        }
    }

    @Override
    protected void initListeners() {
        if (group != null) {
            // The reminder switch is on unless this group's id is in the SDK's no-push list, which
            // may be null.
            List<String> groups = EMClient.getInstance().pushManager().getNoPushGroups();
            if (groups != null && groups.contains(groupHxId)) {
                msgRemindRow.setCheck(false);
            } else {
                msgRemindRow.setCheck(true);
            }
            ImageLoader2.setImageOrPlaceholder(avatarView, group.getPhotoUrl());
            nameView.setText(group.getGroupName());

            // Group type "2" hides the delete/exit button for everyone.
            if ("2".equals(group.getGroupType())) {
                groupActionView.setVisibility(View.GONE);
            } else {
                groupActionView.setVisibility(View.VISIBLE);
            }

            if (isOwner) {
                avatarLayout.setBackgroundResource(R.drawable.shape_group_avatar_bg);
                cameraIcon.setVisibility(View.VISIBLE);
                updateNameView.setVisibility(View.VISIBLE);
                // The owner sees the check-in row only when the type is neither "0" nor "2",
                // checked when checkInOnly is "1".
                if (!"0".equals(groupType) && !"2".equals(groupType)) {
                    checkInRow.setVisibility(View.VISIBLE);
                    if ("1".equals(checkInOnly)) {
                        checkInRow.setCheck(true);
                    } else {
                        checkInRow.setCheck(false);
                    }
                } else if (checkInRow.getVisibility() == View.VISIBLE) {
                    checkInRow.setVisibility(View.GONE);
                }
                groupActionView.setText(getString(R.string.group_delete));
                moreIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(group.getGroupDescription())) {
                    descriptionView.setText(group.getGroupDescription());
                } else {
                    descriptionView.setText("");
                    descriptionView.setHint(getString(R.string.tip_owner_group_description));
                }
                // Only the owner gets a click listener on the description, so only the owner can
                // open GroupDescActivity; the result returns as REQUEST_DESCRIPTION.
                descriptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group != null) {
                            GroupDescActivity.startForResult(GroupSettingActivity.this, isOwner, group.getYpId(), group.getGroupDescription(), REQUEST_DESCRIPTION);
                        }
                    }
                });
            } else {
                // Resource 0 clears the owner-only avatar background, and the following steps hide
                // the camera, rename and check-in controls.
                avatarLayout.setBackgroundResource(0);
                if (cameraIcon.getVisibility() == View.VISIBLE) {
                    cameraIcon.setVisibility(View.GONE);
                }
                if (updateNameView.getVisibility() == View.VISIBLE) {
                    updateNameView.setVisibility(View.GONE);
                }
                if (checkInRow.getVisibility() == View.VISIBLE) {
                    checkInRow.setVisibility(View.GONE);
                }
                moreIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(group.getGroupDescription())) {
                    descriptionView.setText(group.getGroupDescription());
                } else {
                    descriptionView.setText("");
                    descriptionView.setHint(getString(R.string.tip_member_group_description));
                }
                groupActionView.setText(getString(R.string.group_exit));
            }

            // Owner first, then any members; the same order is rebuilt after member deletion.
            memberIds.add(group.getGroupOwner());
            if (!ListUtils.isEmpty(group.getGroupMembers())) {
                memberIds.addAll(group.getGroupMembers());
            }
            // Loads the member tiles asynchronously; the answer arrives in onMembersLoaded.
            presenter.loadMembers(isOwner, groupHxId);
        }

        // Each toggle sends the new state to the presenter; onPushUpdated only toasts a failure
        // and does not move the switch back.
        msgRemindRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setPushEnabled(groupHxId, isChecked);
            }
        });

        checkInRow.setOnCheckedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultProgressDialog();
                // The row's state after the click decides the value sent: checked sends "1",
                // unchecked "0"; onCheckInUpdated flips it back if the request fails.
                if (checkInRow.isChecked()) {
                    presenter.updateCheckInOnly(group.getYpId(), "1");
                } else {
                    presenter.updateCheckInOnly(group.getYpId(), "0");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupSelectItem item = (GroupSelectItem) adapter.getItem(position);
                if (item != null) {
                    // Item type picks the action: 1 opens the add-member picker, 2 the
                    // delete-member screen, 3 the contact's profile.
                    switch (item.getItemType()) {
                        case 1:
                            // memberIds goes along so the picker has the current members.
                            GroupSelectMemberActivity.startAddMember(GroupSettingActivity.this, "2", groupHxId, memberIds);
                            break;
                        case 2:
                            // Started for result so onActivityResult can prune removed members
                            // from the grid.
                            GroupDeleteMemberActivity.startForResult(GroupSettingActivity.this, groupHxId, REQUEST_MEMBERS);
                            break;
                        case 3:
                            Contact contact = item.getContact();
                            if (contact != null) {
                                PersonActivity.startActivity(GroupSettingActivity.this, contact.getUserId());
                            }
                            break;
                    }
                }
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cache directory means the picker has nowhere to write the crop, so only
                // a toast is shown.
                String path = BoxingFileHelper.getCacheDir(GroupSettingActivity.this);
                if (!TextUtils.isEmpty(path)) {
                    // Opens the picker with a cropping config; the chosen image returns as
                    // REQUEST_PICT.
                    Boxing.of(BoxingConfigs.createCroppedConfig(path)).withIntent(GroupSettingActivity.this, BoxingActivity.class).start(GroupSettingActivity.this, REQUEST_PICT);
                } else {
                    ToastUtils.show(R.string.boxing_storage_deny);
                }
            }
        });

        updateNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename dialog prefilled with the current name; it cannot be dismissed by
                // touching outside.
                final WITHDialog.EditTextDialogBuilder builder = new WITHDialog.EditTextDialogBuilder(GroupSettingActivity.this);
                builder.setTitle(getString(R.string.update_group_name)).setDefaultText(group.getGroupName()).setInputType(InputType.TYPE_CLASS_TEXT).
                        addAction(getString(R.string.cancel), new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(WITHDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).addAction(getString(R.string.ok), new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int which) {
                        // Checks run in order: empty, too long, unchanged. Each failure only
                        // toasts and leaves the dialog open; only valid input dismisses it and
                        // sends the request.
                        CharSequence content = builder.getEditText().getText();
                        if (TextUtils.isEmpty(content)) {
                            showToastSingle(getString(R.string.tip_input_group_name));
                        } else {
                            if (StringUtils.getCharLength(content) > MAX_GROUP_NAME_LENGTH) {
                                showToastSingle(getString(R.string.tip_group_name_length));
                            } else {
                                // Exact string comparison, so a name differing only in case or
                                // spacing counts as changed.
                                if (content.toString().equals(group.getGroupName())) {
                                    showToastSingle(getString(R.string.tip_group_name_un_change));
                                } else {
                                    dialog.dismiss();
                                    showDefaultProgressDialog();
                                    presenter.updateGroupName(group.getYpId(), content.toString());
                                }
                            }
                        }
                    }
                }).show().setCanceledOnTouchOutside(false);
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full member list with the owner-first id list.
                GroupMemberListActivity.start(GroupSettingActivity.this, memberIds);
            }
        });

        groupActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owners are asked to delete the group, other members to leave it; both are
                // confirmed in a prompt first.
                if (isOwner) {
                    DialogUtils.showPromptDialog(GroupSettingActivity.this, getString(R.string.group_delete),
                            true, new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int which) {
                                    dialog.dismiss();
                                    // Delete needs the group's app-side id; without it the prompt
                                    // closes and no request is made.
                                    if (group != null && !TextUtils.isEmpty(group.getYpId())) {
                                        showDefaultProgressDialog();
                                        presenter.destroyGroup(group.getYpId());
                                    }
                                }
                            });
                } else {
                    DialogUtils.showPromptDialog(GroupSettingActivity.this, getString(R.string.group_exit),
                            true, new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int which) {
                                    dialog.dismiss();
                                    showDefaultProgressDialog();
                                    // Leaving is keyed by the chat id, whereas delete, rename,
                                    // check-in and photo requests use getYpId().
                                    presenter.leaveGroup(groupHxId);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onMembersLoaded(boolean success, List<GroupSelectItem> data, String msg) {
        // On success the placeholder is replaced by the grid; empty or null data leaves the
        // adapter's current tiles. On failure the placeholder stays, with the spinner swapped for
        // the error text.
        if (success) {
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (data != null && data.size() > 0) {
                adapter.setNewData(data);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(msg);
        }
    }

    @Override
    public void onGroupLeft(final boolean success, final String message) {
        // Posts its work to the UI thread, so the presenter may call this from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (success) {
                    // Posts status event 3 for this group, the same code used after deletion;
                    // name, photo and description changes post 2.
                    EventPoster.postStatusEvent(3, groupHxId);
                    showToastSingle(getString(R.string.group_exit_success));
                    // Drops the group from GroupHelper's cache before returning to the main
                    // screen; the deletion path does not do this.
                    GroupHelper.getInstance().removeGroup(groupHxId);
                    MainActivity.startActivity(GroupSettingActivity.this);
                } else {
                    showToastSingle(message);
                }
            }
        });
    }

    @Override
    public void onGroupDestroyed2(boolean success, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Same flow as leaving, but the group stays in GroupHelper's cache.
                if (success) {
                    EventPoster.postStatusEvent(3, groupHxId);
                    showToastSingle(getString(R.string.group_delete_success));
                    MainActivity.startActivity(GroupSettingActivity.this);
                } else {
                    showToastSingle(msg);
                }
            }
        });
    }

    /**
     * Touches views without runOnUiThread, so it must be delivered on the main thread; this holds
     * for the other update callbacks too.
     */
    @Override
    public void onGroupNameUpdated(boolean success, YPGroup group, String message) {
        dismissProgressDialog();
        if (success) {
            EventPoster.postStatusEvent(2, groupHxId);
            nameChanged = true;
            showToastSingle(getString(R.string.update_group_name_success));
            // Adopts the group returned by the presenter, so later rename checks and
            // setResultIfChanged see the new name.
            this.group = group;
            nameView.setText(group.getGroupName());
            // Announces the new name in the group chat.
            EMMessageUtils.sendGroupNameMessage(group);
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onCheckInUpdated(boolean success, YPGroup group, String message) {
        dismissProgressDialog();
        // Reverts the switch on failure: a user who checks the row sends "1", and if that fails
        // the row is set back to unchecked.
        if (!success) {
            showToastSingle(message);
            if (checkInRow.isChecked()) {
                checkInRow.setCheck(false);
            } else {
                checkInRow.setCheck(true);
            }
        }
    }

    @Override
    public void onPushUpdated(Boolean success, String msg) {
        // Failure only shows the message; the switch keeps the user's choice.
        if (!success) {
            showToastSingle(msg);
        }
    }

    @Override
    public void onPhotoUpdated(boolean success, YPGroup group, String msg) {
        dismissProgressDialog();
        if (success) {
            // Uses the returned group's chat id for the event but does not replace the cached
            // group.
            EventPoster.postStatusEvent(2, group.getHxId());
            ImageLoader2.setImageOrPlaceholder(avatarView, group.getPhotoUrl());
            EMMessageUtils.sendGroupAvatarMessage(group);
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DESCRIPTION) {
                // Re-reads the group from GroupHelper, so the text shown is whatever that cache
                // holds after GroupDescActivity returns.
                group = GroupHelper.getInstance().getGroup2(groupHxId);
                if (group != null) {
                    Logger2.e(TAG, "" + group.toString());
                    EventPoster.postStatusEvent(2, groupHxId);
                    if (!TextUtils.isEmpty(group.getGroupDescription())) {
                        descriptionView.setText(group.getGroupDescription());
                    } else {
                        descriptionView.setText("");
                        // Uses the owner hint because only the owner can reach the description
                        // editor.
                        descriptionView.setHint(getString(R.string.tip_owner_group_description));
                    }
                }
            } else if (requestCode == REQUEST_MEMBERS) {
                // Rebuilds memberIds from the refreshed group, owner first, before pruning the
                // grid.
                group = GroupHelper.getInstance().getGroup2(groupHxId);
                if (group != null) {
                    memberIds.clear();
                    memberIds.add(group.getGroupOwner());
                    memberIds.addAll(group.getGroupMembers());

                    // Removes contact tiles whose chat id is no longer a member. Worked example:
                    // memberIds [A, B] and tiles add, delete, A, B, C leaves add, delete, A, B.
                    // Matches are collected first and removed after the loop, so the list is not
                    // changed while being iterated; the adapter's own list is edited in place and
                    // then refreshed.
                    List<GroupSelectItem> items = adapter.getData();
                    List<GroupSelectItem> temp = new ArrayList<>();
                    for (GroupSelectItem item : items) {
                        if (item.getItemType() == 3) {
                            Contact contact = item.getContact();
                            if (!memberIds.contains(contact.getEaseMobId())) {
                                temp.add(item);
                            }
                        }
                    }
                    items.removeAll(temp);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_PICT) {
                // Uses the first picked item and uploads it only if it is an image.
                List<BaseMedia> medias = Boxing.getResult(data);
                BaseMedia media = medias.get(0);
                if (media instanceof ImageMedia) {
                    imagePath = ((ImageMedia) media).getPath();
                    if (group != null) {
                        showDefaultProgressDialog();
                        presenter.updatePhotoUrl(group.getYpId(), imagePath);
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it; onBackClick does the same.
        setResultIfChanged();
        super.onBackPressedSupport();
    }

    @Override
    protected void onBackClick() {
        setResultIfChanged();
        super.onBackClick();
    }

    /**
     * All three item types share one tile layout; bindItem sets which parts are visible for each.
     */
    private class MemberAdapter extends BaseMultiItemQuickAdapter<GroupSelectItem, BaseViewHolder> {

        private MemberAdapter(List<GroupSelectItem> data) {
            super(data);
            addItemType(1, R.layout.item_setting_group_member);
            addItemType(2, R.layout.item_setting_group_member);
            addItemType(3, R.layout.item_setting_group_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupSelectItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, GroupSelectItem item) {
            WithTwoImageView avatarView = helper.getView(R.id.iv_avatar);
            ImageView iconView = helper.getView(R.id.iv_action);
            TextView nameView = helper.getView(R.id.tv_nickname);

            // Every case sets both the avatar and icon visibility because tiles are recycled
            // between types.
            switch (item.getItemType()) {
                case 1:
                    avatarView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.svg_ic_add_member);
                    nameView.setText(item.getText());
                    break;
                case 2:
                    avatarView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.svg_ic_delete_member);
                    nameView.setText(item.getText());
                    break;
                case 3:
                    // Avatar, role mark and nickname are set only when the tile has a contact.
                    Contact contact = item.getContact();
                    avatarView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    if (contact != null) {
                        avatarView.setImageSmallUrl(contact.getAvatar());
                        // The top mark is hidden for contacts with no roles.
                        if (ListUtils.isEmpty(contact.getRoleList())) {
                            avatarView.setTopMarkHidden(true);
                        } else {
                            avatarView.setTopMarkHidden(false);
                        }
                        nameView.setText(contact.getNickname());
                    }
                    break;
            }
        }
    }

    /**
     * SDK group callbacks; each posts its dialog to the UI thread and reacts only to this screen's
     * group.
     */
    EaseGroupChangeListener groupChangeListener = new EaseGroupChangeListener() {
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // Fires when the current user is removed from this group; the confirm button returns
            // to the main screen.
            if (!TextUtils.isEmpty(groupHxId)
                    && groupHxId.equals(groupId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showConfirmDialog(GroupSettingActivity.this, getString(R.string.group_leave),
                                getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(WITHDialog dialog, int which) {
                                        MainActivity.startActivity(GroupSettingActivity.this);
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            }
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            // Shown only if this screen is on top, the user is not the owner and the id matches;
            // an owner's own deletion is reported by onGroupDestroyed2 instead.
            if (ActivityStack.getInstance().getTopActivity() instanceof GroupSettingActivity && !isOwner && !TextUtils.isEmpty(groupHxId) && groupHxId.equals(groupId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showConfirmDialog(GroupSettingActivity.this, getString(R.string.group_destroy),
                                getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(WITHDialog dialog, int which) {
                                        MainActivity.startActivity(GroupSettingActivity.this);
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            }
        }
    };

    /**
     * Returns the new name only after a successful rename; otherwise no result is set here.
     */
    private void setResultIfChanged() {
        if (nameChanged) {
            setResult(RESULT_OK, new Intent().putExtra("key_group_name", group.getGroupName()));
        }
    }
}
