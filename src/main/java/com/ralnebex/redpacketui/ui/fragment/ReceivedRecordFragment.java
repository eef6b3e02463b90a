/*
 * Shows the list of red packets the user has received, loads further pages as the list is
 * scrolled, and lets the user bind or unbind an Alipay account from the first item. initViews
 * builds the RecyclerView and asks the presenter for either the Alipay username or the first page.
 * Presenter callbacks fill the adapter and overwrite the shared paging fields mOffset, mLength,
 * maxPage and pageIndex. The loading flag links the scroll listener to those callbacks: it is set
 * when a footer placeholder is appended and cleared when the next page or an error arrives. mView
 * holds the switch from the last onAliAccountClick, and startAlipayAuth, showAuthSuccess,
 * showUnbindSuccess and onAuthSuccess call setEnabled on it, so they expect that click to have
 * happened first.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RedPacketListContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.RedPacketListPresenterImpl;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.ResourceIds.IdRes;
import com.ralnebex.redpacketui.ResourceIds.LayoutRes;
import com.ralnebex.redpacketui.adapter.ReceivedRecordAdapter;
import com.ralnebex.redpacketui.alipay.AlipayHelper;
import com.ralnebex.redpacketui.callback.PacketView;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.base.RPBaseFragment;
import com.ralnebex.redpacketui.util.NetworkUtil;
import com.ralnebex.redpacketui.util.PageCounter;

import java.util.ArrayList;

/**
 * 收到的红包记录列表
 */

