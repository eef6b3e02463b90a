// Stand-in for the app server's notices and activity list (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices ("messages", NoticeListResponseJE records, each for one message_user_id): community
 * notices carry a message_title (categories 0-8, 20: web page, bill, repair ...); social ones do
 * not (10 followed you, 11 comment or mention, 12 reaction, 13 topic) and are made when another
 * user acts on the recipient's post. The activity list ("events", ActivityResponseJE).
 */
public final class NoticeRoutes implements Routes {
    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("user/{userId}/message", NoticeRoutes::messages);
        api.get("user/{userId}/message/unread", req -> String.valueOf(unread(req.store(), req.selfOrGuest("userId"))));
        api.patch("message_batch", NoticeRoutes::read);
        api.get("event-all", NoticeRoutes::events);
    }

    /**
     * The user's notices, newest first, 20 from offset. message_category "1": the social ones,
     * the first page led by the newest community notice; otherwise the community ones.
     */
    static Object messages(Request req) {
        JSONObject user = req.requireSelf("userId");
        boolean social = "1".equals(req.query("message_category"));
        List<JSONObject> community = new ArrayList<>(), others = new ArrayList<>();
        for (JSONObject m : FeedRoutes.newestFirst(req.store().list("messages"))) {
            if (!user.getString("user_id").equals(m.getString("message_user_id"))) continue;
            boolean titled = m.getString("message_title") != null && !m.getString("message_title").isEmpty();
            (titled ? community : others).add(render(req.store(), m));
        }
        List<JSONObject> page = Crud.page(social ? others : community, req);
        if (social && "0".equals(req.query("offset", "0")) && !community.isEmpty()) page.add(0, community.get(0));
        return page;
    }

    static JSONObject render(Store store, JSONObject message) {
        JSONObject out = new JSONObject(true);
        out.putAll(message);
        out.put("message_link", FeedRoutes.url(store, message.getString("message_link")));
        JSONObject from = message.getString("message_from_user_id") == null ? null : store.user(message.getString("message_from_user_id"));
        if (from != null) {
            out.put("user_id", from.getString("user_id"));
            out.put("user_nickname", from.getString("user_nickname"));
            out.put("user_avatar", from.getString("user_avatar"));
        }
        return out;
    }

    static int unread(Store store, JSONObject user) {
        int count = 0;
        for (JSONObject m : store.list("messages")) {
            if (user.getString("user_id").equals(m.getString("message_user_id")) && "0".equals(m.getString("message_read"))) count++;
        }
        return count;
    }

    /** Marks the signed-in user's notices of message_id (a list) read. */
    static Object read(Request req) {
        JSONObject user = req.requireUser();
        JSONArray ids = req.body().getJSONArray("message_id");
        if (ids != null) for (Object id : ids) {
            JSONObject m = req.store().find("messages", "message_id", String.valueOf(id));
            if (m != null && user.getString("user_id").equals(m.getString("message_user_id"))) m.put("message_read", "1");
        }
        return "";
    }

    /** A new unread social notice to a user from another (none to oneself or to no one). */
    static void notify(Store store, String toUserId, JSONObject from, String category, String relatedId,
                       String content, JSONObject extras) {
        if (toUserId == null || toUserId.isEmpty() || toUserId.equals(from.getString("user_id"))) return;
        JSONObject m = new JSONObject(true);
        m.put("message_user_id", toUserId);
        m.put("message_from_user_id", from.getString("user_id"));
        m.put("message_category", category);
        m.put("message_related_id", relatedId);
        m.put("message_content", content);
        m.put("message_read", "0");
        m.put("message_extras", extras);
        m.put("message_created_at", Store.now());
        store.add("messages", "message_id", m);
    }

    /**
     * Activities (ActivityAllResponseJE {data}) of city_id ("0": every city), page by page (from
     * 1, limit 20). expired "1" keeps those not ended yet (for a post to refer to); any other
     * value lists them all.
     */
    static Object events(Request req) {
        req.requireUser();
        String city = req.query("city_id", "0"), now = Store.now();
        boolean current = "1".equals(req.query("expired"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : FeedRoutes.newestFirst(req.store().list("events"))) {
            if (!"0".equals(city) && !city.equals(event.getString("event_city_id"))) continue;
            if (current && event.getString("event_end_time").compareTo(now) < 0) continue;
            found.add(renderEvent(req.store(), event));
        }
        JSONObject answer = new JSONObject();
        answer.put("data", Crud.page(found, req));
        return answer;
    }

    /** A stored activity (or a ticket to one) as the app loads it: its banner and links as URLs. */
    static JSONObject renderEvent(Store store, JSONObject event) {
        JSONObject out = new JSONObject(true);
        out.putAll(event);
        out.put("event_banner", FeedRoutes.url(store, event.getString("event_banner")));
        out.put("event_link", FeedRoutes.url(store, event.getString("event_link")));
        out.put("event_skip_link", FeedRoutes.url(store, event.getString("event_skip_link")));
        return out;
    }
}
