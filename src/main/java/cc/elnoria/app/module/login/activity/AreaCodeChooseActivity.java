/*
 * Shows a list of area codes and returns the one the user taps to the calling activity.
 * startForResult opens it for a result, and the presenter made in createSubscription loads the
 * codes. onAreaCodesLoaded copies them into the areaCodes list that the adapter displays. The
 * letter strip scrolls the list through the adapter's name lookup, and an item tap sends
 * adapter.getSelectedCode() back under KEY_AREA_CODE with RESULT_OK before finishing.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AreaCodeResponseJE;
import cc.elnoria.app.module.login.adapter.AreaCodeAdapter;
import cc.elnoria.app.module.login.contract.AreaCodeContract;
import cc.elnoria.app.module.login.presenter.AreaCodePresenterImpl;
import cc.elnoria.app.util.litter.LetterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeChooseActivity extends AccountBaseActivity implements
        AreaCodeContract.AreaCodeView {

    /**
     * Extra name under which the chosen code is returned; callers read the result intent with this
     * same key.
     */
    public static final String KEY_AREA_CODE = "key_area_code";
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LetterView letterView;
    private AreaCodeAdapter adapter;
    private LinearLayoutManager layoutManager;

    private AreaCodeContract.AreaCodePresenter presenter;
    /**
     * Starts empty so the adapter can be built in initViews before any data exists; the same list
     * instance is later refilled and handed back to the adapter.
     */
    private List<AreaCodeResponseJE> areaCodes = new ArrayList<>();

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, AreaCodeChooseActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new AreaCodePresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // initViews depends on this layout, since it looks up the toolbar, list and letter strip
        // by id.
        setContentView(R.layout.activity_area_code_choose);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        letterView = (LetterView) findViewById(R.id.letter_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AreaCodeAdapter(this, areaCodes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AreaCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The returned value comes from the adapter's own selection, not from the tapped
                // position, which this listener does not read.
                intent.putExtra(KEY_AREA_CODE, adapter.getSelectedCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Leaving by the back arrow sets no result, so the caller receives RESULT_CANCELED
                // and no area code.
                finish();
            }
        });

        letterView.setCharacterListener(new LetterView.OnLetterSelectedListener() {

            @Override
            public void onLetterSelected(String key) {
                int index = adapter.getPositionByName(key);
                // An offset of 0 puts the first row for that letter at the very top of the list.
                layoutManager.scrollToPositionWithOffset(index, 0);

            }
        });

        presenter.loadAreaCodes();
    }

    @Override
    public void onAreaCodesLoaded(boolean success, List<AreaCodeResponseJE> je, String error) {
        // A successful load with a null or empty list counts as a failure: it shows the error text
        // and leaves the current list as it was.
        if (success && je != null && je.size() > 0) {
            // Clearing first makes a repeated load replace the shown codes rather than append to
            // them.
            areaCodes.clear();
            areaCodes.addAll(je);
            adapter.setData(areaCodes);

        } else {
            showToastSingle(error);
        }
    }

}
