/*
 * Shows the detail list for a group red packet. The header row comes first, then the receivers
 * passed in the arguments, and more pages are fetched from the record presenter when the list is
 * scrolled to its end. While a page loads, a type-2 loading row sits at the bottom. A type-3
 * footer that opens RPRecordActivity is appended on the last page when the user has an amount and
 * the packet type is "rand". pageIndex, mOffset and loadingMore are shared by the scroll listener
 * and the presenter callbacks, which advance them or roll them back together.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RecordContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.RedPacketRecordPresenterImpl;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.adapter.RedPacketDetailAdapter;
import com.ralnebex.redpacketui.listener.RecyclerItemClickListener;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.base.RPBaseFragment;
import com.ralnebex.redpacketui.util.NetworkUtil;
import com.ralnebex.redpacketui.util.PageCounter;

import java.util.ArrayList;

/**
 * 领取群红包的详情页
 */
public class GroupDetailFragment extends RPBaseFragment implements RecordContract.RecordView {

    private static final String KEY_PAGE_INFO = "page_info";
    private static final String KEY_HEADER_INFO = "header_info";
    private static final String KEY_LIST_INFO = "list_info";

    private RedPacketInfo headerInfo;
    private ArrayList<RedPacketInfo> packetList;
    private RedPacketDetailAdapter adapter;

    private LinearLayoutManager layoutManager;

    private boolean loadingMore;

    /**
     * Starts at 1 because the first page arrives through the arguments rather than from the
     * presenter.
     */
    private int pageIndex = 1;

    private int mOffset = 0; //Offset

    private int mLength = 12;//limit

    private int pageCount = 0;//total page

    /**
     * The receiverId of the first listed record, sent with every page request; it stays empty when
     * the first page is empty.
     */
    private String packetId = "";

    public RecordContract.RecordPresenter<RecordContract.RecordView> createPresenter() {
        return new RedPacketRecordPresenterImpl();
    }

    @Override protected View findTargetView(View view) {
        return null;
    }

    /**
     * Builds a new RedPacketRecordPresenterImpl on every call.
     */
    @Override
    public PresenterContract getPresenter() {
        return createPresenter();
    }

    public static GroupDetailFragment newInstance(RedPacketInfo headerInfo,
            ArrayList<RedPacketInfo> redPacketInfos, PageInfo mPageInfo) {
        GroupDetailFragment fragment = new GroupDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_HEADER_INFO, headerInfo);
        bundle.putParcelableArrayList(KEY_LIST_INFO, redPacketInfos);
        bundle.putParcelable(KEY_PAGE_INFO, mPageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            headerInfo = getArguments().getParcelable(KEY_HEADER_INFO);
            packetList = getArguments().getParcelableArrayList(KEY_LIST_INFO);
            PageInfo mPageInfo = getArguments().getParcelable(KEY_PAGE_INFO);
            // Without a PageInfo argument, paging starts at offset 0 with a page length of 12.
            mOffset = mPageInfo != null ? mPageInfo.offset : 0;
            mLength = mPageInfo != null ? mPageInfo.length : 12;
            if (packetList.size()!=0) {
                packetId = packetList.get(0).receiverId;
            }
        }
        // headerInfo must be present, because takenCount sets how many pages the scroll listener
        // may request.
        pageCount = PageCounter.getInstance().getPageCount(headerInfo.takenCount);

        RecyclerView moneyList = (RecyclerView) view.findViewById(ResourceIds.IdRes.money_detail_list);
        moneyList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        moneyList.setLayoutManager(layoutManager);
        adapter = new RedPacketDetailAdapter(mContext);
        // The header is added first, so the receiver rows start at adapter position 1.
        adapter.prependInfo(headerInfo);
        adapter.appendInfos(packetList);
        if(!TextUtils.isEmpty(headerInfo.myAmount) && pageIndex == pageCount && headerInfo.redPacketType.equals("rand")){
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            redPacketInfo.itemType = 3;
            adapter.appendInfo(redPacketInfo);
        }
        moneyList.setAdapter(adapter);
        moneyList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only when no load is running, the last adapter row is visible, and the
                // scroll is more vertical than horizontal. Comparing squares avoids absolute
                // values, and a purely horizontal or zero dy never qualifies.
                if (!loadingMore
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && dy * dy > dx * dx ) {
                    // Offset moves by 12 per page whatever mLength is. With pageCount 3, the first
                    // qualifying scroll sets pageIndex to 2 and mOffset to 12, and a second sets
                    // them to 3 and 24.
                    if (pageIndex < pageCount) {
                        pageIndex += 1;
                        mOffset = mOffset + 12;
                        // A type-2 row is appended as the loading row. It is removed when results
                        // or an error code arrive, or right away when there is no network.
                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                        redPacketInfo.itemType = 2;
                        adapter.appendInfo(redPacketInfo);
                        loadingMore = true;
                        if(NetworkUtil.isNetworkAvailable(mContext)){
                            ((RecordContract.RecordPresenter)presenter).loadRecords(headerInfo.redPacketId,packetId,mOffset,mLength);
                        } else {
                            showToast(getString(ResourceIds.StringRes.no_network_connected));
                            adapter.removeItem(adapter.getItemCount() - 1);
                            loadingMore = false;
                            // Undoing the page and offset advance lets the next scroll to the
                            // bottom request the same page again.
                            pageIndex -= 1;
                            mOffset = mOffset - 12;
                        }
                    }
                }
            }
        });
        moneyList.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Only the type-3 footer reacts to taps; header and receiver rows ignore them.
                if (adapter.getItemViewType(position) == 3) {
                    Intent intent = new Intent(getActivity(), RPRecordActivity.class);
                    startActivity(intent);
                }
            }
        }));
    }

    @Override protected int getLayoutId() {
        return ResourceIds.LayoutRes.rp_fragment_group_packet_detail;
    }

    @Override
    public void showRedPacketRecord(RedPacketInfo redPacketInfo, ArrayList<RedPacketInfo> mList, PageInfo mPageInfo) {
        // The presenter's PageInfo replaces the local offset, so the next scroll adds 12 to the
        // value the presenter returned.
        mOffset = mPageInfo.offset;
        mLength = mPageInfo.length;
        // During a scroll load, the last row is the loading row, which must go before the new
        // records are appended.
        if(!loadingMore){
            adapter.appendInfos(mList);
        }else{
            adapter.removeItem( adapter.getItemCount() - 1);
            adapter.appendInfos(mList);
        }
        loadingMore = false;
        // pageIndex is already advanced at this point, so the footer is added only with the
        // results of the final page.
        if(!TextUtils.isEmpty(redPacketInfo.myAmount) && pageIndex==pageCount && redPacketInfo.redPacketType.equals("rand")){
            RedPacketInfo info = new RedPacketInfo();
            info.itemType = 3;
            adapter.appendInfo(info);
        }
    }

    @Override
    public void showRedPacketSummary(RedPacketInfo redPacketInfo) {

    }

    /**
     * Mirrors the no-network branch of the scroll listener: it drops the loading row and steps
     * page and offset back so the page can be retried.
     */
    @Override public void showCodeError(String code, String message) {
        if (loadingMore) {
            adapter.removeItem(adapter.getItemCount() - 1);
            loadingMore = false;
            pageIndex -= 1;
            mOffset = mOffset - 12;
        }
        showToast(message);
    }
}
