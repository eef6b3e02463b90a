/*
 * Shows one group in a dialog 80% of the screen wide, with its avatar, name, description, a
 * sideways row of members and one action button. The group given to newInstance goes through the
 * arguments bundle, is read back in setupPage and drawn at once. onActivityCreated then asks the
 * presenter for fresh details, which come back through showGroupResult; that replaces the stored
 * group, fills the member adapter and sets inGroup. The button reads inGroup: a member goes to the
 * chat screen, and anyone else either applies to join, is logged out and sent to phone login, or
 * joins directly and is then taken to the chat.
 */
package cc.elnoria.app.module.search.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseDialogFragment;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.util.EMMessageUtils;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.search.mvp.contract.GroupSearchContract;
import cc.elnoria.app.module.search.presenter.GroupSearchPresenterImpl;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ThreadUtil;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.List;

public class GroupDetailDialogFragment extends BaseDialogFragment implements GroupSearchContract.GroupSearchView {

    private static final String TAG = "GroupDetailDialogFragment";
    private static final String groupKey = "key_group";
    private static final String currentUserKey = "currentUser";
    private static final String userIdKey = "userId";

    public SimpleDraweeView avatarView;
    public TextView nameView, descriptionView;
    public RecyclerView recyclerView;
    public FrameLayout cancelLayout;
    public TextView chatButton;
    public ProgressBar progressBar;

    /**
     * Built in onActivityCreated before loadGroup is called, so it exists by the time
     * showGroupResult fills it.
     */
    public MemberAdapter memberAdapter;
    private GroupSearchContract.KeywordPresenter presenter;

    /**
     * Starts as the group from the arguments and is swapped for the presenter's copy on success;
     * the click handler and showGroupInfo read whichever is current.
     */
    public YPGroup group;
    /**
     * Stays false until showGroupResult sees getInGroup() equal to "1", so a tap before the
     * details arrive takes the join path.
     */
    public boolean inGroup;

    /**
     * Keeping the group in the arguments lets setupPage read it back when the system recreates the
     * fragment.
     */
    public static GroupDetailDialogFragment newInstance(final YPGroup group) {
        GroupDetailDialogFragment fragment = new GroupDetailDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(groupKey, group);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void setupPage(@Nullable Bundle savedInstanceState) {
        group = (YPGroup) getArguments().getSerializable(groupKey);
    }

    @Override
    protected Subscription createSubscription() {
        // `presenter` is only assigned here, and `onActivityCreated` calls `loadGroup` on
        // it, so this must have run before then.
        presenter = new GroupSearchPresenterImpl(this);
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here because it belongs to a dialog that now exists; e.g. a 1080 px
        // wide screen gives a width of 864 px. The transparent background means only the inflated
        // layout is drawn.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content view, which
        // DialogFragment sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        return inflater.inflate(R.layout.fragment_group_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = (SimpleDraweeView) getView().findViewById(R.id.iv_image);
        nameView = (TextView) getView().findViewById(R.id.tv_name);
        descriptionView = (TextView) getView().findViewById(R.id.tv_description);
        cancelLayout = (FrameLayout) getView().findViewById(R.id.fl_cancel);
        chatButton = (TextView) getView().findViewById(R.id.tv_chat);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showGroupInfo();
        memberAdapter = new MemberAdapter();
        memberAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(memberAdapter);
        // The answer, with members and the membership flag, arrives in showGroupResult.
        presenter.loadGroup(group.getYpId());
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If showGroupResult never succeeded, inGroup is still false and this tap is
                // treated as a join request.
                if (inGroup) {
                    //跳转到聊天页面
                    ChatActivity.start(getActivity(), group.getHxId(), 2);
                    getDialog().dismiss();
                }else{
                    if(group !=null){
                        // While a request runs, the spinner replaces the button and outside taps
                        // no longer close the dialog.
                        chatButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        getDialog().setCanceledOnTouchOutside(false);
                        String reason = "apply to group";
                        // Member-only groups get a join application with a fixed reason instead of
                        // a direct join.
                        if(group.isMemberOnly()){
                            EMClient.getInstance().groupManager().asyncApplyJoinToGroup(group.getHxId(), reason, new EMCallBack() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }else{
                            String username = EMClient.getInstance().getCurrentUser();
                            String userPrefix = "w";
                            // An empty or null current user counts as not matching, so it also
                            // falls into the logout branch below.
                            boolean isSystemUser = !TextUtils.isEmpty(username) && username.startsWith(userPrefix);
                            //当前用户不以 w 开头时 去注册
                            if (!isSystemUser) {
                                // The EMClient logout runs on a worker thread, while the app's own
                                // session is cleared and the login screen opened right away.
                                ThreadUtil.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        EMClient.getInstance().logout(false);
                                    }
                                });

                                AccountHelper.logout(getActivity());
                                PhoneNumberLoginActivity.startActivity(getActivity(), "user_register_to_main");
                                // The button and outside-tap dismissal are restored so the dialog
                                // is usable if the user returns, and the join below is skipped.
                                progressBar.setVisibility(View.GONE);
                                chatButton.setVisibility(View.VISIBLE);
                                getDialog().setCanceledOnTouchOutside(true);
                                return;
                            }
                            EMClient.getInstance().groupManager().asyncJoinGroup(group.getHxId(), new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // The event and the local save run on the callback's thread;
                                    // only the screen change and the group message are moved to
                                    // the UI thread.
                                    EventPoster.postStatusEvent(1,group.getHxId());
                                    GroupHelper.getInstance().saveGroup(group);
                                    // getActivity() is null once the fragment is detached; the UI
                                    // steps are then skipped, but the group is still saved.
                                    if(getActivity()!=null){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatActivity.start(getActivity(), group.getHxId(), 2);
                                                EMMessageUtils.sendAddGroupMessage(group);
                                                getDialog().dismiss();
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(int i, final String s) {
                                    Logger2.e(TAG, "onError code:" + i + ",error:" + s);
                                    if(getActivity()!=null){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show(s);
                                                getDialog().dismiss();
                                                getDialog().setCanceledOnTouchOutside(true);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }

                    }

                }
            }
        });
    }

