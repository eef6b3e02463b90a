/*
 * Shows the cities where the service is open as a vertical list of city pictures and handles a tap
 * in one of two ways. It either stores the city in UserPrefs and opens CommunityListActivity, or
 * returns the city's id and name as the activity result and finishes. createSubscription builds
 * the CityOpenPresenter, initViews asks it for the cities, and showOpenCities fills the adapter.
 * Launched with the "close" extra set, the screen hides its close button and ignores back until
 * loading fails.
 */
package cc.elnoria.app.module.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.CityOpenResponseJE;
import cc.elnoria.app.module.community.contract.CityOpenContract;
import cc.elnoria.app.module.community.presenter.CityOpenPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CityCommunityActivity extends YPActivity implements CityOpenContract.View2 {

    private RecyclerView recyclerView;
    private ImageView closeButton;
    /**
     * Set from the "close" extra. While true, the close button is hidden and back does nothing, so
     * the user has to pick a city. showOpenCities clears it on failure.
     */
    private boolean closeOnly;
    /**
     * Set from KEY_TO_ACTIVITY. True means a tap saves the city and opens the community list;
     * false means a tap returns the city as the result.
     */
    private boolean fromOtherActivity;
    private CityOpenContract.Presenter presenter;
    private CityAdapter cityAdapter;
    private final static String KEY_TO_ACTIVITY = "key_to_activity";

    /**
     * Does not set KEY_TO_ACTIVITY, so a tap on this path always returns "id" and "name" in the
     * result Intent.
     */
    public static void startForResult(Activity activity, boolean close, int requestCode) {
        Intent intent = new Intent(activity, CityCommunityActivity.class);
        intent.putExtra("close", close);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param canJump true 为点击城市后保存所选城市并打开社区列表。false 为点击城市后将所选城市作为结果返回
     */
    public static void start(Context activity, boolean canJump) {
        Intent intent = new Intent(activity, CityCommunityActivity.class);
        intent.putExtra(KEY_TO_ACTIVITY, canJump);
        activity.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here, ahead of initViews, whose findViewById calls depend on it.
        setContentView(R.layout.activity_city_community);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Both flags default to false when their extra is absent, so a plain launch shows the
        // close button and returns results.
        closeOnly = getIntent().getBooleanExtra("close", false);
        fromOtherActivity = getIntent().getBooleanExtra(KEY_TO_ACTIVITY, false);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        closeButton = findViewById(R.id.toolbar_close);
        if (closeOnly) closeButton.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        cityAdapter = new CityAdapter();
        recyclerView.setAdapter(cityAdapter);
        // Uses the presenter made in createSubscription, which must have run before this point or
        // this call fails on a null presenter.
        presenter.loadOpenCities();
    }

    @Override
    public void onBackPressedSupport() {
        // Back is a no-op while closeOnly holds, keeping the picker open.
        if (!closeOnly) super.onBackPressedSupport();
    }

    @Override
    protected void initListeners() {
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                CityOpenResponseJE city = (CityOpenResponseJE) adapter.getItem(position);
                // BaseQuickAdapter.getItem returns null for a position outside its data, and such
                // a tap is ignored.
                if (city != null) {
                    if (fromOtherActivity) {
                        UserPrefs.setCityId(city.getCity_id());
                        UserPrefs.setCityName(city.getCity_name());
                        // This activity is not finished, so it stays beneath the community list.
                        CommunityListActivity.startActivity(CityCommunityActivity.this);
                    } else {
                        intent.putExtra("id", city.getCity_id());
                        intent.putExtra("name", city.getCity_name());
                        // "id" and "name" are the keys the caller reads from the result.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new CityOpenPresenter(this);
        // The presenter also serves as the screen's Subscription, which works because
        // CityOpenContract.Presenter extends Subscription.
        return (Subscription) presenter;
    }

    @Override
    public void showOpenCities(boolean success, List<CityOpenResponseJE> data, String failInfo) {
        // An empty list counts as a failure: the close button reappears and closeOnly is cleared
        // so the user can leave, and the adapter keeps what it already showed. failInfo is "" when
        // success is true but the list is empty.
        if (!success || ListUtils.isEmpty(data)) {
            closeButton.setVisibility(View.VISIBLE);
            closeOnly = false;
            showToastSingle(failInfo);
            return;
        }

        cityAdapter.setNewData(data);
    }

    private class CityAdapter extends BaseQuickAdapter<CityOpenResponseJE, BaseViewHolder> {

        protected void convertCity(BaseViewHolder holder, CityOpenResponseJE city) {
            SimpleDraweeView imageView = holder.getView(R.id.image);
            // Each row shows only the city picture; the city id and name are read from the same
            // item by the click handler.
            ImageLoader2.setImageOrPlaceholder(imageView, city.getCity_pic());
        }

        public CityAdapter() {
            super(R.layout.item_image_city);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityOpenResponseJE data) {
            convertCity(holder, data);
        }
    }
}
