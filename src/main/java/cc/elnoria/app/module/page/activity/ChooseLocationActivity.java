/*
 * Lets the user pick a place from the list shown by ChooseLocationFragment, filtering it as they
 * type, and returns the pick to the caller as a PostLocalityResponse under "key_location".
 * initViews creates the fragment and finds the views, and initListeners then attaches the fragment
 * and wires the buttons and search box, so the fragment must exist before either the listeners or
 * searchHandler use it. Typing posts delayed messages to searchHandler, which runs the fragment's
 * search later. The done button builds the result from the fragment's selected PoiItem and closes
 * the screen.
 */
package cc.elnoria.app.module.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.PostLocalityResponse;
import cc.elnoria.app.module.page.fragment.ChooseLocationFragment;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.SimpleTextWatcher;

import com.amap.api.services.core.PoiItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ChooseLocationActivity extends YPActivity {

    private ImageView  backButton;
    private EditText   searchInput;
    private TextView   doneButton;
    private ChooseLocationFragment locationFragment;
    /**
     * A message with what 0 searches with the text as it is on delivery and skips the search if
     * that text is now empty. Any other what clears the fragment with an empty search.
     */
    private SafeHandler searchHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                String searchText = searchInput.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    locationFragment.search(searchText);
                }
            } else {
                locationFragment.search("");
            }
            return false;
        }
    });

    /**
     * resultCode is passed as the request code of startActivityForResult, so the caller matches it
     * in onActivityResult.
     */
    public static void start(Activity context, int resultCode) {
        Intent intent = new Intent(context, ChooseLocationActivity.class);
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_location);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A refused permission only shows a toast; the screen stays open.
        requestLocationPermission(new BoolCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success){
                    showToastSingle("请打开定位权限");
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Created here rather than in initListeners because loadRootFragment there and every later
        // search need this instance.
        locationFragment=ChooseLocationFragment.newInstance();
        backButton = (ImageView) findViewById(R.id.iv_back);
        doneButton = (TextView) findViewById(R.id.tv_done);
        searchInput = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected void initListeners() {
        loadRootFragment(R.id.fragment_container,locationFragment);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PoiItem item = locationFragment.getSelectedItem();
                String cityName = item.getCityName();
                String provinceName = item.getProvinceName();
                String lng = "";
                String lat = "";
                String poiId= "";

                // A longitude that prints as "-1.0" marks an item without usable coordinates, so
                // only its POI id is sent and lng/lat stay empty. Otherwise both coordinates are
                // sent as strings, for example 116.4 becomes "116.4", and poiId stays empty.
                if (item.getLatLonPoint() != null) {
                    if ("-1.0".equals(String.valueOf(item.getLatLonPoint().getLongitude()))){
                        poiId=item.getPoiId();
                    }else {
                        lng = String.valueOf(item.getLatLonPoint().getLongitude());
                        lat=String.valueOf( item.getLatLonPoint().getLatitude());
                    }
                }
                // A city name that is present and does not contain "null" replaces the province in
                // the label, with the character "市" removed.
                if (!TextUtils.isEmpty(cityName) && !cityName.contains("null")) {
                    provinceName = cityName.replace("市", "");
                }
                // The label becomes "<place>·<title>", or just the title when no usable place name
                // is left.
                if (!TextUtils.isEmpty(provinceName) && !provinceName.contains("null")) {
                    provinceName = provinceName + "·" + item.getTitle();
                } else {
                    provinceName = item.getTitle();
                }
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra("key_location", new PostLocalityResponse(lng, lat, provinceName,poiId)));
                finish();
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change posts a new delayed message without removing earlier ones. A burst
                // of typing can therefore run several searches about 500 ms later, each reading
                // the text at delivery time.
                if (!TextUtils.isEmpty(s)) {
                    searchHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    searchHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
    }
}
