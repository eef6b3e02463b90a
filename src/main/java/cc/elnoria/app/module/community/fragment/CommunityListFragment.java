/*
 * Shows the communities of the user's city as a vertical list, with a horizontal district filter
 * strip above it. On start it reads the stored city id and name from UserPrefs. If there is no
 * stored city, it asks for location permission, locates the device and asks the presenter for open
 * cities, falling back to the city picker. Otherwise it loads districts and communities at once.
 * The presenter answers through showOpenCities, showDistricts and showCommunityInfos, which fill
 * the two adapters. cityId, cityName and selectedDistrictPosition are shared by the click
 * handlers, the result callbacks and DistrictAdapter's highlighting.
 */
package cc.elnoria.app.module.community.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.logic.json.CityDistrictResponseJE;
import cc.elnoria.app.logic.json.CityOpenResponseJE;
import cc.elnoria.app.module.community.contract.CommunityAreaContract;
import cc.elnoria.app.module.community.presenter.CommunityAreaPresenter;
import cc.elnoria.app.module.community.activity.CityCommunityActivity;
import cc.elnoria.app.module.community.activity.CommunityInfoActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.LocationHelper;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.CustomSwipeToRefresh;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CommunityListFragment extends YPFragment implements CommunityAreaContract.View2 {
    /**
     * Argument key read in onActivityCreated: the value "1" shows the left-aligned title with no
     * back icon, and any other value shows a back icon with a centred title.
     */
    private static final String KEY_VALUE = "key_value";
    /**
     * Extra passed to CityCommunityActivity: true when the picker opens because no city could be
     * determined, false when the user taps the title.
     */
    private static final String EXTRA_CLOSE = "close";

    /**
     * Request codes told apart in onActivityResult: REQUEST_CODE_CITY carries a picked city back,
     * and REQUEST_CODE_LOCATION_SETTINGS marks a return from the app settings screen.
     */
    protected static final int REQUEST_CODE_CITY = 1;
    protected static final int REQUEST_CODE_LOCATION_SETTINGS = 2;
    private CommunityAreaContract.Presenter presenter;

    private String value;
    private Toolbar toolbar;
    private CustomSwipeToRefresh swipeRefreshLayout;
    private RecyclerView typeRecyclerView;
    private RecyclerView recyclerView;
    private DistrictAdapter districtAdapter;
    private CommunityAdapter communityAdapter;
    private TextView tvCityNameLeft;
    private TextView tvCityNameMiddle;
    /**
     * An empty cityId means no city is known yet; onActivityCreated and pull-to-refresh then take
     * the location path instead of loading lists.
     */
    private String cityId = "";
    private String cityName = "";
    /**
     * Index into districtAdapter's data. Position 0 is always the null "all districts" entry that
     * showDistricts prepends, so 0 means no district filter.
     */
    private int selectedDistrictPosition = 0;

    /**
     * Stores value in the fragment arguments so it is still there when the fragment is recreated;
     * onActivityCreated reads it back.
     */
    public static CommunityListFragment newInstance(String value) {
        CommunityListFragment fragment = new CommunityListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // presenter is assigned only here, and every load call and callback in this class goes
        // through this field.
        presenter = new CommunityAreaPresenter(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just inflated by onCreateView, so these lookups are the same
        // as calling view.findViewById.
        this.toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        this.swipeRefreshLayout = (CustomSwipeToRefresh) getView().findViewById(R.id.refresh_layout);
        this.tvCityNameLeft = (TextView) getView().findViewById(R.id.tv_city_name_left);
        this.tvCityNameMiddle = (TextView) getView().findViewById(R.id.tv_city_name_middle);
        this.typeRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view_type);
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // Each RecyclerView needs its own LayoutManager instance, since one manager cannot be
        // attached to two lists; the district strip scrolls horizontally and the community list
        // vertically.
        LinearLayoutManager hLayoutManager = new LinearLayoutManager(getActivity());
        hLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager vLayoutManager = new LinearLayoutManager(getActivity());
        vLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.typeRecyclerView.setLayoutManager(hLayoutManager);
        this.districtAdapter = new DistrictAdapter();
        this.typeRecyclerView.setAdapter(districtAdapter);
        this.recyclerView.setLayoutManager(vLayoutManager);
        this.communityAdapter = new CommunityAdapter();
        this.recyclerView.setAdapter(communityAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the value set by newInstance; it is compared with "1" just below to pick the title
        // layout.
        this.value = getArguments().getString(KEY_VALUE);
        this.cityId = UserPrefs.getCityId();
        this.cityName = UserPrefs.getCityName();

        // In the "1" branch this text is set a second time, and in the other branch the middle
        // view gets the same "<city>的社区" text instead.
        this.tvCityNameLeft.setText(String.format("%s的社区", cityName));
        if ("1".equals(value)) {
            tvCityNameLeft.setVisibility(View.VISIBLE);
            tvCityNameMiddle.setVisibility(View.GONE);
            this.tvCityNameLeft.setText(String.format("%s的社区", cityName));
        } else {
            toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
            tvCityNameLeft.setVisibility(View.GONE);
            tvCityNameMiddle.setVisibility(View.VISIBLE);
            this.tvCityNameMiddle.setText(String.format("%s的社区", cityName));
        }

        // Finishes the host activity. In the "1" layout no navigation icon is set, so there is
        // normally nothing to tap.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // No stored city: permission granted leads to a location fix and loadOpenCities with
        // longitude and latitude as strings, whose answer arrives in showOpenCities. Denial opens
        // the picker with close=true.
        if (TextUtils.isEmpty(cityId)) {
            requestLocationPermission(new BoolCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        LocationHelper.startLocation(getActivity(), new LocationHelper.LocationCallback() {
                            @Override
                            public void onLocation(double longitude, double latitude) {
                                presenter.loadOpenCities(String.valueOf(longitude), String.valueOf(latitude));
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CityCommunityActivity.class);
                        intent.putExtra(EXTRA_CLOSE, true);
                        startActivityForResult(intent, REQUEST_CODE_CITY);
                    }
                }
            });
        } else {
            // 请求网络，获取区域
            presenter.loadCommunityInfos(cityId, "");
            // The empty district id passed above asks for communities of every district, which
            // matches the "all" entry at position 0 that showDistricts puts first.
            presenter.loadDistricts(cityName);
        }
        // Pull-to-refresh repeats the startup logic. On the loaded-city path it also resets the
        // selection to 0 so the highlight matches the unfiltered reload.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(cityId)) {
                    requestLocationPermission(new BoolCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                LocationHelper.startLocation(getActivity(), new LocationHelper.LocationCallback() {
                                    @Override
                                    public void onLocation(double longitude, double latitude) {
                                        presenter.loadOpenCities(String.valueOf(longitude), String.valueOf(latitude));
                                    }
                                });
                            } else {
                                Intent intent = new Intent(getActivity(), CityCommunityActivity.class);
                                intent.putExtra(EXTRA_CLOSE, true);
                                startActivityForResult(intent, REQUEST_CODE_CITY);
                            }
                        }
                    });
                } else {
                    presenter.loadCommunityInfos(cityId, "");
                    presenter.loadDistricts(cityName);
                    selectedDistrictPosition = 0;
                }
                // The spinner is cleared at once, without waiting for the loads; showDistricts and
                // showCommunityInfos clear it again when their results arrive.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Both title views open the picker with close=false; the chosen city comes back under
        // REQUEST_CODE_CITY.
        this.tvCityNameLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CityCommunityActivity.class);
                intent.putExtra(EXTRA_CLOSE, false);
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });

        this.tvCityNameMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CityCommunityActivity.class);
                intent.putExtra(EXTRA_CLOSE, false);
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });

        // A tap on the chip that is already selected does nothing. Otherwise the null entry
        // reloads with "" and a real district reloads with its district_id. For example, tapping
        // position 2 while 0 is selected loads communities for the id of data item 2 and sets the
        // selection to 2.
        this.districtAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectedDistrictPosition != position) {
                    if (adapter.getData().get(position) == null) {
                        presenter.loadCommunityInfos(cityId, "");
                    } else {
                        CityDistrictResponseJE item = (CityDistrictResponseJE) adapter.getData().get(position);
                        presenter.loadCommunityInfos(cityId, String.valueOf(item.getDistrict_id()));
                    }
                    selectedDistrictPosition = position;
                    // Rebinds every visible chip so the old one loses its blue highlight and the
                    // new one gains it. bindDistrict compares positions only at bind time.
                    districtAdapter.notifyDataSetChanged();
                }
            }
        });
        this.communityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the community detail screen for the tapped row's shop_id.
                CityCommunityInfoResponseJE item = (CityCommunityInfoResponseJE) adapter.getData().get(position);
                CommunityInfoActivity.startActivity(getActivity(), item.getShop_id());
            }
        });
    }

    /**
     * Asks for coarse and fine location together; RxPermissions emits a single Boolean that is
     * true only when all requested permissions are granted.
     */
    private void requestLocationPermission(final BoolCallback callback) {
        new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        Logger2.e("requestCameraPermission: " + result);
                        if (result) {
                            callback.onResult(true);
                        } else {
                            // On denial the callback runs first, and its own fallback, such as
                            // opening the picker, runs before the dialog is built. The dialog's
                            // button opens app settings with REQUEST_CODE_LOCATION_SETTINGS, and
                            // onActivityResult then asks again.
                            callback.onResult(false);
                            // The dialog is shown on whatever activity ActivityStack reports as
                            // top, and is skipped when it reports none.
                            final Activity activity = ActivityStack.getInstance().getTopActivity();
                            if (activity != null) {
                                DialogUtils.showConfirmDialog(activity, "需要申请定位权限", getString(R.string.go_set), false, new WITHDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(WITHDialog dialog, int which) {
                                        CallUtils.openAppSettings(activity, REQUEST_CODE_LOCATION_SETTINGS);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Handles the presenter's answer to loadOpenCities. An empty list opens the picker with
     * close=true. Otherwise the first city is taken and, only if its id is non-empty, stored in
     * UserPrefs, loaded and shown in both titles. selectedDistrictPosition is not reset on this
     * path.
     */
    @Override
    public void showOpenCities(boolean success, List<CityOpenResponseJE> list, String msg) {
        if (success) {
            if (ListUtils.isEmpty(list)) {
                // 打开选择城市页面
                Intent intent = new Intent(getActivity(), CityCommunityActivity.class);
                intent.putExtra(EXTRA_CLOSE, true);
                startActivityForResult(intent, REQUEST_CODE_CITY);
            } else {
                CityOpenResponseJE item = list.get(0);
                this.cityId = item.getCity_id();
                this.cityName = item.getCity_name();
                if (!TextUtils.isEmpty(cityId)) {
                    UserPrefs.setCityId(this.cityId);
                    UserPrefs.setCityName(this.cityName);
                    presenter.loadDistricts(cityName);
                    presenter.loadCommunityInfos(this.cityId, "");
                    this.tvCityNameLeft.setText(String.format("%s的社区", cityName));
                    this.tvCityNameMiddle.setText(String.format("%s的社区", cityName));
                }
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void showDistricts(boolean success, List<CityDistrictResponseJE> list, String msg) {
        // Success prepends a null entry, so a server list [A, B] becomes [null, A, B]. Position 0
        // is then the "all" chip and each real district sits one place later than in the server
        // list.
        swipeRefreshLayout.setRefreshing(false);
        if (success) {
            List<CityDistrictResponseJE> data = new ArrayList<>();
            data.add(null);
            data.addAll(list);
            districtAdapter.setNewData(data);
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void showCommunityInfos(boolean success, List<CityCommunityInfoResponseJE> list, String msg) {
        // An empty successful result only shows a toast, and setNewData is not called, so the list
        // keeps the rows it had before. A failure with an empty message shows nothing.
        swipeRefreshLayout.setRefreshing(false);
        if (success) {
            if (ListUtils.isEmpty(list)) {
                showToastSingle("暂时没有数据");
            } else {
                communityAdapter.setNewData(list);
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showToastSingle(msg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from app settings the permission is requested again; a second denial shows the
        // dialog again and opens the picker through CityCommunityActivity.startForResult with
        // close=true.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            requestLocationPermission(new BoolCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        LocationHelper.startLocation(getActivity(), new LocationHelper.LocationCallback() {
                            @Override
                            public void onLocation(double longitude, double latitude) {
                                presenter.loadOpenCities(String.valueOf(longitude), String.valueOf(latitude));
                            }
                        });
                    } else {
                        CityCommunityActivity.startForResult(getActivity(), true, REQUEST_CODE_CITY);
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE_CITY) {
            // The picker returns the city under the "id" and "name" extras. A null intent or an
            // empty id leaves the current city and lists untouched. A valid one resets the
            // district selection, persists the city, reloads both lists and updates both titles.
            if (data != null) {
                this.cityId = data.getStringExtra("id");
                this.cityName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(cityId)) {
                    selectedDistrictPosition = 0;
                    UserPrefs.setCityId(this.cityId);
                    UserPrefs.setCityName(this.cityName);
                    presenter.loadDistricts(cityName);
                    presenter.loadCommunityInfos(this.cityId, "");
                    this.tvCityNameLeft.setText(String.format("%s的社区", cityName));
                    this.tvCityNameMiddle.setText(String.format("%s的社区", cityName));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the LocationHelper.startLocation calls above, so location work is closed when
        // the fragment goes away.
        LocationHelper.close();
    }

    /**
     * Binds the horizontal district chips from the list built in showDistricts, including its
     * leading null entry.
     */
    private class DistrictAdapter extends BaseQuickAdapter<CityDistrictResponseJE, BaseViewHolder> {

        private DistrictAdapter() {
            super(R.layout.item_community_district);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityDistrictResponseJE item) {
            bindDistrict(helper, item);
        }

        /**
         * A real district shows its name followed directly by its level, e.g. name "X" and level
         * "Y" give "XY". The chip is highlighted in blue when its adapter position equals
         * selectedDistrictPosition, and drawn grey otherwise.
         */
        protected void bindDistrict(BaseViewHolder helper, CityDistrictResponseJE item) {
            TextView tv = helper.getView(R.id.tv);
            // a null item stands for "all districts"
            if (item == null) {
                tv.setText("全部");
            } else {
                tv.setText(String.format("%s%s", item.getDistrict_name(), item.getDistrict_level()));
            }
            if (selectedDistrictPosition == helper.getAdapterPosition()) {
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_4B9DFF));
                tv.setBackground(getResources().getDrawable(R.drawable.shape_blue_line));
            } else {
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CE));
                tv.setBackground(getResources().getDrawable(R.drawable.shape_gray_line));
            }
        }
    }

    /**
     * Binds one community row from the shop data given to setNewData in showCommunityInfos; the
     * whole row is made clickable by the listener set in onActivityCreated.
     */
    private class CommunityAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE, BaseViewHolder> {

        private CommunityAdapter() {
            super(R.layout.item_community_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityCommunityInfoResponseJE item) {
            bindCommunity(helper, item);
        }

        protected void bindCommunity(BaseViewHolder helper, CityCommunityInfoResponseJE item) {
            SimpleDraweeView iv = helper.getView(R.id.image);
            iv.setImageURI(item.getShop_icon());
            helper.setText(R.id.tv_title, item.getShop_name());
            // 租金
            helper.setText(R.id.tv_price, item.getShop_rentfee());
            // 描述
            helper.setText(R.id.tv_content, item.getShop_des());
            // 标签
            TextView tv1 = helper.getView(R.id.tv_tag1);
            TextView tv2 = helper.getView(R.id.tv_tag2);
            TextView tv3 = helper.getView(R.id.tv_tag3);
            // There are up to three tag slots. When shop_show_discount is 1, tv1 shows the
            // discount in yellow and tv2 and tv3 take the first two tags. Any other value gives
            // all three slots to tags. For example, four tags without a discount show tags 0 to 2,
            // and one tag with a discount shows only tv1 and tv2.
            List<CityCommunityInfoResponseJE.ShopDiscountBean> list = item.getShop_tag();
            if (item.getShop_show_discount() == 1) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(item.getShopDiscountDisplay().getValue());
                tv1.setBackground(getResources().getDrawable(R.drawable.shape_yellow_line_circle));
                tv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FFBF00));
                // A discount row with tags fills only tv2 and tv3, leaving tv1 as the discount
                // badge. When there are no tags, both tag slots are hidden.
                if (!ListUtils.isEmpty(list)) {
                    if (list.size() > 1) {
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(list.get(0).getValue());
                        tv3.setVisibility(View.VISIBLE);
                        tv3.setText(list.get(1).getValue());
                    } else if (list.size() == 1) {
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(list.get(0).getValue());
                        tv3.setVisibility(View.GONE);
                    }
                } else {
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                }
            } else {
                // Rows are recycled, so tv1 may still carry the yellow discount style from an
                // earlier row. tv2's style is never changed in this method, so copying its colour
                // and background restores the plain tag look; newDrawable gives tv1 its own
                // drawable rather than sharing tv2's.
                tv1.setTextColor(tv2.getTextColors());
                Drawable.ConstantState tagBackground = tv2.getBackground() == null ? null : tv2.getBackground().getConstantState();
                tv1.setBackground(tagBackground == null ? null : tagBackground.newDrawable(getResources()));
                if (!ListUtils.isEmpty(list)) {
                    // Each branch sets all three visibilities, so a recycled row never shows a
                    // stale tag from a longer list.
                    if (list.size() > 2) {
                        tv1.setVisibility(View.VISIBLE);
                        tv1.setText(list.get(0).getValue());
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(list.get(1).getValue());
                        tv3.setVisibility(View.VISIBLE);
                        tv3.setText(list.get(2).getValue());
                    } else if (list.size() > 1) {
                        tv1.setVisibility(View.VISIBLE);
                        tv1.setText(list.get(0).getValue());
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(list.get(1).getValue());
                        tv3.setVisibility(View.GONE);
                    } else if (list.size() == 1) {
                        tv1.setVisibility(View.VISIBLE);
                        tv1.setText(list.get(0).getValue());
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                    }
                } else {
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                }
            }
        }
    }
}
