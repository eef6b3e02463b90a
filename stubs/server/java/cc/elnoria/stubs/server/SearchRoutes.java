// Stand-in for the app server's search API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Search by a keyword (the search parameter; an empty one is refused): users whose nickname holds
 * it or whose account or phone is it, the groups open to search (public, or official) whose name
 * holds it, and the pages ("pages", page_name) and topics ("topics", topic_name) whose name holds
 * it, as TopicRoutes renders them. GET search answers SearchResponseJE: user (the user whose
 * account is the keyword), user_infos, groups, topics and pages, each the first SUMMARY hits,
 * with *_more 1 when there are more; search/user, search/group and search/page page through all
 * hits.
 */
public final class SearchRoutes implements Routes {
    static final int EMPTY_KEYWORD = 2101;
    /** Hits of each kind in the combined search. */
    static final int SUMMARY = 3;

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("search", SearchRoutes::search);
        api.get("search/user", req -> Crud.page(users(req, keyword(req)), req));
        api.get("search/group", req -> Crud.page(groups(req, keyword(req)), req));
        api.get("search/page", req -> Crud.page(pages(req, keyword(req)), req));
    }

    static Object search(Request req) {
        String keyword = keyword(req);
        JSONObject answer = new JSONObject(true);
        List<JSONObject> account = new ArrayList<>();
        for (JSONObject user : req.store().list("users")) {
            if (keyword.equalsIgnoreCase(user.getString("user_account"))) account.add(user);
        }
        answer.put("user", account);
        summary(answer, "user_infos", matching(req.store().list("users"),
                user -> user.getString("user_nickname") != null && user.getString("user_nickname").contains(keyword)));
        summary(answer, "groups", groups(req, keyword));
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : named(req, "topics", "topic_name", keyword)) {
            topics.add(TopicRoutes.renderTopic(req.store(), topic, viewer(req)));
        }
        summary(answer, "topics", topics);
        summary(answer, "pages", pages(req, keyword));
        return answer;
    }

    static String keyword(Request req) {
        String keyword = req.query("search", "").trim();
        if (keyword.isEmpty()) throw new ApiError(EMPTY_KEYWORD, "请输入搜索内容");
        return keyword;
    }

    static void summary(JSONObject answer, String kind, List<JSONObject> hits) {
        answer.put(kind, new ArrayList<>(hits.subList(0, Math.min(SUMMARY, hits.size()))));
        answer.put(kind + "_more", hits.size() > SUMMARY ? 1 : 0);
    }

    static List<JSONObject> users(Request req, String keyword) {
        return matching(req.store().list("users"), user -> keyword.equals(user.getString("user_account"))
                || keyword.equals(user.getString("user_phone"))
                || user.getString("user_nickname") != null && user.getString("user_nickname").contains(keyword));
    }

    static List<JSONObject> groups(Request req, String keyword) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject group : matching(req.store().list("groups"), group -> group.getString("name").contains(keyword)
                && ("1".equals(group.getString("public")) || "1".equals(group.getString("ypgroup_type"))))) {
            hits.add(GroupRoutes.answer(req, group, 0));
        }
        return hits;
    }

    static List<JSONObject> pages(Request req, String keyword) {
        List<JSONObject> pages = new ArrayList<>();
        for (JSONObject page : named(req, "pages", "page_name", keyword)) {
            pages.add(TopicRoutes.renderPage(req.store(), page, viewer(req)));
        }
        return pages;
    }

    /** The signed-in user, or for a guest a user of no id. */
    static JSONObject viewer(Request req) {
        JSONObject user = req.user();
        return user != null ? user : new JSONObject(Map.of("user_id", ""));
    }

    static List<JSONObject> named(Request req, String collection, String nameKey, String keyword) {
        return matching(req.store().list(collection), record -> String.valueOf(record.getString(nameKey)).contains(keyword));
    }

    static List<JSONObject> matching(List<JSONObject> records, Predicate<JSONObject> test) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject record : records) {
            if (test.test(record)) hits.add(record);
        }
        return hits;
    }
}
