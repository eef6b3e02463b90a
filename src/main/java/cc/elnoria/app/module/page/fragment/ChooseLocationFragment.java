/*
 * Lets the user pick a place from a paged list of nearby points of interest found by AMap POI
 * search. onActivityCreated builds a query of 20 items per page and starts location, and once
 * coordinates arrive it searches around them. onLoadMore and onPoiSearched step the shared offset
 * page by page, and search swaps in a keyword query. The header click, item clicks, row binding
 * and getSelectedItem all share selectedIndex: 0 stands for the header row, and n for data item n
 * - 1.
 */
package cc.elnoria.app.module.page.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.LocationHelper;
import cc.elnoria.app.util.other.ScreenUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * desc   : 选择地址fragment
 */

public class ChooseLocationFragment extends BaseListFragment<PoiItem> implements PoiSearch.OnPoiSearchListener {

    public static ChooseLocationFragment newInstance(){
        ChooseLocationFragment fragment = new ChooseLocationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);


        return fragment;
    }

    //当前选中索引
    private int selectedIndex = +1;
    private PoiSearch  poiSearch;
    /**
     * Category filter passed as the query's type argument, with several categories separated by
     * vertical bars.
     */
    private String key = "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息";
    private PoiSearch.Query poiQuery;
    private ImageView selectedIcon;// 选中标识

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages count from 1, so the first search asks for page 1 and onLoadMore moves on to 2, 3
        // and so on.
        offset = 1;
        poiQuery = new PoiSearch.Query("", key, "");// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(offset);// 设置查第一页
        poiSearch = new PoiSearch(getActivity(), poiQuery);

        LocationHelper.startLocation(getActivity(), (longitude, latitude) -> {
            // Both coordinates being exactly 0 is taken as no location, so a failed page is
            // reported instead of searching.
            if (latitude == 0 && longitude == 0) {
                loadPageResult(false, 0, null, "缺少定位权限");
            } else {
                // 设置周边搜索的中心点以及区域
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 30000));
                // The search runs only after the bound is set around the reported point, which is
                // built latitude first.
                poiSearch.searchPOIAsyn();// 异步搜索
            }
        });

        poiSearch.setOnPoiSearchListener(this);

        //增加不显示位置
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose_location_head, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dp_2_px_int(50f)));
        // The header takes adapter position 0, so data item i is bound at adapter position i + 1,
        // which is the number selectedIndex holds.
        adapter.addHeaderView(view);
        selectedIcon = (ImageView) view.findViewById(R.id.image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                selectedIcon.setVisibility(View.VISIBLE);
                // The header's own icon is shown directly, and notifyDataSetChanged rebinds every
                // row so no data row keeps its check.
                selectedIndex = 0;
                adapter.notifyDataSetChanged();
            }
        });


        // Refresh is off and onRefresh is empty, so the list only grows through onLoadMore.
        disableRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position counts data items only. For the third item, position is 2 and
                // selectedIndex becomes 3, so bindItem checks adapter position 3 and
                // getSelectedItem returns data item 2.
                selectedIndex = position + 1;
                selectedIcon.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        // When the current community has a name, it is inserted as data item 0 with a placeholder
        // point of (-1, -1). The city name and a dot are put in front only when the city name is
        // set.
        if (AccountHelper.getUserCurrentSpace() != null && !TextUtils.isEmpty(AccountHelper.getUserCurrentSpace().getComplexName())) {
            if (TextUtils.isEmpty(AccountHelper.getUserCurrentSpace().getComplexCityName())) {
                adapter.addData(0,new PoiItem(AccountHelper.getCurrentComplexId(), new LatLonPoint(-1, -1), AccountHelper.getUserCurrentSpace().getComplexName(), "我入住的社区"));
            } else {
                adapter.addData(0,new PoiItem(AccountHelper.getCurrentComplexId(), new LatLonPoint(-1, -1), AccountHelper.getUserCurrentSpace().getComplexCityName() + "·" + AccountHelper.getUserCurrentSpace().getComplexName(), "我入住的社区"));
            }
        }

    }

    //搜索触发
    public void search(String searchKey) {
        poiQuery = new PoiSearch.Query(searchKey, key, "");// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        // A keyword search sets the header value 0, hides the header icon and empties the list
        // before asking for page 1 of the new query.
        selectedIndex = 0;
        offset = 1;
        selectedIcon.setVisibility(View.GONE);
        adapter.setNewData(null);

        poiSearch.setQuery(poiQuery);// 设置查询
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    //获取选择item
    public PoiItem getSelectedItem() {
        // Returns an empty PoiItem with a null point, not null, when the header is selected or the
        // list has no data.
        if (selectedIndex == 0 || ListUtils.isEmpty(adapter.getData())) {
            return new PoiItem("", null, "", "");
        } else {
            return (PoiItem) adapter.getData().get(selectedIndex - 1);
        }
    }

    @Nullable
    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }


    public void onItemClick2(PoiItem postEntry, int position) {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new LocationAdapter();
        return adapter;
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();

        // Moves to the next page on the same query, so the keyword and the bound stay as they are.
        offset++;
        poiQuery.setPageNum(offset);

        poiSearch.setQuery(poiQuery);// 设置查询
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // rCode is not checked; a null result (a failed search) is passed on as a failed page,
        // any other result as the page at the current offset.
        if (result == null) {
            loadPageResult(false, offset, null, "");
            // The failed page is asked for again when the footer is tapped.
            offset--;
            return;
        }
        ArrayList<PoiItem> pois = result.getPois();
        loadPageResult(true, offset, pois, "");

        // Rebinds all rows so the check marks follow selectedIndex over the newly added items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location started in onActivityCreated.
        LocationHelper.close();
    }

    private class LocationAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
        public LocationAdapter() {
            super(R.layout.item_choose_location);
        }


        @Override
        protected void convert(BaseViewHolder ownerTeacher, PoiItem post) {
            bindItem(ownerTeacher, post);
        }

        protected void bindItem(BaseViewHolder viewHolder, PoiItem post) {
            viewHolder.setText(R.id.tv_title, post.getTitle());
            viewHolder.setText(R.id.tv_content, post.getSnippet());

            // The adapter position counts the header, so it can be compared with selectedIndex
            // directly.
            if (viewHolder.getAdapterPosition() == selectedIndex) {
                viewHolder.getView(R.id.image).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.image).setVisibility(View.GONE);
            }
        }

    }
}
