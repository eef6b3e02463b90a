/*
 * Shows a bottom-sheet share dialog with two horizontal rows: a fixed row of link-copy and
 * social-share targets, and a row of recent chat conversations that the presenter fills later
 * through onShareListLoaded. Tapping a share target runs the matching clipboard or ShareUtil
 * action on the ShareContent given to newInstance, then closes the dialog. Tapping conversations
 * toggles them in and out of selectedBeans. While any are selected, the share row is swapped for a
 * message input, and Send passes the selections, the typed text and the ShareContent to
 * EMMessageUtils. The last conversation entry instead opens ShareRecentContactListActivity with
 * the full contact list.
 */
package cc.elnoria.app.module.chat.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.BaseDialogFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.activity.ShareRecentContactListActivity;
import cc.elnoria.app.module.chat.contract.ShareListContract;
import cc.elnoria.app.module.chat.impl.ShareConversationPresenter;
import cc.elnoria.app.module.chat.model.ShareBean;
import cc.elnoria.app.module.chat.model.ShareBeanMultipleItem;
import cc.elnoria.app.module.chat.util.EMMessageUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.share.ShareUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the loaded recent-contact list back from the presenter through the ShareListContract.View2
 * callback onShareListLoaded.
 */
public class ShareDialogFragment extends BaseDialogFragment implements ShareListContract.View2 {

    private static final String TAG = "ShareDialogFragment";
    public ShareGridAdapter shareAdapter;
    public ShareConversationAdapter conversationAdapter;
    private RecyclerView shareRecyclerView;
    private RecyclerView conversationRecyclerView;
    public TextView tvCancel;
    public TextView tvSend;
    public LinearLayout llShare;
    public LinearLayout llInput;
    public EditText etContent;
    public SimpleDraweeView ivAvatar;

    /**
     * Share-target ids, each stored as ShareBean.type by createShareItems and matched by the share
     * row's click switch. Id 0 is kept for the conversation row's "more" entry, so it matches no
     * case here.
     */
    private static final int TYPE_COPY_LINK = 1;
    private static final int TYPE_WEIXIN = 2;
    private static final int TYPE_WEIXIN_CIRCLE = 3;
    private static final int TYPE_SINA_WEIBO = 4;
    private static final int TYPE_QQ = 5;
    private static final int TYPE_QZONE = 6;

    public ShareContent shareContent;
    public ShareListContract.Presenter presenter;
    /**
     * Full recent-contact list from the last successful load, kept whole so the "more" entry can
     * pass every contact on, not just the ten shown.
     */
    private ArrayList<ShareBeanMultipleItem> recentContacts = new ArrayList<>();
    /**
     * Conversations the user has ticked, in tap order. The input row is visible exactly while this
     * list is non-empty.
     */
    private List<ShareBean> selectedBeans = new ArrayList<>();

