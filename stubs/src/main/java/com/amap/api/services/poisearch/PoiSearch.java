// Stand-in for AMap search (com.amap.api:search): searches places by keyword near a point, page by page, on the app's server (HOST meta-data, path stub/poi).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PoiSearch {

    /** The result code of a search that answered. */
    public static final int CODE_SUCCESS = 1000;
    /** The result code of a search that got no answer (no server, bad reply); the result is then empty. */
    public static final int CODE_SEARCH_FAILED = 1900;

    private static final String HOST_KEY = "cc.elnoria.app.HOST";
    private static final int TIMEOUT_MS = 10000;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called by this stub, which has no search by id.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search: keywords, place types ('|' between), city ("" for the whole country), and which page of what size. */
    public static class Query {

        private final String queryString;
        /**
         * Never sent to the server, so results are not filtered by place type, unlike AMap, which
         * limits them to these types.
         */
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** Where to search: within radius metres of a centre. */
    public static class SearchBound {

        private final LatLonPoint center;
        /**
         * Never sent; only the centre goes to the server, unlike AMap, which keeps results within
         * this radius.
         */
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final String host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
        this.host = readHost(context);
    }

    private static String readHost(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(HOST_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on a background thread and answers the listener on the main thread. */
    public void searchPOIAsyn() {
        final Query searched = query;
        final SearchBound near = bound;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<>();
                int code;
                try {
                    pois = search(searched, near);
                    code = CODE_SUCCESS;
                } catch (Exception e) {
                    // Without HOST meta-data the URL starts with "null", has no protocol and fails
                    // here, so the listener gets CODE_SEARCH_FAILED with an empty page.
                    code = CODE_SEARCH_FAILED;
                }
                final PoiResult result = new PoiResult(pois);
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private ArrayList<PoiItem> search(Query query, SearchBound near) throws Exception {
        StringBuilder url = new StringBuilder(String.valueOf(host)).append("/stub/poi")
                .append("?keywords=").append(encode(query.queryString))
                .append("&city=").append(encode(query.city))
                .append("&page=").append(query.pageNum)
                .append("&size=").append(query.pageSize);
        if (near != null) {
            url.append("&lat=").append(near.center.getLatitude())
                    .append("&lng=").append(near.center.getLongitude());
        }
        JSONObject body = new JSONObject(get(url.toString()));
        // The server must answer code 0 with a data array of id, lat, lng, title, snippet and
        // cityName; province names are never filled, unlike AMap.
        if (body.optInt("code", -1) != 0) {
            throw new IllegalStateException(body.optString("message"));
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        JSONArray data = body.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject place = data.getJSONObject(i);
            PoiItem item = new PoiItem(place.optString("id"),
                    new LatLonPoint(place.optDouble("lat"), place.optDouble("lng")),
                    place.optString("title"), place.optString("snippet"));
            item.setCityName(place.optString("cityName", null));
            pois.add(item);
        }
        return pois;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
