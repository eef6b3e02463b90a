// Stand-in for the app server's topics, pages and community posts (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics (seed "topics": topic_id, topic_name, topic_picture, topic_description,
 * topic_permission "1" when users may post in it), pages (seed "pages") with their subscribers
 * ("page_users": page_id, user_id) and the post lists of a topic, a page and a community. Posts
 * belong to a topic by their topics entries, to a community by post_locality.post_complex.
 */
public final class TopicRoutes implements Routes {
    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("topic", TopicRoutes::topics);
        api.get("user/{userId}/topic", TopicRoutes::topics);
        api.get("topic/{topicId}", TopicRoutes::topicDetail);
        api.get("topic/{topicId}/post", req -> posts(req, "topic", topic(req).getString("topic_id")));
        api.get("page/{pageId}", req -> renderPage(req.store(), page(req), req.requireUser()));
        api.post("page/{pageId}/user", TopicRoutes::subscribe);
        api.get("page/{pageId}/user", TopicRoutes::subscribers);
        api.get("page/{pageId}/post", req -> posts(req, "page", page(req).getString("page_id")));
        api.get("complex/{complexId}/post", req -> posts(req, "complex", req.param("complexId")));
    }

    /** The topics whose name holds topic_name (all without one), most posts first, paged. */
    static Object topics(Request req) {
        JSONObject viewer = req.requireUser();
        String name = req.query("topic_name", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject topic : req.store().list("topics")) {
            if (topic.getString("topic_name").contains(name)) found.add(renderTopic(req.store(), topic, viewer));
        }
        found.sort((a, b) -> b.getIntValue("posts_count") - a.getIntValue("posts_count"));
        return Crud.page(found, req);
    }

    /** A topic with its hot posts: those liked at all, most reactions first, three at most. */
    static Object topicDetail(Request req) {
        JSONObject viewer = req.requireUser();
        JSONObject topic = renderTopic(req.store(), topic(req), viewer);
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject post : matching(req.store(), "topic", topic.getString("topic_id"))) {
            JSONObject rendered = FeedRoutes.render(req.store(), post, viewer);
            if (rendered.getIntValue("reactions_count") > 0) hot.add(rendered);
        }
        hot.sort((a, b) -> b.getIntValue("reactions_count") - a.getIntValue("reactions_count"));
        topic.put("hot_posts", hot.subList(0, Math.min(3, hot.size())));
        return topic;
    }

    static JSONObject topic(Request req) {
        JSONObject topic = req.store().find("topics", "topic_id", req.param("topicId"));
        if (topic == null) throw ApiError.notFound("话题");
        return topic;
    }

    /**
     * A topic as TopicResponse: its post count, its three newest posts (their images as the text
     * of a JSON array), its share card.
     */
    static JSONObject renderTopic(Store store, JSONObject topic, JSONObject viewer) {
        JSONObject out = new JSONObject(true);
        out.putAll(topic);
        out.put("topic_picture", FeedRoutes.url(store, topic.getString("topic_picture")));
        List<JSONObject> posts = matching(store, "topic", topic.getString("topic_id"));
        out.put("posts_count", String.valueOf(posts.size()));
        List<JSONObject> newest = new ArrayList<>();
        for (JSONObject post : posts.subList(0, Math.min(3, posts.size()))) {
            JSONObject item = new JSONObject(true);
            item.put("post_id", post.getString("post_id"));
            item.put("topic_id", topic.getString("topic_id"));
            List<String> images = new ArrayList<>();
            if (post.getJSONArray("post_images") != null) {
                for (Object image : post.getJSONArray("post_images")) images.add(FeedRoutes.url(store, (String) image));
            }
            item.put("post_images", JSON.toJSONString(images));
            item.put("post_video", FeedRoutes.url(store, post.getString("post_video")));
            newest.add(item);
        }
        out.put("posts", newest);
        JSONObject share = new JSONObject(true);
        share.put("title", "#" + topic.getString("topic_name") + "#");
        share.put("content", topic.getString("topic_description"));
        share.put("image", out.getString("topic_picture"));
        share.put("link", store.host() + StubServer.API + "topic/" + topic.getString("topic_id"));
        out.put("topic_share", share);
        return out;
    }

    static JSONObject page(Request req) {
        JSONObject page = req.store().find("pages", "page_id", req.param("pageId"));
        if (page == null) throw ApiError.notFound("主页");
        return page;
    }

    /** A page as PageResponse: its subscriber count and whether the viewer subscribed ("1"). */
    static JSONObject renderPage(Store store, JSONObject page, JSONObject viewer) {
        JSONObject out = new JSONObject(true);
        out.putAll(page);
        out.put("page_avatar", FeedRoutes.url(store, page.getString("page_avatar")));
        List<JSONObject> users = subscriptions(store, page.getString("page_id"));
        out.put("page_user_count", String.valueOf(users.size()));
        boolean subscribed = false;
        for (JSONObject u : users) subscribed |= viewer.getString("user_id").equals(u.getString("user_id"));
        out.put("page_user_status", subscribed ? "1" : "0");
        JSONObject share = new JSONObject(true);
        share.put("title", page.getString("page_name"));
        share.put("content", page.getString("page_description"));
        share.put("image", out.getString("page_avatar"));
        share.put("link", store.host() + StubServer.API + "page/" + page.getString("page_id"));
        out.put("page_share", share);
        return out;
    }

    private static List<JSONObject> subscriptions(Store store, String pageId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : store.list("page_users")) if (pageId.equals(u.getString("page_id"))) found.add(u);
        return found;
    }

    /** Subscribes the viewer to a page, or unsubscribes him: answers {"page_user_status": "1" or "0"}. */
    static Object subscribe(Request req) {
        JSONObject viewer = req.requireUser();
        String pageId = page(req).getString("page_id"), viewerId = viewer.getString("user_id");
        boolean was = req.store().list("page_users").removeIf(u -> pageId.equals(u.getString("page_id"))
                && viewerId.equals(u.getString("user_id")));
        if (!was) {
            JSONObject subscription = new JSONObject(true);
            subscription.put("page_id", pageId);
            subscription.put("user_id", viewerId);
            req.store().add("page_users", "page_user_id", subscription);
        }
        JSONObject answer = new JSONObject();
        answer.put("page_user_status", was ? "0" : "1");
        return answer.toJSONString();
    }

    /** A page's subscribers as users, last subscribed first, paged. */
    static Object subscribers(Request req) {
        JSONObject viewer = req.requireUser();
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : FeedRoutes.newestFirst(subscriptions(req.store(), page(req).getString("page_id")))) {
            users.add(FeedRoutes.publisher(req.store(), u.getString("user_id"), viewer));
        }
        return Crud.page(users, req);
    }

    /** The posts of a topic, page or community, newest first, paged, rendered for the viewer. */
    static Object posts(Request req, String by, String id) {
        JSONObject viewer = req.requireUser();
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : Crud.page(matching(req.store(), by, id), req)) posts.add(FeedRoutes.render(req.store(), post, viewer));
        return posts;
    }

    static List<JSONObject> matching(Store store, String by, String id) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : FeedRoutes.newestFirst(store.list("posts"))) {
            boolean match = false;
            if ("page".equals(by)) {
                match = id.equals(post.getString("post_page_id"));
            } else if ("complex".equals(by)) {
                JSONObject locality = post.getJSONObject("post_locality");
                match = locality != null && id.equals(locality.getString("post_complex"));
            } else if (post.getJSONArray("topics") != null) {
                for (Object t : post.getJSONArray("topics")) match |= id.equals(((JSONObject) t).getString("topic_id"));
            }
            if (match) found.add(post);
        }
        return found;
    }
}
