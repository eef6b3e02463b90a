/*
 * Shows one place on an AMap 2D map and lets the user open it in an external map app. start()
 * packs the coordinates, name and description into the intent; initData reads them back and
 * initViews fills the two text views. onCreate gives the MapView its saved state, then initMap
 * puts a centered marker and a text label on that point. The activity forwards its lifecycle calls
 * to the MapView. x is used as longitude and y as latitude throughout, both on the map and in the
 * outgoing links.
 */
package cc.elnoria.app.module.community.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.StringUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.TextOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MapActivity extends YPActivity {

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Context context, double x, double y, String name, String content) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * Map widget; it receives each lifecycle callback forwarded below so it can draw and release
     * its resources.
     */
    private MapView mapView;

    private double x, y;
    private String name, content;

    private TextView communityNameView, communityContentView;
    private TextView goMapView;
    private FrameLayout backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        // MapView.onCreate has to run before getMap is used, so it comes before initMap; initMap
        // also reads x, y and name, which must already be filled from the intent at this point.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        AMap aMap = mapView.getMap();
        // AMap's LatLng takes latitude first, so y goes first and x second.
        LatLng latLng = new LatLng(y, x);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title(name)
                .snippet(name)
                .period(50);
        markerOptions.visible(true);
        markerOptions.draggable(false);
        // An anchor of 0.5, 0.5 puts the center of the marker icon, not its bottom edge, on the
        // point.
        markerOptions.anchor(0.5f, 0.5f);
        aMap.addMarker(markerOptions);

        // This centers the camera on the point; the zoom level is set separately at the end.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

        TextOptions textOptions = new TextOptions()
                .text(name)
                .position(latLng)
                .align(50, -150)
                .fontSize(60)
                .fontColor(getResources().getColor(R.color.color_5FA8FF));

        aMap.addText(textOptions);

        // Zoom level 15 is applied after the marker and label are added, and the camera stays
        // centered on latLng.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // If location permission is refused, a toast is shown and the screen closes; when it is
        // granted nothing else happens here.
        requestLocationPermission(new BoolCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    showToastSingle("请打开定位权限");
                    finish();
                }
            }
        });
        // The findViewById calls in onCreate and initViews need this layout to be set first.
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra gives 0.0 for both coordinates, which puts the map at latitude 0,
        // longitude 0.
        x = getIntent().getDoubleExtra("x", 0.0f);
        y = getIntent().getDoubleExtra("y", 0.0f);
        name = getIntent().getStringExtra("name");
        name = StringUtils.truncateDefault(name);
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void initViews() {
        communityNameView = (TextView) findViewById(R.id.tv_community_name);
        communityContentView = (TextView) findViewById(R.id.tv_community_content);

        goMapView = (TextView) findViewById(R.id.tv_go_map);

        backView = (FrameLayout) findViewById(R.id.fl_back);

        communityNameView.setText(name);
        communityContentView.setText(content);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        goMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    // Builds a standard geo URI, latitude then longitude, with the name
                    // URL-encoded as the search query so spaces and symbols survive; for example
                    // x=116.4, y=39.9 gives geo:39.9,116.4?q= followed by the encoded name.
                    Uri uri = Uri.parse("geo:" + y + "," + x + "?q=" + Uri.encode(name));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No map app installed: fall back to the web map
                    e.printStackTrace();
                    // The web link uses the same latitude,longitude order and the same encoded
                    // name as the geo URI.
                    Uri uri = Uri.parse("http://api.map.baidu.com/marker?location=" + y + "," + x
                            + "&title=" + Uri.encode(name) + "&output=html");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        // No presenter backs this screen, so there is nothing to subscribe.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is released after the activity's own teardown.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This lets the MapView keep its state across recreation; onCreate passes the same bundle
        // back to it.
        mapView.onSaveInstanceState(outState);
    }

}