public class ReceivedRecordFragment extends RPBaseFragment
        implements RedPacketListContract.RedPacketListView, AlipayHelper.AuthCallback, PacketView {
    private String userName;
    private String avatarUrl;
    /**
     * 1-based index of the last page loaded. The scroll listener compares it with maxPage, and a
     * failed page load steps it back.
     */
    private int pageIndex = 1;

    //偏移量 数据偏移位置 它指的是将从集合的第几条数据开始
    private int mOffset = 0;
    //每页的数据量,本页获取多少数据
    private int mLength = 12;
    private ReceivedRecordAdapter adapter;
    /**
     * Set to true only by error code "1011" in showCodeError. showRedPacketDetail then marks the
     * summary item -1 instead of 0 when no Alipay account is stored.
     */
    private boolean authorized;

    //总共可以获取的页数
    private int maxPage = 0;

    /**
     * Kept as a field so the scroll listener can ask for the last visible position.
     */
    private LinearLayoutManager layoutManager;

    /**
     * True while a next-page request is pending behind the footer placeholder. It stops onScrolled
     * from starting a second request and tells showRedPacketList and showCodeError to drop the
     * footer first.
     */
    private boolean loading;
    private View mView;

    private static final String USER_NAME_KEY = "user_name";
    private static final String USER_AVATAR_KEY = "user_avatar";

    /**
     * 构建 newInstance
     * @param userName 用户名
     * @param userAvatar 用户头像
     */
    public static ReceivedRecordFragment newInstance(String userName, String userAvatar) {
        ReceivedRecordFragment fragment = new ReceivedRecordFragment();
        Bundle args = new Bundle();
        args.putString(USER_NAME_KEY, userName);
        args.putString(USER_AVATAR_KEY, userAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 返回布局中的 target_layout 视图
     */
    @Override
    protected View findTargetView(View rootView) {
        return rootView.findViewById(IdRes.target_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userName and avatarUrl stay null and are passed to the adapter as
        // null.
        if (getArguments() != null) {
            userName = getArguments().getString(USER_NAME_KEY);
            avatarUrl = getArguments().getString(USER_AVATAR_KEY);
        }
    }

    /**
     * 创建 presenter
     */
    @Override
    public PresenterContract createPresenter() {
        return newPresenter();
    }

    /**
     * Every cast of presenter to RedPacketListPresenter in this class depends on createPresenter
     * returning this type.
     */
    public RedPacketListContract.RedPacketListPresenter<RedPacketListContract.RedPacketListView> newPresenter() {
        return new RedPacketListPresenterImpl(1);
    }

    /**
     * 这里的 view 就是 R.layout.rp_record_fragment 布局文件的 view ,现在初始化其中的View控件
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        //初始化RV列表
        initRecyclerView(rootView);
        //展示loading对话框
        showLoading();

        // The loading dialog is already shown. With an Alipay account stored locally the list is
        // requested at once; otherwise fetchUsername first fetches the bound account's username,
        // and showUsername stores it and then requests the list.
        String account = PreferenceStore.getInstance().getAliAccount();

        //如果本地支付宝账号为空
        if (TextUtils.isEmpty(account)) {
            ((RedPacketListContract.RedPacketListPresenter) presenter).fetchUsername();
        } else {
            //拉取记录列表
            ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(20, mOffset, mLength);
        }
    }

    /**
     * 初始化recyclerView列表
     */
    private void initRecyclerView(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(IdRes.record_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        // The fragment is handed to the adapter as its PacketView, which is how switch clicks
        // reach onAliAccountClick.
        adapter = new ReceivedRecordAdapter(mContext, userName, avatarUrl, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A page is requested only when the final adapter item is visible and the motion
                // is mainly vertical: dx=3, dy=10 gives 100 > 9. Because dy is squared, moving up
                // while the last item shows also passes.
                if (!loading) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = adapter.getItemCount();
                    if (lastVisibleItem == (totalItemCount - 1) && dy * dy > dx * dx) {
                        int max = pageIndex;
                        // Example: with maxPage 3 and pageIndex 1, pageIndex becomes 2 and mOffset
                        // goes from 0 to 12. At pageIndex 3 nothing more is requested.
                        if(max < maxPage) {
                            pageIndex++;
                            mOffset = mOffset + 12;

                            // A placeholder item of itemType 2 marks the footer. It stays the last
                            // item until showRedPacketList, showCodeError or the no-network
                            // branch removes it.
                            RedPacketInfo redPacketInfo = new RedPacketInfo();
                            redPacketInfo.itemType = 2;
                            adapter.appendItem(redPacketInfo);
                            // Set before the request so that further scroll events cannot append a
                            // second footer or start a second request.
                            loading = true;
                            if(NetworkUtil.isNetworkAvailable(mContext)) {
                                ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(30, mOffset, mLength);
                            } else {
                                showToast(getString(ResourceIds.StringRes.error_not_net_connect));
                                // With no network the placeholder is removed and loading is
                                // cleared right away, so a later scroll can retry. pageIndex and
                                // mOffset are stepped back to their previous values.
                                adapter.removeItem(adapter.getItemCount() - 1);
                                loading = false;
                                pageIndex--;
                                mOffset = mOffset - 12;
                            }
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 返回布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.rp_record_fragment;
    }

    /**
     * 保存支付宝账户, 然后更新首项状态或重新拉取列表
     */
    @Override
    public void showUsername(String username, boolean authConfirmed) {
        PreferenceStore.getInstance().setAliAccount(username);
        if (authConfirmed) {
            // A confirmed auth only flips the first item to status 1. Otherwise the list is
            // requested again with the current offset and length.
            adapter.updateFirstItemStatus(1);
        } else {
            ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(20, mOffset, mLength);
        }
    }

    //打开主动打开支付宝SDK
    @Override
    public void startAlipayAuth(String authInfo) {
        hideLoading();
        // mView is the switch last passed to onAliAccountClick. It is disabled while a request
        // runs and enabled again here, before the Alipay auth starts with the given authInfo.
        mView.setEnabled(true);
        AlipayHelper mAlipayUtil = new AlipayHelper(mContext);
        mAlipayUtil.setAuthCallback(this);
        mAlipayUtil.auth(authInfo);

    }

    @Override
    public void showAuthSuccess() {
        hideLoading();
        mView.setEnabled(true);
        showTipDialog("1006",
                getString(ResourceIds.StringRes.str_ali_auth_success), null);
    }

    @Override
    public void showRedPacketDetail(RedPacketInfo redPacketInfo, ArrayList<RedPacketInfo> infos, PageInfo pageInfo) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideProgress();
        }
        /*如果账户为空，需要做第二次判断*/
        String account = PreferenceStore.getInstance().getAliAccount();
        // The first item's aliUserStatus is 1 when an account is stored, -1 when none is stored
        // and a "1011" error was seen, and 0 otherwise.
        if (TextUtils.isEmpty(account)) {
            if(authorized) {
                redPacketInfo.aliUserStatus = -1;
            } else {
                redPacketInfo.aliUserStatus = 0;
            }
        } else {
            redPacketInfo.aliUserStatus = 1;
        }
        // The summary goes in front so it stays position 0, which updateFirstItemStatus later
        // changes.
        adapter.prependItem(redPacketInfo);
        adapter.appendAll(infos);
        mLength = pageInfo.length;
        mOffset = pageInfo.offset;
        // maxPage comes from the summary's totalCount. It is the bound that onScrolled checks
        // pageIndex against.
        maxPage = PageCounter.getInstance().getPageCount(redPacketInfo.totalCount);
    }

    @Override
    public void showRedPacketList(ArrayList<RedPacketInfo> infos, PageInfo pageInfo) {
        // The server's offset and length replace the local ones, so the next scroll adds 12 to
        // pageInfo.offset, not to the old value.
        mLength = pageInfo.length;
        mOffset = pageInfo.offset;
        if (!loading) {
            adapter.appendAll(infos);
        } else {
            // While loading, the last item is the footer placeholder. It is removed before the new
            // rows are added.
            adapter.removeItem(adapter.getItemCount() - 1);
            adapter.appendAll(infos);
        }
        loading = false;
    }

    @Override
    public void showUnbindSuccess() {
        hideLoading();
        mView.setEnabled(true);
        // The stored account is cleared, so the next initViews calls fetchUsername instead of
        // fetching the list directly.
        PreferenceStore.getInstance().setAliAccount("");
        adapter.updateFirstItemStatus(0);
    }

    /*服务端出错 错误码*/
    @Override
    public void showCodeError(String errCode, String errMsg) {
        hideLoading();
        // A failed next-page load is rolled back the same way as the no-network case: footer
        // removed, pageIndex and mOffset stepped back.
        if (loading) {
            adapter.removeItem(adapter.getItemCount() - 1);
            loading = false;
            pageIndex--;
            mOffset = mOffset - 12;
        }
        switch (errCode){
            // "1011" requests the list again and sets authorized, which changes the status chosen
            // in the next showRedPacketDetail.
            case "1011":
                ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(20, mOffset, mLength);
                authorized = true;
                break;
            case "1009":
                // "1009" shows an empty summary with "-.--". maxPage 0 also stops paging, because
                // pageIndex 1 < 0 is false.
                RedPacketInfo redPacketInfo = new RedPacketInfo();
                redPacketInfo.totalMoney = "-.--";
                redPacketInfo.totalCount = 0;
                redPacketInfo.bestCount = 0;
                redPacketInfo.itemType = 0;
                adapter.prependItem(redPacketInfo);
                mLength = 0;
                mOffset = 0;
                maxPage = 0;
                showToast(errMsg);
                break;
            case "1010":
                showToast(errMsg);
                break;
            default:
                // mView may be null when no switch was ever clicked, so it is checked only here.
                if(mView != null) {
                    mView.setEnabled(true);
                }
                showTipDialog(errCode, errMsg, null);
                break;
        }
    }

    /**
     * 支付宝授权成功 回调
     * @param authCode 授权码
     * @param userId 用户id
     */
    @Override
    public void onAuthSuccess(String authCode, String userId) {
        ((RedPacketListContract.RedPacketListPresenter) presenter).confirmAuth(authCode, userId);
        showLoading();
        // The switch stays disabled until a later presenter callback enables it again.
        mView.setEnabled(false);
    }

    /**
     * 支付宝绑定开关点击回调, 关闭时先弹出解绑确认对话框
     * @param pView 开关视图
     * @param isChecked 是否打开
     */
    @Override
    public void onAliAccountClick(View pView, final boolean isChecked) {
        // Stored before branching because the confirm callback and later presenter callbacks act
        // on mView.
        mView = pView;
        // Turning the switch on calls requestAuth directly. Turning it off first asks for
        // confirmation and calls unbindUsername only after the user confirms.
        if (isChecked) {
            ((RedPacketListContract.RedPacketListPresenter) presenter).requestAuth();
            showLoading();
            mView.setEnabled(false);
        } else {
            showTipDialog("1008",
                    getString(ResourceIds.StringRes.tip_msg_unbind_ali), new PayTipsDialogFragment.PayConfirmCallback() {
                        @Override
                        public void onPayConfirmed() {
                            ((RedPacketListContract.RedPacketListPresenter) presenter).unbindUsername();
                            showLoading();
                            mView.setEnabled(false);
                        }
                    });
        }
    }

    private void showTipDialog(String code, String msg,
                               PayTipsDialogFragment.PayConfirmCallback callback) {
        // A null callback gives a tip without any confirm action.
        PayTipsDialogFragment dialogFragment = PayTipsDialogFragment.newInstance(code, msg);
        dialogFragment.setCallback(callback);
        // When the fragment is detached from its activity, the dialog is silently not shown.
        if (getActivity() != null) {
            FragmentTransaction transaction = obtainFragmentManager(getActivity()).beginTransaction();
            transaction.add(dialogFragment, "rp_tip_dialog_tag");
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
