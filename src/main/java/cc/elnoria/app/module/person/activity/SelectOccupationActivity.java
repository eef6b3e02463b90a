/*
 * Runs a two-column picker in which the user chooses an industry and then one of its occupations,
 * and returns both to the caller. createSubscription builds the presenter, and initViews sets up
 * both lists and then asks the presenter to load the data. onOccupationsLoaded fills the left
 * list. Tapping an industry copies its occupation names into the right list. Tapping an occupation
 * puts both choices into a RESULT_OK intent and closes the screen. Both adapters read the chosen
 * industry and occupation fields to decide which row is highlighted.
 */
package cc.elnoria.app.module.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.OccupationResponseJE;
import cc.elnoria.app.module.person.presenter.OccupationPresenter;
import cc.elnoria.app.module.person.contract.OccupationContract;
import cc.elnoria.app.util.other.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职业
 */
public class SelectOccupationActivity extends YPToolBarActivity implements OccupationContract.OccupationView {

    private OccupationContract.OccupationPresenter presenter;
    private RecyclerView industryList;
    private RecyclerView occupationList;
    private IndustryAdapter industryAdapter;
    private OccupationAdapter occupationAdapter;
    /**
     * Current choices. Each adapter compares every row against these when binding, so a field must
     * be updated before the matching notifyDataSetChanged.
     */
    private String industry;
    private String occupation;
    /**
     * One list instance serves as the right column's data. It is cleared and refilled on each
     * industry tap rather than replaced.
     */
    private List<String> occupationNames = new ArrayList<>();
    /**
     * This list backs the industry adapter, so a row position there indexes straight into it.
     */
    private List<OccupationResponseJE> occupationResponses = new ArrayList<>();

    /**
     * Results come back under reqCode with the extras "key_industry" and "key_occupation".
     */
    public static void launch(Activity activity, int reqCode) {
        activity.startActivityForResult(new Intent(activity, SelectOccupationActivity.class), reqCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is kept in a field because initViews calls loadOccupations on it, so this
        // must have run before initViews.
        presenter = new OccupationPresenter(this);
        return presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void parseArguments(Bundle extras) {
        // findViewById in initViews depends on this layout having been set first.
        setContentViewWithTitle(R.layout.activity_select_occupation, R.string.occupation);
    }

    @Override
    protected void initViews() {
        industryList = (RecyclerView) findViewById(R.id.rv_industry);
        occupationList = (RecyclerView) findViewById(R.id.rv_industry_occupation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        industryList.setLayoutManager(linearLayoutManager);
        industryAdapter = new IndustryAdapter();
        industryList.setAdapter(industryAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        occupationList.setLayoutManager(linearLayoutManager2);
        // The right column is half the screen wide and pushed right by half the screen. For
        // example, a 1080 px screen gives width 540 and start margin 540, which leaves the left
        // half to the industry list.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(ScreenUtils.getScreenWidth() / 2);
        occupationList.setLayoutParams(layoutParams);
        occupationAdapter = new OccupationAdapter();
        occupationList.setAdapter(occupationAdapter);
        // Loading starts only after both adapters exist, because the callback writes into
        // industryAdapter.
        presenter.loadOccupations();
    }

    @Override
    protected void initListeners() {
        industryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No header is added to industryAdapter, so position matches the index in
                // occupationResponses.
                OccupationResponseJE item = occupationResponses.get(position);
                industry = item.getIndustry();
                // The previous industry's occupations are dropped before the new ones are added,
                // so the right column never mixes two industries.
                occupationNames.clear();
                occupationNames.addAll(item.getOccupation());
                occupationAdapter.setNewData(occupationNames);
                // Re-binding the industry rows moves the highlight to the newly tapped row and
                // returns the old one to the plain color.
                industryAdapter.notifyDataSetChanged();
            }
        });

        occupationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The right list stays empty until an industry is tapped, so industry is already
                // set whenever this runs.
                occupation = occupationNames.get(position);
                occupationAdapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("key_industry", industry);
                data.putExtra("key_occupation", occupation);
                // Leaving the screen any other way sets no result, so the caller gets no extras.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onOccupationsLoaded(boolean success, List<OccupationResponseJE> occupations, String errMsg) {
        if (success) {
            // New items are appended to the existing list, and that same instance is handed to the
            // adapter. On failure the list is left as it was and only errMsg is shown.
            occupationResponses.addAll(occupations);
            industryAdapter.setNewData(occupationResponses);
        } else {
            showToastSingle(errMsg);
        }
    }

    private class IndustryAdapter extends BaseQuickAdapter<OccupationResponseJE, BaseViewHolder> {

        public IndustryAdapter() {
            super(R.layout.item_industry_list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, OccupationResponseJE s) {
            renderIndustry(baseViewHolder, s);
        }

        protected void renderIndustry(BaseViewHolder baseViewHolder, OccupationResponseJE s) {
            TextView textView = baseViewHolder.getView(R.id.tv_content);
            textView.setText(s.getIndustry());
            // Only the row whose name equals the chosen industry is highlighted. Before the first
            // tap industry is null, so every row gets the plain color.
            if ((!TextUtils.isEmpty(industry)) && industry.equals(s.getIndustry())) {
                textView.setTextColor(getResources().getColor(R.color.color_4B9DFF));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_22));
            }
        }
    }

    private class OccupationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public OccupationAdapter() {
            super(R.layout.item_occupation_list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            renderOccupation(baseViewHolder, s);
        }

        protected void renderOccupation(BaseViewHolder baseViewHolder, String s) {
            baseViewHolder.setText(R.id.tv_content, s);
            TextView textView = baseViewHolder.getView(R.id.tv_content);
            textView.setText(s);
            // This follows the same rule as the industry rows. Once an occupation is tapped the
            // screen finishes right away, so the highlight is seen only briefly.
            if ((!TextUtils.isEmpty(occupation)) && occupation.equals(s)) {
                textView.setTextColor(getResources().getColor(R.color.color_4B9DFF));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_22));
            }
        }
    }
}
