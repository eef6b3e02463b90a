/*
 * Lets the user pick a city from a list loaded by CityPresenter and returns the choice to the
 * caller. The caller's current city id arrives as "key_city_id" and is only used to mark the
 * matching row as selected. A header view sits above the cities. Tapping a city sets RESULT_OK
 * with its id and name under "key_city_id" and "key_city_name" and closes the screen.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.CityResponseJE;
import cc.elnoria.app.module.person.contract.CityContract;
import cc.elnoria.app.module.person.presenter.CityPresenter;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectActivityCityActivity extends YPToolBarActivity implements CityContract.CityView {
    public CityContract.CityPresenter presenter;

    public RecyclerView recyclerView;

    public CityAdapter cityAdapter;

    /**
     * Read once in initData and not changed afterwards. When the caller passes no id it is null,
     * and TextUtils.equals then matches only a city whose id is also null.
     */
    private String cityId;

    @Override
    protected Subscription createSubscription() {
        presenter = new CityPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_activity_city);
        setNavigationIcon(R.drawable.svg_ic_btn_close_black);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cityId = getIntent().getStringExtra("key_city_id");
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        cityAdapter = new CityAdapter();
        recyclerView.setAdapter(cityAdapter);

        // Inflated with the RecyclerView's parent for layout params but not attached (false),
        // because the adapter attaches it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_select_activity_city_header, (ViewGroup) recyclerView.getParent(), false);
        cityAdapter.addHeaderView(headerView);


        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is ignored, so the screen stays open with no result set.
                CityResponseJE city = (CityResponseJE) adapter.getItem(position);
                if (city != null) {
                    Intent intent = new Intent();
                    // The id goes back under the same key it came in with, alongside the name
                    // under "key_city_name".
                    intent.putExtra("key_city_id", city.getCity_id());
                    intent.putExtra("key_city_name", city.getCity_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Loaded after the adapter and header are in place; the cities arrive in onCitiesLoaded.
        presenter.loadCities();
    }

    @Override
    public void onCitiesLoaded(boolean success, List<CityResponseJE> cities, String error) {
        // A failure or an empty list leaves the adapter untouched, so after a failed first load
        // only the header shows.
        if (success && !ListUtils.isEmpty(cities)) {
            cityAdapter.setNewData(cities);
        }
    }

    class CityAdapter extends BaseQuickAdapter<CityResponseJE, BaseViewHolder> {

        public CityAdapter() {
            super(R.layout.item_activity_city);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityResponseJE item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, CityResponseJE city) {
            TextView title = holder.getView(R.id.tv_city);

            title.setText(city.getCity_name());

            // The selected state is set both ways because recycled item views would otherwise keep
            // the previous row's selection.
            if (TextUtils.equals(cityId, city.getCity_id())) {
                title.setSelected(true);
            } else {
                title.setSelected(false);
            }
        }
    }
}
