// Stand-in for the app server's main-panel API and its own H5 pages (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The main panel's calls: the launch ad (GET launch, the newest record of "launches", else no
 * data), the red-packet popup (GET hongbao/{user_id}: the newest "red_packet_ads" record meant
 * for everyone or for the complex of the user's current space), the reminder to post
 * (GET remind/post: "1" the first time a signed-in user not in "post_reminders" asks, then "0";
 * a guest gets "0"), the right to post (GET beta/post: post_authority 1 when the user's
 * "beta_posters" record is granted, beta_applied 1 when they have one) and the application for
 * it (POST beta). Its pending evaluation (GET unevaluated) is served by VipRoutes.
 *
 * The app's own H5 pages (ApiPaths.agreementUrl, faqUrl, conventionUrl, ...; PAGES) are the
 * "web_pages" records {page_path, page_title, page_body}, served as HTML; {complex_name} in a
 * title is the name of the path's complex_id in "complexes" (else the id).
 */
public final class MainRoutes implements Routes {
    static final int APPLIED = 1101;
    /** The paths of the app's own pages (ApiPaths' *Url under baseUrl). */
    static final String[] PAGES = {"agreement", "complex/{complex_id}/faq", "complex/{complex_id}/convention",
            "recharge-agreement", "membership-service-agreement", "QRcode-instructions", "ucoin-agreement"};

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("launch", req -> newest(req.store().list("launches")));
        api.get("hongbao/{user_id}", MainRoutes::redPacket);
        api.get("remind/post", MainRoutes::remindPost);
        api.get("beta/post", MainRoutes::betaPost);
        api.post("beta", MainRoutes::applyBeta);
        for (String page : PAGES) api.get(page, MainRoutes::webPage);
    }

    /** A red-packet popup (RedPacketResponse): show, mime, url, web_url. */
    static Object redPacket(Request req) {
        JSONObject user = req.requireSelf("user_id");
        JSONObject answer = new JSONObject(true);
        answer.put("show", false);
        List<JSONObject> ads = req.store().list("red_packet_ads");
        for (int i = ads.size() - 1; i >= 0; i--) {
            JSONObject ad = ads.get(i);
            String complex = ad.getString("complex_id");
            if (complex == null || complex.isEmpty() || complex.equals(currentComplex(user))) {
                answer.put("show", true);
                answer.put("mime", ad.getString("mime"));
                answer.put("url", req.store().mediaUrl(ad.getString("url")));
                answer.put("web_url", ad.getString("web_url"));
                break;
            }
        }
        return answer;
    }

    static Object remindPost(Request req) {
        JSONObject user = req.user();
        if (user == null || req.store().find("post_reminders", "user_id", user.getString("user_id")) != null) return "0";
        JSONObject reminder = new JSONObject(true);
        reminder.put("user_id", user.getString("user_id"));
        reminder.put("created_at", Store.now());
        req.store().list("post_reminders").add(reminder);
        return "1";
    }

    /** A BetaPostResponse: may the user post, and have they applied. */
    static Object betaPost(Request req) {
        JSONObject poster = req.store().find("beta_posters", "user_id", req.requireUser().getString("user_id"));
        JSONObject answer = new JSONObject(true);
        answer.put("post_authority", poster != null && "1".equals(poster.getString("beta_status")) ? 1 : 0);
        answer.put("beta_applied", poster != null ? 1 : 0);
        return answer;
    }

    /** Applies for the right to post (beta_version, beta_platform); granted later, by the server's staff. */
    static Object applyBeta(Request req) {
        String userId = req.requireUser().getString("user_id");
        if (req.store().find("beta_posters", "user_id", userId) != null) throw new ApiError(APPLIED, "已申请内测发帖权限");
        JSONObject poster = new JSONObject(true);
        poster.put("user_id", userId);
        poster.put("beta_version", req.value("beta_version"));
        poster.put("beta_platform", req.value("beta_platform"));
        poster.put("beta_status", "0");
        poster.put("created_at", Store.now());
        req.store().list("beta_posters").add(poster);
        return "";
    }

    static Object webPage(Request req) {
        String path = req.path.substring(StubServer.API.length());
        for (JSONObject page : req.store().list("web_pages")) {
            String pattern = page.getString("page_path");
            String complexId = req.param("complex_id");
            if (!path.equals(pattern.replace("{complex_id}", String.valueOf(complexId)))) continue;
            JSONObject complex = req.store().find("complexes", "complex_id", complexId);
            String name = complex != null ? complex.getString("complex_name") : complexId;
            String title = page.getString("page_title").replace("{complex_name}", String.valueOf(name));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + page.getString("page_body") + "</p></body></html>";
            return new Router.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        throw ApiError.notFound("页面");
    }

    /** The complex of the user's current space (ContactResponseJE.current_space), or null. */
    static String currentComplex(JSONObject user) {
        JSONObject space = user.getJSONObject("current_space");
        return space == null ? null : space.getString("space_complex_id");
    }

    static JSONObject newest(List<JSONObject> records) {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }
}
