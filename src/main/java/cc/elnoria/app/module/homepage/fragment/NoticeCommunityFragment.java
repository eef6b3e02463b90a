/*
 * Shows a paged list of community notices, styles unread ones differently and opens a screen that
 * depends on the tapped notice's category. BaseListFragment drives refresh and load-more, and
 * NoticePresenter fetches pages and marks messages read, reporting back through loadNoticeFinish
 * and messageAllReadFinish. Unread ids from every loaded page build up in currIds and are marked
 * read together when back is pressed. A tapped unread notice is marked on its own through
 * currIds2, with hasRead set so that the reply is not taken for the bulk mark. lastList mirrors
 * the adapter data so that a tap can flip the read flag locally.
 */
package cc.elnoria.app.module.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.complaint.activity.ComplaintDetailActivity;
import cc.elnoria.app.module.contract.activity.ContractListActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluateActivity;
import cc.elnoria.app.module.homepage.contract.NoticeListContract;
import cc.elnoria.app.module.homepage.presenter.NoticePresenter;
import cc.elnoria.app.module.person.activity.OrderDetailActivity;
import cc.elnoria.app.module.repair.activity.RepairDetailActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NoticeCommunityFragment extends BaseListFragment<NoticeListResponseJE> implements NoticeListContract.NoticeListView {
    private NoticeListContract.NoticeListPresenter presenter;
    private String userId;
    /**
     * Unread ids from every page loaded; nothing in this class clears it, so a back press sends
     * all ids seen since the fragment opened.
     */
    private List<String> currIds = new ArrayList<>();
    /**
     * Holds only the id of a single tapped notice; it is cleared before each use and after each
     * page load.
     */
    private List<String> currIds2 = new ArrayList<>();
    /**
     * True while a single-notice mark is pending; messageAllReadFinish uses it to tell that reply
     * from the bulk one and then resets it.
     */
    private boolean hasRead = false;
    /**
     * When true, bindItem draws unread rows with the read (white) background; it is set only after
     * a successful bulk mark.
     */
    private boolean isAllRead = false;
    /**
     * Holds the same item objects as the adapter after each load, so changing an entry here
     * changes the row the adapter draws.
     */
    private List<NoticeListResponseJE> lastList = new ArrayList<>();

    public static NoticeCommunityFragment newInstance() {
        NoticeCommunityFragment fragment = new NoticeCommunityFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // presenter is assigned only here; onRefresh, the click handler and the back handler all
        // use it.
        presenter = new NoticePresenter(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new NoticeAdapter();
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));

        setTitle(getString(R.string.notice_community));

        // Read once, before the first load; every later page request reuses this id.
        userId = AccountHelper.getUserId();
        onRefresh();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeListResponseJE je = (NoticeListResponseJE)adapter.getItem(position);
                if (je == null) {
                    return;
                }

                // An unread ("0") notice is marked read on the server and at once locally, so its
                // row turns white without a reload.
                if ("0".equals(je.getMessage_read())) {
                    currIds2.clear();
                    currIds2.add(je.getMessage_id());
                    hasRead = true;
                    presenter.markRead(currIds2);

                    // Works because lastList was filled from adapter.getData() by reference;
                    // position matches because the snapshot is refreshed after every load.
                    lastList.get(position).setMessage_read("1");
                    adapter.notifyDataSetChanged();
                }

                // Categories with no case here, such as "3", only get marked read on tap.
                switch (je.getMessage_category()) {
                    case "0":
                        CommonWebViewActivity.startActivity(getActivity(), je.getMessage_link());
                        break;
                    case "1":
                        BillWebActivity.startActivity(getActivity(), je.getMessage_link());
                        break;
                    case "2":
                        RepairDetailActivity.start(getActivity(), je.getMessage_related_id());
                        break;
                    case "4":
                        EvaluateActivity.start(getActivity(), je.getMessage_related_id());
                        break;
                    case "5":
                        OrderDetailActivity.startActivity(getActivity(), je.getMessage_related_id());
                        break;
                    case "6":
                        // The related id fills the {complex_id} placeholder; for example, an id of
                        // "12" puts "12" in the FAQ URL.
                        CommonWebViewActivity.startWithTitle(getActivity(), ApiPaths.faqUrl.replace("{complex_id}", je.getMessage_related_id()), getString(R.string.live_guide));
                        break;
                    case "7":
                        ComplaintDetailActivity.startActivity(getActivity(), je.getMessage_related_id());
                        break;
                    case "8":
                        // An empty link opens the contract list; otherwise the link opens in the
                        // bill web page.
                        if (TextUtils.isEmpty(je.getMessage_link())) {
                            ContractListActivity.startActivity(getActivity());
                        } else {
                            BillWebActivity.startActivity(getActivity(), je.getMessage_link());
                        }
                        break;
                    case "20":
                        // Without a related id, a category "20" tap only marks the notice read.
                        if (!TextUtils.isEmpty(je.getMessage_related_id())) {
                            PayOrderActivity.startActivity(getActivity(), je.getMessage_related_id());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Sends every collected unread id as one bulk mark before leaving the screen.
        presenter.markRead(currIds);
        return super.onBackPressedSupport();
    }

    /**
     * 列表页下拉刷新
     */
    @Override
    public void onRefresh() {
        presenter.loadNotices(userId, 0);

        // A new load resets the read styling, so unread rows show highlighted again until the next
        // bulk mark.
        isAllRead = false;
        hasRead = false;
    }

    /**
     * 列表页上拉加载更多
     */
    @Override
    protected void onLoadMore() {
        isAllRead = false;
        hasRead = false;

        // Requests the page that starts 20 items after the current offset, for example 0 to 20,
        // which assumes pages of 20.
        presenter.loadNotices(userId, offset + 20);
    }

    @Override
    public void loadNoticeFinish(boolean success, int offset, List<NoticeListResponseJE> result, String message) {
        stopRefreshing();

        currIds2.clear();

        // Only a successful, non-empty page adds ids; a failure or an empty page replaces the
        // server message with the no-notice text.
        if (success && !ListUtils.isEmpty(result)) {
            for (NoticeListResponseJE noticeListResponseJE : result) {
                if ("0".equals(noticeListResponseJE.getMessage_read())) {
                    currIds.add(noticeListResponseJE.getMessage_id());
                }
            }
        } else {
            message = getString(R.string.no_notice);
        }

        // The base class merges or replaces the adapter data according to offset.
        loadPageResult(success, offset, result, message);

        // The snapshot is rebuilt after the merge so its indexes line up with adapter positions.
        lastList.clear();
        if (!ListUtils.isEmpty(adapter.getData())) {
            lastList.addAll(adapter.getData());
        }
    }

    @Override
    public void messageAllReadFinish(boolean success, String message) {
        if (success) {
            // A success with no single mark pending is the bulk reply, so all unread rows are
            // redrawn white.
            if (!hasRead) {
                isAllRead = true;
                adapter.notifyDataSetChanged();
            }

            adapter.notifyDataSetChanged();
        } else {
            // A failed single-notice mark stays silent; only a bulk failure shows a toast.
            if (!hasRead) {
                showToastSingle(message);
            }
        }

        hasRead = false;
    }

    /**
     * Inner (non-static) class so that bindItem can read the fragment's isAllRead flag and
     * resources.
     */
    class NoticeAdapter extends BaseQuickAdapter<NoticeListResponseJE, BaseViewHolder> {

        public NoticeAdapter() {
            super(R.layout.item_notice);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeListResponseJE item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, NoticeListResponseJE item) {
            helper.setText(R.id.tv_type, item.getMessage_title());
            helper.setText(R.id.tv_content, item.getMessage_content());
            helper.setText(R.id.tv_time, DateUtils.formatSmartDateTime(item.getMessage_created_at()));
            // Unread rows get the light-blue background unless a bulk mark has succeeded; read
            // rows are always white.
            if ("0".equals(item.getMessage_read())) {
                if (isAllRead) {
                    helper.getView(R.id.rl_parent).setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    helper.getView(R.id.rl_parent).setBackgroundColor(getResources().getColor(R.color.color_F4F9FF));
                }
            } else {
                helper.getView(R.id.rl_parent).setBackgroundColor(getResources().getColor(R.color.white));
            }

            SimpleDraweeView icon = helper.getView(R.id.iv_icon);
            ImageLoader2.loadThumbnail(icon, item.getMessage_icon());
        }
    }

}