    /**
     * The argument key must match the one read in setupPage, or shareContent ends up null and
     * every share action fails on it.
     */
    public static ShareDialogFragment newInstance(ShareContent shareContent) {

        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_share_content", shareContent);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        // Reads back the parcelable that newInstance stored under the same key.
        shareContent = getArguments().getParcelable("key_share_content");
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter must exist before onActivityCreated calls loadShareList, so this factory
        // has to run first.
        presenter = new ShareConversationPresenter(this);
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the dialog to the bottom edge at full screen width (MATCH_PARENT is -1), so it
        // opens like a bottom sheet.
        lp.gravity = Gravity.BOTTOM;
        lp.width = (int) LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // A color of 0 is fully transparent, which drops the default dialog frame so only the
        // inflated layout's own background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside the dialog or pressing back closes it without any share action running.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        return inflater.inflate(R.layout.fragment_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llShare = getView().findViewById(R.id.ll_share);
        llInput = getView().findViewById(R.id.ll_input);
        etContent = getView().findViewById(R.id.et_content);
        ivAvatar = getView().findViewById(R.id.iv_avatar);
        tvSend = getView().findViewById(R.id.tv_send);
        conversationRecyclerView = getView().findViewById(R.id.conversation_recycler_view);
        conversationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        shareRecyclerView = getView().findViewById(R.id.share_recycler_view);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));

        tvCancel = getView().findViewById(R.id.tv_cancel);
        shareAdapter = new ShareGridAdapter();
        shareRecyclerView.setAdapter(shareAdapter);
        conversationAdapter = new ShareConversationAdapter(null);
        conversationRecyclerView.setAdapter(conversationAdapter);

        // Zero-content spacer views, 6 dp wide, added as header and footer so the first and last
        // share icons sit inset from the screen edges. The conversation row below gets 10 dp
        // spacers in the same way.
        LinearLayout leftHeader = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(6.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        leftHeader.setLayoutParams(params);
        shareAdapter.addHeaderView(leftHeader, -1, OrientationHelper.HORIZONTAL);

        LinearLayout rightHeader = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(6.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        rightHeader.setLayoutParams(params2);
        shareAdapter.addFooterView(rightHeader, -1, OrientationHelper.HORIZONTAL);

        LinearLayout leftConversationHeader = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params3 = new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(10.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        leftConversationHeader.setLayoutParams(params3);
        conversationAdapter.addHeaderView(leftConversationHeader, -1, OrientationHelper.HORIZONTAL);

        LinearLayout rightConversationHeader = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params4 = new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(10.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        rightConversationHeader.setLayoutParams(params4);
        conversationAdapter.addFooterView(rightConversationHeader, -1, OrientationHelper.HORIZONTAL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the current user's avatar beside the message input that appears once a
        // conversation is selected.
        ImageLoader2.loadThumbnail(ivAvatar, AccountHelper.getUserAvatar());
        // Loading is asynchronous. The conversation row stays empty until onShareListLoaded
        // reports success, while the share row is filled at once below.
        presenter.loadShareList();
        shareAdapter.setNewData(createShareItems());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });

        conversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareBeanMultipleItem item = (ShareBeanMultipleItem) adapter.getItem(position);
                if (null == item) {
                    return;
                }

                // Type 2 is the appended "more" entry and type 1 is a real conversation, as set in
                // onShareListLoaded and the adapter's item types.
                final int type = item.getItemType();
                if (type == 2) {
                    // Hands over the full recentContacts list, not the trimmed one shown here,
                    // then closes this dialog so the activity takes over the share.
                    ShareRecentContactListActivity.start(getActivity(), recentContacts, shareContent);
                    dismiss();
                } else if (type == 1) {
                    ShareBean shareBean = item.getShareBean();
                    // The check flag lives on the ShareBean itself, so the adapter redraws the
                    // tick from it after notifyDataSetChanged.
                    if (shareBean.isCheck()) {
                        shareBean.setCheck(false);
                        adapter.notifyDataSetChanged();
                        selectedBeans.remove(shareBean);
                        // Removing the last selection restores the share row and hides the
                        // keyboard, for example going from 1 selected to 0.
                        if (selectedBeans.size() == 0) {
                            llShare.setVisibility(View.VISIBLE);
                            llInput.setVisibility(View.GONE);
                            KeyboardUtils.hideKeyboard(etContent);
                        }
                    } else {
                        shareBean.setCheck(true);
                        adapter.notifyDataSetChanged();
                        selectedBeans.add(shareBean);
                        // Only the first selection (0 to 1) swaps the rows and opens the keyboard.
                        // Later selections just add ticks.
                        if (selectedBeans.size() == 1) {
                            llShare.setVisibility(View.GONE);
                            llInput.setVisibility(View.VISIBLE);
                            // Waits 120 ms after making the input row visible before asking for
                            // the keyboard on etContent, rather than requesting it in the same
                            // pass as the visibility change.
                            llInput.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtils.showKeyboard(etContent);
                                }
                            }, 120);
                        }
                    }
                }
            }
        });

        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The share row holds plain ShareBean items, and item.type picks the action.
                ShareBean item = (ShareBean) adapter.getItem(position);
                if (null != item) {
                    switch (item.type) {
                        case TYPE_COPY_LINK:
                            // Copies only the link, not the title or content, and confirms with a
                            // toast.
                            ClipboardUtil.copy(getActivity(), shareContent.getLink());
                            showToast(getString(R.string.copy_success));
                            break;
                        case TYPE_WEIXIN:
                            ShareUtil.shareWeixin(getActivity(), shareContent.getImage(),
                                    shareContent.getTitle(),
                                    shareContent.getContent(), shareContent.getLink());
                            break;
                        case TYPE_WEIXIN_CIRCLE:
                            ShareUtil.shareWeixinCircle(getActivity(), shareContent.getImage(),
                                    shareContent.getTitle(),
                                    shareContent.getContent(), shareContent.getLink());
                            break;
                        case TYPE_QQ:
                            ShareUtil.shareQq(getActivity(), shareContent.getImage(),
                                    shareContent.getTitle(),
                                    shareContent.getContent(), shareContent.getLink());
                            break;
                        case TYPE_QZONE:
                            ShareUtil.shareQzone(getActivity(), shareContent.getImage(),
                                    shareContent.getTitle(),
                                    shareContent.getContent(), shareContent.getLink());
                            break;
                        case TYPE_SINA_WEIBO:
                            ShareUtil.shareSina(getActivity(), shareContent.getImage(),
                                    shareContent.getTitle(),
                                    shareContent.getContent(), shareContent.getLink());
                            break;

                        default:
                            break;
                    }
                }
                // Runs for every tap, including a null item or an unmatched type, so the dialog
                // always closes after a share-row tap.
                dismiss();
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // With nothing selected the dialog stays open and shows a hint. Otherwise the
                // typed text, possibly empty, goes to every selected conversation in one call.
                if (!ListUtils.isEmpty(selectedBeans)) {
                    String content = etContent.getText().toString();
                    EMMessageUtils.sendShareMessages(selectedBeans, content, shareContent);
                    dismiss();
                } else {
                    showToast(getString(R.string.tip_select_share_target));
                }
            }
        });
    }

    @Override
    public void onShareListLoaded(boolean success, ArrayList<ShareBeanMultipleItem> contacts, String message) {

        if (success) {
            // Replaces rather than appends, so a repeated load does not duplicate contacts. A
            // failed load leaves both lists and the row unchanged.
            recentContacts.clear();
            recentContacts.addAll(contacts);
            Logger2.e(TAG, "loadRecentContactListFinish1 " + recentContacts.size());

            List<ShareBeanMultipleItem> list = contacts;
            // Shows at most ten conversations. For example, 15 contacts show as the first 10 plus
            // the "more" entry, 11 items in all, while recentContacts keeps all 15.
            if (contacts.size() > 10) {
                list = contacts.subList(0, 10);
            }
            // The "more" entry uses type 0, which matches no share-target id, and is wrapped as
            // item type 2 so the click handler opens the full list. Because recentContacts was
            // filled first, this entry is not part of it.
            ShareBean shareBean = new ShareBean(0, R.drawable.svg_ic_third_share_more, "更多");
            list.add(new ShareBeanMultipleItem(2, shareBean));
            conversationAdapter.setNewData(list);
            Logger2.e(TAG, "loadRecentContactListFinish2 " + recentContacts.size());
        }
    }

    /**
     * Lays out the conversation row. Both item types use the same layout and differ only in where
     * the image comes from.
     */
    private class ShareConversationAdapter extends BaseMultiItemQuickAdapter<ShareBeanMultipleItem, BaseViewHolder> {

        private ShareConversationAdapter(List<ShareBeanMultipleItem> data) {
            super(data);
            addItemType(1, R.layout.item_share_conversation);
            addItemType(2, R.layout.item_share_conversation);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareBeanMultipleItem item) {
            SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
            ImageView ivCheck = helper.getView(R.id.iv_check);
            final int type = item.getItemType();
            ShareBean shareBean = item.getShareBean();
            // Real conversations load their avatar from a URL or path. The "more" entry uses a
            // local drawable resource.
            if (type == 1) {
                ImageLoader2.loadThumbnail(ivImage, shareBean.avatar);
            } else if (type == 2) {
                ivImage.setImageResource(shareBean.icon);
            }
            // Sets the tick on every bind, both visible and gone, because recycled views would
            // otherwise keep the previous item's state.
            if (shareBean.isCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_text, shareBean.name);
        }
    }

    /**
     * Builds the fixed share-target list. List order is display order, left to right after the 6
     * dp spacer.
     */
    private List<ShareBean> createShareItems() {
        List<ShareBean> list = new ArrayList<>();
        ShareBean copyLink = new ShareBean(TYPE_COPY_LINK, R.drawable.svg_ic_third_share_copy, "复制链接");
        ShareBean weixin = new ShareBean(TYPE_WEIXIN, R.drawable.svg_ic_third_share_weixin, "微信好友");
        ShareBean weixinCircle = new ShareBean(TYPE_WEIXIN_CIRCLE, R.drawable.svg_ic_third_share_weixin_circle, "朋友圈");
        ShareBean sinaWeibo = new ShareBean(TYPE_SINA_WEIBO, R.drawable.svg_ic_third_share_sina, "新浪微博");
        ShareBean qq = new ShareBean(TYPE_QQ, R.drawable.svg_ic_third_share_qq, "QQ好友");
        ShareBean qzone = new ShareBean(TYPE_QZONE, R.drawable.svg_ic_third_share_qzone, "QQ空间");
        list.add(copyLink);
        list.add(weixin);
        list.add(weixinCircle);
        list.add(sinaWeibo);
        list.add(qq);
        list.add(qzone);

        return list;
    }

    /**
     * Binds each share target's icon resource and label. Clicks are handled by the listener set in
     * onActivityCreated.
     */
    private class ShareGridAdapter extends BaseQuickAdapter<ShareBean, BaseViewHolder> {

        private ShareGridAdapter() {
            super(R.layout.item_share);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareBean item) {

            helper.setImageResource(R.id.iv_image, item.icon);
            helper.setText(R.id.tv_text, item.name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMShareAPI share SDK so its share flows can finish. The
        // forward is skipped once the fragment has no activity.
        if (null != getActivity()) {
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
