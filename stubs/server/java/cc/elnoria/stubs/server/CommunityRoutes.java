// Stand-in for the app server's community API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Communities for rent and the residents' home space. Seed lists: "cities" (CityOpenResponseJE
 * with the centre's lat and lng; its city_pic an upload key of a seed file under seed/, which the
 * file store holds from the start), "districts" (CityDistrictResponseJE), "shops" (the communities,
 * CityCommunityInfoResponseJE; a shop's id is its complex id; its photos upload keys of seed files
 * too) and "home_weights" (the modules of a
 * complex's home space: {complex_id, type, weight, data}). A city is open when it has a shop. A
 * shop's page holds its community's recent posts and its activities ("events" of its
 * event_complex_id). A booked viewing is stored in "appointments" (AppointmentResponse fields), an
 * opened door in "lock_openings". The home space's "bill" module lists the unpaid bills of the
 * current space ("bills" of its bill_space_id).
 *
 * A resident is a user whose record has checkin.spaces (SpaceResponseJE, each with its complex
 * and lock_devices); current_space is the one the app shows. The home space, the door locks and the
 * current space are the resident's own: anything outside their spaces is refused with 403.
 */
public final class CommunityRoutes implements Routes {
    static final int BAD_FIELD = 3001, CLOSED = 3002, LOCK_FROZEN = 3003;
    /** How far from a city's centre the app's location still counts as that city, in metres. */
    static final int CITY_RADIUS = 100_000;
    /** How many of its community's newest posts a shop's page shows. */
    static final int RECENT_POSTS = 6;

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("area/shop/city", req -> openCities(req.store()));
        api.get("area/geo_city", CommunityRoutes::geoCity);
        api.get("area/shop/city/{cityName}/district", CommunityRoutes::districts);
        api.get("shop", CommunityRoutes::shops);
        api.get("shop/{shopId}", CommunityRoutes::shopPage);
        api.post("user/{userId}/appointment", CommunityRoutes::appoint);

        api.get("complex/{complexId}/user/{userId}/home", CommunityRoutes::home);
        api.post("user/{userId}/lock/{lockId}/open", CommunityRoutes::openLock);
        api.patch("user/set_current_space/{userId}", CommunityRoutes::setCurrentSpace);
    }

    static List<JSONObject> openCities(Store store) {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject city : store.list("cities")) {
            if (store.find("shops", "shop_city_id", city.getString("city_id")) == null) continue;
            open.add((JSONObject) store.mediaUrls(city));
        }
        return open;
    }

    /** The open city whose centre is nearest to user_long/user_lat, if within CITY_RADIUS. */
    static Object geoCity(Request req) {
        double lng = Double.parseDouble(req.query("user_long", "0")), lat = Double.parseDouble(req.query("user_lat", "0"));
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject city : openCities(req.store())) {
            if (distance(city, lat, lng) <= CITY_RADIUS) near.add(city);
        }
        near.sort(Comparator.comparingInt(city -> distance(city, lat, lng)));
        return near.isEmpty() ? near : near.subList(0, 1);
    }

    static int distance(JSONObject city, double lat, double lng) {
        return PoiRoutes.metres(lat, lng, city.getDoubleValue("lat"), city.getDoubleValue("lng"));
    }

    static Object districts(Request req) {
        JSONObject city = req.store().find("cities", "city_name", req.param("cityName"));
        if (city == null) throw ApiError.notFound("城市");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject district : req.store().list("districts")) {
            if (city.getString("city_id").equals(district.getString("district_city_id"))
                    && district.getIntValue("district_status") == 1) found.add(district);
        }
        return found;
    }

    /** The shops of shop_city_id, of shop_district_id too when given, in seed order. */
    static Object shops(Request req) {
        String cityId = req.query("shop_city_id", ""), districtId = req.query("shop_district_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject shop : req.store().list("shops")) {
            if (cityId.equals(shop.getString("shop_city_id"))
                    && (districtId == null || districtId.equals(shop.getString("shop_district_id")))) {
                found.add((JSONObject) req.store().mediaUrls(shop));
            }
        }
        return Crud.page(found, req);
    }

    static JSONObject shop(Store store, String shopId) {
        JSONObject shop = store.find("shops", "shop_id", shopId);
        if (shop == null) throw ApiError.notFound("社区");
        return shop;
    }

    /**
     * A shop as its page shows it: its community's newest posts (recent_posts, rendered as
     * complex/{id}/post renders them, for a guest too) and its activities (recent_events {data}).
     */
    static Object shopPage(Request req) {
        Store store = req.store();
        JSONObject page = new JSONObject(true);
        page.putAll((JSONObject) store.mediaUrls(shop(store, req.param("shopId"))));
        String shopId = page.getString("shop_id");
        JSONObject user = req.user(), viewer = user != null ? user : Request.guest();
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : TopicRoutes.matching(store, "complex", shopId)) {
            if (posts.size() < RECENT_POSTS) posts.add(FeedRoutes.render(store, post, viewer));
        }
        page.put("recent_posts", posts);
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : FeedRoutes.newestFirst(store.list("events"))) {
            if (shopId.equals(event.getString("event_complex_id"))) events.add(NoticeRoutes.renderEvent(store, event));
        }
        page.put("recent_events", Map.of("data", events));
        return page;
    }

    /**
     * Books a viewing of a shop (OrderRoomResponseJE fields). The check-in window comes from date
     * (year-month; a month past 12 runs into the next year) and section: 1, 2, 3 the thirds of
     * that month, 4 the whole month, 0 urgent (the coming week). Answers, as JSON text, the
     * appointment's id and the shop's fans group (its group in "groups", else "").
     */
    static Object appoint(Request req) {
        JSONObject user = req.requireSelf("userId");
        JSONObject body = req.body();
        JSONObject shop = shop(req.store(), body.getString("appointment_complex_id"));
        if (shop.getIntValue("shop_isshow") == 0) throw new ApiError(CLOSED, "该社区暂不接受预约");
        for (String field : new String[]{"appointment_name", "appointment_mobile", "appointment_birthday",
                "appointment_checkin_time", "date", "section"}) {
            if (body.getString(field) == null || body.getString(field).isEmpty()) throw new ApiError(BAD_FIELD, "请填写完整的预约信息");
        }
        if (!body.getString("appointment_mobile").matches("1\\d{10}")) throw new ApiError(BAD_FIELD, "手机号码格式不正确");
        if (!body.getString("date").matches("\\d{4}-\\d{1,2}")) throw new ApiError(BAD_FIELD, "入住时间不正确");
        String[] yearMonth = body.getString("date").split("-");
        YearMonth month = YearMonth.of(Integer.parseInt(yearMonth[0]), 1).plusMonths(Integer.parseInt(yearMonth[1]) - 1);
        LocalDate start, end;
        switch (body.getString("section")) {
            case "0": start = LocalDate.now(); end = start.plusDays(7); break;
            case "1": start = month.atDay(1); end = month.atDay(10); break;
            case "2": start = month.atDay(11); end = month.atDay(20); break;
            case "3": start = month.atDay(21); end = month.atEndOfMonth(); break;
            case "4": start = month.atDay(1); end = month.atEndOfMonth(); break;
            default: throw new ApiError(BAD_FIELD, "入住时间不正确");
        }
        JSONObject appointment = new JSONObject(true);
        appointment.putAll(body);
        appointment.remove("appointment_id");
        appointment.put("appointment_user_id", user.getString("user_id"));
        appointment.put("appointment_status", "0");
        appointment.put("appointment_is_finished", "0");
        appointment.put("appointment_checkin_start_time", start.toString());
        appointment.put("appointment_checkin_end_time", end.toString());
        JSONObject complex = new JSONObject(true);
        complex.put("complex_id", shop.getString("shop_id"));
        complex.put("complex_name", shop.getString("shop_name"));
        appointment.put("complex", complex);
        appointment.put("complex_name", shop.getString("shop_name"));
        appointment.put("complex_address", shop.getString("shop_detail_address"));
        appointment.put("complex_appointment_contact", shop.getString("shop_appointment_contact"));
        appointment.put("complex_longtitude", shop.getString("shop_coordinate_x"));
        appointment.put("complex_latitude", shop.getString("shop_coordinate_y"));
        appointment.put("appointment_created_at", Store.now());
        req.store().add("appointments", "appointment_id", appointment);

        JSONObject group = req.store().find("groups", "ypgroup_complex_id", shop.getString("shop_id"));
        JSONObject answer = new JSONObject(true);
        answer.put("appointment_id", appointment.getString("appointment_id"));
        answer.put("fans_group", group == null ? "" : group);
        return answer.toJSONString();
    }

    // ---- the residents' home space ----

    /** The resident's spaces (checkin.spaces), empty for a user who is not checked in. */
    static List<JSONObject> spaces(JSONObject user) {
        JSONObject checkin = user.getJSONObject("checkin");
        JSONArray spaces = checkin == null ? null : checkin.getJSONArray("spaces");
        List<JSONObject> list = new ArrayList<>();
        if (spaces != null) for (Object space : spaces) list.add((JSONObject) space);
        return list;
    }

    /** The home modules of a complex where the user has a space: HomeWeightResponse records. */
    static Object home(Request req) {
        JSONObject user = req.requireSelf("userId");
        String complexId = req.param("complexId");
        if (spaces(user).stream().noneMatch(space -> complexId.equals(space.getString("space_complex_id")))) {
            throw ApiError.forbidden();
        }
        List<JSONObject> weights = new ArrayList<>();
        for (JSONObject weight : req.store().list("home_weights")) {
            if (!complexId.equals(weight.getString("complex_id"))) continue;
            JSONObject answer = new JSONObject(true);
            answer.put("type", weight.getString("type"));
            answer.put("weight", weight.getIntValue("weight"));
            Object data = "bill".equals(weight.getString("type")) ? unpaidBills(req.store(), user) : weight.get("data");
            answer.put("data", data == null || data instanceof String ? data : JSONObject.toJSONString(data));
            weights.add(answer);
        }
        return weights;
    }

    /**
     * The unpaid bills of the user's current space as BillView reads them (BillResponse, as JSON
     * text; "" when none): the amount to pay, the bill page, and the days past bill_expirated_at.
     */
    static String unpaidBills(Store store, JSONObject user) {
        String spaceId = user.getJSONObject("current_space").getString("space_id");
        JSONArray bills = new JSONArray();
        for (JSONObject bill : store.list("bills")) {
            if (!spaceId.equals(bill.getString("bill_space_id")) || !VipRoutes.UNPAID.equals(VipRoutes.status(bill))) continue;
            JSONObject out = new JSONObject(true);
            for (String key : new String[]{"bill_id", "bill_title", "bill_status", "bill_expirated_at"}) out.put(key, bill.getString(key));
            out.put("bill_after_preferential_payment", bill.getString("bill_amount"));
            out.put("bill_payment_url", store.host() + "/h5/bills?user_id=" + user.getString("user_id"));
            String due = bill.getString("bill_expirated_at");
            out.put("bill_overdue_days", due == null ? "0"
                    : String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(due.substring(0, 10)), LocalDate.now())));
            bills.add(out);
        }
        return bills.isEmpty() ? "" : bills.toJSONString();
    }

    /** Opens a door lock of one of the user's spaces, unless it is frozen; the opening is stored. */
    static Object openLock(Request req) {
        JSONObject user = req.requireSelf("userId");
        JSONObject lock = null;
        for (JSONObject space : spaces(user)) {
            JSONArray locks = space.getJSONArray("lock_devices");
            if (locks == null) continue;
            for (Object device : locks) {
                if (req.param("lockId").equals(((JSONObject) device).getString("lock_id"))) lock = (JSONObject) device;
            }
        }
        if (lock == null) throw ApiError.forbidden();
        if (lock.getBooleanValue("lock_is_frozen")) throw new ApiError(LOCK_FROZEN, "门锁已冻结，请联系管家");
        JSONObject opening = new JSONObject(true);
        opening.put("lock_id", lock.getString("lock_id"));
        opening.put("user_id", user.getString("user_id"));
        opening.put("opened_at", Store.now());
        req.store().add("lock_openings", "opening_id", opening);
        return "";
    }

    /** Makes one of the user's spaces (user_current_space_id) the current one. */
    static Object setCurrentSpace(Request req) {
        JSONObject user = req.requireSelf("userId");
        for (JSONObject space : spaces(user)) {
            if (space.getString("space_id").equals(req.value("user_current_space_id"))) {
                user.put("current_space", space);
                return "";
            }
        }
        throw ApiError.forbidden();
    }
}
