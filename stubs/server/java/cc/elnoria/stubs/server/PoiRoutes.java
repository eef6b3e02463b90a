// Stand-in for AMap's POI search service (part of the stand-in server; the PoiSearch stand-in calls it).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * GET /stub/poi?keywords=&city=&page=&size=&lat=&lng= searches the seed's "places" (records
 * {id, title, snippet, lat, lng, cityName, adName}): a place matches when its title or snippet
 * holds one of the keywords (split at spaces and "|"; none given matches all) and its cityName
 * and city contain one another (none given: any city). With lat and lng the hits carry their
 * distance in metres and come nearest first; without, distance is -1 and the seed order stays.
 * Paged by page (from 1) and size (20).
 */
public final class PoiRoutes implements Routes {
    @Override
    public void register(Router router) {
        router.under(StubServer.STUB, 0).get("poi", PoiRoutes::search);
    }

    static Object search(Request req) {
        String[] words = req.query("keywords", "").trim().split("[|\\s]+");
        String city = req.query("city", "");
        boolean located = req.query("lat") != null && req.query("lng") != null;
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject place : req.store().list("places")) {
            String cityName = place.getString("cityName");
            if (!city.isEmpty() && !(cityName.contains(city) || city.contains(cityName))) continue;
            boolean matches = false;
            for (String word : words) {
                matches |= place.getString("title").contains(word) || place.getString("snippet").contains(word);
            }
            if (!matches) continue;
            JSONObject hit = new JSONObject(true);
            hit.putAll(place);
            hit.put("distance", located ? metres(Double.parseDouble(req.query("lat")), Double.parseDouble(req.query("lng")),
                    place.getDoubleValue("lat"), place.getDoubleValue("lng")) : -1);
            hits.add(hit);
        }
        if (located) hits.sort(Comparator.comparingInt(hit -> hit.getIntValue("distance")));
        return Crud.page(hits, req);
    }

    /** Great-circle distance in whole metres. */
    static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }
}
