/*
 * Lists the red packets the user has sent, a page at a time. initViews sets up the list and
 * adapter and sends the first fetch. showRedPacketDetail then adds a summary item at the top,
 * appends the first page and sets maxPage from the total count. Scrolling to the last item appends
 * a placeholder and fetches the next page. showRedPacketList swaps the placeholder for the new
 * items. pageNo, mOffset, mLength, maxPage and loadingMore are shared by these callbacks, and
 * showCodeError rolls them back when a page load fails.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RedPacketListContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.RedPacketListPresenterImpl;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.adapter.SendRecordAdapter;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.base.RPBaseFragment;
import com.ralnebex.redpacketui.util.NetworkUtil;
import com.ralnebex.redpacketui.util.PageCounter;

import java.util.ArrayList;

/**
 * Description: 红包发送记录界面
 */

public class SendRecordFragment
        extends RPBaseFragment
        implements RedPacketListContract.RedPacketListView {

    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";

    private String userName;
    private String userAvatar;
    private SendRecordAdapter recordAdapter;
    private int pageNo = 1;  // 当前发出去的红包页码
    /**
     * The item offset of the latest request. Each load-more moves it on by 12, and each response
     * sets it from pageInfo.
     */
    private int mOffset = 0;
    private int mLength = 12;
    /**
     * Stays 0 until showRedPacketDetail runs, so no extra page can be requested before the first
     * page has arrived.
     */
    private int maxPage = 0;
    private boolean loadingMore;
    private LinearLayoutManager layoutManager;

    public RedPacketListContract.RedPacketListPresenter<RedPacketListContract.RedPacketListView> createListPresenter() {
        return new RedPacketListPresenterImpl(0);
    }

    @Override
    public PresenterContract createPresenter() {
        return createListPresenter();
    }

    public static SendRecordFragment newInstance(String userName, String userAvatar) {
        SendRecordFragment fragment = new SendRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_NAME, userName);
        args.putString(KEY_USER_AVATAR, userAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View findTargetView(View view) {
        return view.findViewById(ResourceIds.IdRes.target_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString(KEY_USER_NAME);
            userAvatar = getArguments().getString(KEY_USER_AVATAR);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        RecyclerView recordList = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.record_list);
        recordList.setVisibility(View.VISIBLE);
        recordList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        recordAdapter = new SendRecordAdapter(mContext, userName, userAvatar);
        recordList.setLayoutManager(layoutManager);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 不处于加载更多状态时,加载的条件有三个
                // 1. 滑动到列表最底部
                // 2. 增量 dy 乘方 大于 增量 dx 乘方(纵向滑动)
                // 3. 分页计算的最大页数大于当前页数
                if (!loadingMore && layoutManager.findLastVisibleItemPosition() ==
                        recordAdapter.getItemCount() - 1
                        && dy * dy > dx * dx && pageNo < maxPage) {
                    // loadingMore stays true until showRedPacketList or showCodeError, so only one
                    // extra page is requested at a time.
                    pageNo++;
                    // On the first load-more, pageNo goes from 1 to 2 and mOffset from 0 to 12.
                    mOffset = mOffset + 12;
                    RedPacketInfo temp = new RedPacketInfo();
                    // The placeholder is appended as the last item. It is removed when the page
                    // arrives, when an error code arrives or when there is no network.
                    temp.itemType = 2;
                    recordAdapter.appendItem(temp);
                    loadingMore = true;
                    if (NetworkUtil.isNetworkAvailable(mContext)) {
                        ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(30, mOffset, mLength);
                    } else {
                        showToast(getString(ResourceIds.StringRes.error_not_net_connect));
                        // With no network, the paging state goes back to its earlier values at
                        // once, so a later scroll can try the same page again.
                        recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
                        loadingMore = false;
                        pageNo--;
                        mOffset = mOffset - 12;
                    }
                }
            }
        });
        recordList.setAdapter(recordAdapter);
        ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(20,
                mOffset, mLength);
        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.rp_record_fragment;
    }

    @Override
    public void showUnbindSuccess() {

    }

    @Override
    public void showUsername(String username, boolean authConfirmed) {

    }

    @Override
    public void showRedPacketDetail(RedPacketInfo redPacketInfo, ArrayList<RedPacketInfo> packetList
            , PageInfo pageInfo) {
        hideLoading();
        if (getActivity() != null) {
            RPRecordActivity activity = (RPRecordActivity) getActivity();
            activity.hideProgress();
        }
        recordAdapter.prependItem(redPacketInfo);
        recordAdapter.appendAll(packetList);
        mLength = pageInfo.length;
        mOffset = pageInfo.offset;
        maxPage = PageCounter.getInstance().getPageCount(redPacketInfo.totalCount);
    }

    @Override
    public void showRedPacketList(ArrayList<RedPacketInfo> packetList, PageInfo pageInfo) {
        mLength = pageInfo.length;
        mOffset = pageInfo.offset;

        if (!loadingMore) {
            recordAdapter.appendAll(packetList);
        } else {
            recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
            recordAdapter.appendAll(packetList);
        }

        loadingMore = false;
    }

    @Override
    public void showCodeError(String code, String message) {
        hideLoading();
        if (loadingMore) {
            recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
            loadingMore = false;
            pageNo--;
            mOffset = mOffset - 12;
        }
        // Code 1009 also offers a retry action that fetches again with the current offset and
        // length and shows the activity's progress indicator.
        if (code.equals("1009")) {
            if (getActivity() != null) {
                RPRecordActivity activity = (RPRecordActivity) getActivity();
                activity.hideProgress();
            }
            setLoadingWithAction(true, "", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    RPRecordActivity activity = (RPRecordActivity) getActivity();
                    activity.showProgress();
                    ((RedPacketListContract.RedPacketListPresenter) presenter).fetchRecords(20,
                            mOffset, mLength);
                }
            });
        }
        // The message is shown as a toast for every error code.
        showToast(message);
    }

    @Override
    public void startAlipayAuth(String authInfo) {

    }

    @Override
    public void showAuthSuccess() {

    }
}