    /**
     * Runs once with the group from the arguments and again after showGroupResult replaces it; a
     * null group leaves the views untouched.
     */
    private void showGroupInfo() {
        if (group != null) {
            // The avatar is requested at 80 dp square in pixels, e.g. 240 × 240 px at density 3.
            int wid = ScreenUtils.dp_2_px_int(getActivity(), 80);
            ImageLoader2.loadSizedImage(avatarView, group.getPhotoUrl(), wid, wid, R.color.color_F8);
            nameView.setText(group.getGroupName());
            descriptionView.setText(group.getGroupDescription());
        }

    }

    /**
     * Ends the loading state. setClickable runs after onActivityCreated has set the click
     * listener, and setting a listener turns clickability back on, so with canClick false the
     * button stays inert.
     */
    private void showJoinButton(String label, boolean canClick) {
        progressBar.setVisibility(View.GONE);
        chatButton.setVisibility(View.VISIBLE);
        chatButton.setText(label);
        chatButton.setClickable(canClick);
    }

    @Override
    public void showGroupResult(boolean success, YPGroup group, final String info) {
        // A success with a null group changes nothing on screen.
        if (success) {
            if (group != null) {
                this.group = group;
                List<Contact> members = group.getMembers();
                // An empty member list keeps the adapter's current rows. The count is set before
                // setNewData so that the rebound rows can show it.
                if (!ListUtils.isEmpty(members)) {
                    memberAdapter.setMemberCount(group.getMemberCount());
                    memberAdapter.setNewData(members);
                }
                showGroupInfo();
                // Membership arrives as a string, and only the exact value "1" counts; null or any
                // other value shows the add label.
                if ("1".equals(group.getInGroup())) {
                    inGroup = true;
                    showJoinButton(getString(R.string.to_chat), true);
                } else {
                    inGroup = false;
                    showJoinButton(getString(R.string.to_add), true);
                }
            }
        } else {
            // On failure the button shows a fixed label and cannot be tapped, so no chat or join
            // can start from this dialog.
            showJoinButton("failed", false);
            Logger2.e(TAG, info + "");
        }


    }

    private class MemberAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        private static final int countRowPosition = 4;

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            convertMember(helper, item);
        }

        private MemberAdapter() {
            super(R.layout.item_dialog_group_member);
        }

        private int memberCount;

        private void setMemberCount(int count) {
            memberCount = count;
        }

        protected void convertMember(BaseViewHolder helper, Contact item) {
            ImageLoader2.loadThumbnail((SimpleDraweeView) helper.getView(R.id.iv_avatar), item.getAvatar());
            // The row at layout position 4, the fifth one, shows the total count instead of a
            // nickname, yet its avatar still comes from that row's member. E.g. with memberCount
            // 37 the fifth label is all_group_member_count formatted with 37.
            if (helper.getLayoutPosition() == countRowPosition) {
                helper.setText(R.id.tv_name, getString(R.string.all_group_member_count, memberCount));
            } else {
                helper.setText(R.id.tv_name, item.getNickname());
            }

        }

    }

}
