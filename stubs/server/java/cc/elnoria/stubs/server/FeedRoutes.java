// Stand-in for the app server's posts and home feed (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Posts and what users do with them: the home feed (MainData rows), a post's detail, publishing,
 * deleting, reactions (likes of six kinds), saves (favourites), comments and their likes,
 * reports. Stored records stay plain ("posts", "post_reactions", "post_saves", "post_comments",
 * "comment_likes", "reports"); each answer renders them for the signed-in viewer (PostResponse:
 * his own reaction and save, counts, publisher, recent likers and comments, share card).
 *
 * A stored post: post_id, postable_type "user" (post_user_id) or "page" (post_page_id),
 * post_type image | video | article, post_desc, post_images (upload keys or URLs),
 * post_images_size "w,h", post_video, post_title, post_link, post_cover, topics
 * [{topic_id, topic_content, start, length}], mentions, post_locality {post_long, post_lat,
 * post_location, post_complex}, post_refer, post_created_at. Lists run newest first.
 */
public final class FeedRoutes implements Routes {
    static final int EMPTY_POST = 2001, EMPTY_COMMENT = 2002, BAD_REPORT = 2003, BAD_LOCATION = 2004;

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("user/{userId}/feeds", FeedRoutes::feed);
        api.post("post", FeedRoutes::publish);
        api.get("post/{postId}", req -> render(req.store(), post(req), req.requireUser()));
        api.delete("post/{postId}", FeedRoutes::deletePost);
        api.post("post/{postId}/reaction", FeedRoutes::react);
        api.get("post/{postId}/reaction", FeedRoutes::reactions);
        api.delete("post/reaction/{reactionId}", FeedRoutes::unreact);
        api.post("post/{postId}/save", FeedRoutes::save);
        api.get("user/{userId}/post/save", FeedRoutes::saved);
        api.get("post/{postId}/comment", FeedRoutes::comments);
        api.post("post/{postId}/comment", FeedRoutes::comment);
        api.delete("post/comment/{commentId}", FeedRoutes::deleteComment);
        api.post("post/comment/{commentId}/liked", FeedRoutes::likeComment);
        api.post("report", FeedRoutes::report);
        api.patch("area/user", FeedRoutes::locateUser);
        router.under(StubServer.STUB, 0).get("article/{postId}", FeedRoutes::article);
    }

    // ---- the feed ----

    /**
     * The viewer's feed, newest post first, paged by offset and limit. The first page starts with
     * the banner row (media_type 1, the seed "banners") and the topic row (7, the topics), then
     * one row per post: 5 for a page's post, 6 for a user's.
     */
    static Object feed(Request req) {
        JSONObject viewer = req.selfOrGuest("userId");
        Store store = req.store();
        List<JSONObject> rows = new ArrayList<>();
        if ("0".equals(req.query("offset", "0"))) {
            rows.add(row("1", store.list("banners"), null));
            List<JSONObject> topics = new ArrayList<>();
            for (JSONObject topic : store.list("topics")) {
                JSONObject content = new JSONObject(true);
                content.put("postable_id", topic.getString("topic_id"));
                content.put("postable_type", "topic");
                content.put("post_title", topic.getString("topic_name"));
                content.put("post_desc", topic.getString("topic_description"));
                content.put("post_cover", store.mediaUrl(topic.getString("topic_picture")));
                topics.add(content);
            }
            rows.add(row("7", topics, null));
        }
        for (JSONObject post : Crud.page(newestFirst(store.list("posts")), req)) {
            rows.add(feedRow(store, post, viewer));
        }
        return rows;
    }

    private static JSONObject row(String type, List<JSONObject> contents, String createdAt) {
        JSONObject row = new JSONObject(true);
        row.put("media_type", type);
        row.put("media_created_at", createdAt);
        row.put("media_contents", contents);
        return row;
    }

    /** A post as a feed row: one content per image (or the video, or the article). */
    static JSONObject feedRow(Store store, JSONObject post, JSONObject viewer) {
        JSONObject rendered = render(store, post, viewer);
        boolean page = "page".equals(post.getString("postable_type"));
        List<JSONObject> contents = new ArrayList<>();
        JSONObject geo = new JSONObject(true);
        JSONObject locality = post.getJSONObject("post_locality");
        if (locality != null) {
            geo.put("location", locality.getString("post_location"));
            geo.put("latitude", locality.getString("post_lat"));
            geo.put("longitude", locality.getString("post_long"));
            geo.put("complex_id", locality.getString("post_complex"));
        }
        String[] size = String.valueOf(post.getString("post_images_size")).split(",");
        List<String> images = rendered.getJSONArray("post_images").toJavaList(String.class);
        String kind = post.getString("post_type");
        for (String cover : "image".equals(kind) ? images : Collections.singletonList(rendered.getString("post_cover"))) {
            JSONObject content = new JSONObject(true);
            content.put("postable_id", post.getString("post_id"));
            content.put("postable_type", "image".equals(kind) || "video".equals(kind) || "article".equals(kind) ? kind : "plaintext");
            content.put("post_title", post.getString("post_title"));
            content.put("post_desc", post.getString("post_desc"));
            content.put("post_cover", cover);
            content.put("post_cover_w", size[0]);
            content.put("post_cover_h", size.length > 1 ? size[1] : size[0]);
            content.put("post_video", rendered.getString("post_video"));
            content.put("post_link", rendered.getString("post_link"));
            content.put("post_time", post.getString("post_created_at"));
            content.put("post_geo", geo);
            content.put("post_share", rendered.get("post_share"));
            contents.add(content);
        }
        JSONObject row = row(page ? "5" : "6", contents, post.getString("post_created_at"));
        JSONObject author = new JSONObject(true);
        if (page) {
            JSONObject publisher = rendered.getJSONObject("page_publisher");
            author.put("id", publisher.getString("page_id"));
            author.put("type", "page");
            author.put("name", publisher.getString("page_name"));
            author.put("avatar", publisher.getString("page_avatar"));
        } else {
            JSONObject publisher = rendered.getJSONObject("user_publisher");
            author.put("id", publisher.getString("user_id"));
            author.put("type", "user");
            author.put("name", publisher.getString("user_nickname"));
            author.put("avatar", publisher.getString("user_avatar"));
            author.put("favorite_status", publisher.getString("favorite_status"));
        }
        author.put("badges", new JSONArray());
        row.put("media_author", author);
        JSONObject comments = new JSONObject(true);
        comments.put("count", String.valueOf(rendered.getIntValue("comments_count")));
        List<JSONObject> latest = new ArrayList<>();
        for (Object o : rendered.getJSONArray("recent_comments")) {
            JSONObject c = (JSONObject) o;
            JSONObject line = new JSONObject(true);
            line.put("comment_id", c.getString("comment_id"));
            line.put("comment_content", c.getString("comment_content"));
            line.put("comment_user", person(c.getString("comment_user_id"), c.getString("user_nickname"), c.getString("user_avatar")));
            if (c.getString("comment_to_user_id") != null) {
                line.put("comment_reply_to_user", person(c.getString("comment_to_user_id"), c.getString("to_user_nickname"), c.getString("to_user_avatar")));
            }
            latest.add(line);
        }
        comments.put("latest", latest);
        row.put("media_comments", comments);
        JSONObject like = new JSONObject(true);
        JSONArray own = rendered.getJSONArray("reactions");
        like.put("count", rendered.getIntValue("reactions_count"));
        like.put("liked", !own.isEmpty());
        if (!own.isEmpty()) {
            like.put("id", own.getJSONObject(0).getString("reaction_id"));
            like.put("type", own.getJSONObject(0).getString("reaction_type"));
        }
        row.put("media_like", like);
        JSONObject favorite = new JSONObject();
        favorite.put("status", !rendered.getJSONArray("saves").isEmpty());
        row.put("media_favorite", favorite);
        row.put("media_topics", rendered.get("topics"));
        row.put("media_mentions", rendered.get("mentions"));
        JSONObject refer = post.getJSONObject("post_refer");
        if (refer != null && refer.getString("id") != null) row.put("media_refer", refer);
        return row;
    }

    private static JSONObject person(String id, String name, String avatar) {
        JSONObject person = new JSONObject(true);
        person.put("id", id);
        person.put("name", name);
        person.put("avatar", avatar);
        return person;
    }

    // ---- a post ----

    /** Newest first (the records are kept in the order they were made). */
    static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> copy = new ArrayList<>(records);
        Collections.reverse(copy);
        return copy;
    }

    /** The post the path's {postId} names, or 404. */
    static JSONObject post(Request req) {
        JSONObject post = req.store().find("posts", "post_id", req.param("postId"));
        if (post == null) throw ApiError.notFound("帖子");
        return post;
    }

    /** A stored post as PostResponse for the viewer. */
    static JSONObject render(Store store, JSONObject post, JSONObject viewer) {
        String postId = post.getString("post_id"), viewerId = viewer.getString("user_id");
        JSONObject out = new JSONObject(true);
        out.putAll(post);
        List<String> images = new ArrayList<>();
        JSONArray stored = post.getJSONArray("post_images");
        if (stored != null) for (Object image : stored) images.add(url(store, (String) image));
        out.put("post_images", images);
        out.put("post_video", url(store, post.getString("post_video")));
        out.put("post_link", url(store, post.getString("post_link")));
        String cover = post.getString("post_cover") != null ? url(store, post.getString("post_cover"))
                : images.isEmpty() ? null : images.get(0);
        out.put("post_cover", cover);
        if ("page".equals(post.getString("postable_type"))) {
            out.put("page_publisher", TopicRoutes.renderPage(store, store.find("pages", "page_id", post.getString("post_page_id")), viewer));
        } else {
            out.put("user_publisher", publisher(store, post.getString("post_user_id"), viewer));
        }
        List<JSONObject> reactions = new ArrayList<>(), own = new ArrayList<>();
        for (JSONObject r : newestFirst(store.list("post_reactions"))) {
            if (!postId.equals(r.getString("reaction_post_id"))) continue;
            JSONObject rendered = renderReaction(store, r, viewer);
            reactions.add(rendered);
            if (viewerId.equals(r.getString("reaction_user_id"))) own.add(rendered);
        }
        out.put("reactions", own);
        out.put("reactions_count", reactions.size());
        out.put("recent_reactions", reactions.subList(0, Math.min(10, reactions.size())));
        List<JSONObject> saves = new ArrayList<>();
        for (JSONObject s : store.list("post_saves")) {
            if (postId.equals(s.getString("save_post_id")) && viewerId.equals(s.getString("save_user_id"))) saves.add(s);
        }
        out.put("saves", saves);
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject c : newestFirst(store.list("post_comments"))) {
            if (postId.equals(c.getString("comment_post_id"))) comments.add(renderComment(store, c, viewer));
        }
        out.put("comments_count", comments.size());
        out.put("recent_comments", comments.subList(0, Math.min(2, comments.size())));
        List<JSONObject> topics = new ArrayList<>();
        JSONArray postTopics = post.getJSONArray("topics");
        if (postTopics != null) for (Object o : postTopics) {
            JSONObject topic = new JSONObject(true);
            topic.putAll((JSONObject) o);
            topic.put("post_id", postId);
            topics.add(topic);
        }
        out.put("topics", topics);
        if (post.get("mentions") == null) out.put("mentions", new JSONArray());
        JSONObject share = new JSONObject(true);
        String title = post.getString("post_title") != null ? post.getString("post_title") : post.getString("post_desc");
        share.put("title", title == null ? "分享帖子" : title);
        share.put("content", post.getString("post_desc"));
        share.put("image", cover);
        share.put("link", store.host() + StubServer.STUB + "article/" + postId);
        out.put("post_share", share);
        return out;
    }

    /** A stored media value as the app loads it: upload keys and server paths become URLs. */
    static String url(Store store, String value) {
        return value != null && value.startsWith("/") ? store.host() + value : store.mediaUrl(value);
    }

    /**
     * A user as ContactResponseJE, with the viewer's follow relation to him as favorite_status
     * (PersonRoutes.relation: "0" none ... "3" both), "" for the viewer himself.
     */
    static JSONObject publisher(Store store, String userId, JSONObject viewer) {
        JSONObject user = new JSONObject(true);
        JSONObject stored = store.user(userId);
        if (stored != null) user.putAll(stored);
        user.put("user_id", userId);
        String viewerId = viewer.getString("user_id");
        user.put("favorite_status", userId.equals(viewerId) ? "" : PersonRoutes.relation(store, viewerId, userId));
        return user;
    }

    /**
     * Publishes the viewer's post (the JSON body PublishPostImpl sends). Refused when it holds
     * nothing to show: an image post without a stored image, a video post without its video (an
     * upload that failed sends "qiniu:" with no key).
     */
    static Object publish(Request req) {
        JSONObject viewer = req.requireUser();
        JSONObject body = req.body();
        String type = body.getString("post_type");
        List<String> images = new ArrayList<>();
        JSONArray sent = body.getJSONArray("post_images");
        if (sent != null) for (Object image : sent) {
            if (image != null && !"qiniu:".equals(image) && !image.toString().isEmpty()) images.add(image.toString());
        }
        String video = body.getString("post_video");
        boolean empty = "image".equals(type) ? images.isEmpty() || images.size() < sent.size()
                : !"video".equals(type) || video == null || video.isEmpty() || "qiniu:".equals(video);
        if (empty) throw new ApiError(EMPTY_POST, "帖子内容为空或上传失败");
        JSONObject post = new JSONObject(true);
        post.put("postable_type", "user");
        post.put("post_user_id", viewer.getString("user_id"));
        post.put("post_type", type);
        post.put("post_desc", body.getString("post_desc"));
        post.put("post_images", images);
        post.put("post_images_size", body.getString("post_images_size"));
        post.put("post_video", video);
        List<JSONObject> topics = new ArrayList<>();
        JSONArray sentTopics = body.getJSONArray("topics");
        if (sentTopics != null) for (Object o : sentTopics) {
            JSONObject topic = (JSONObject) o;
            if (req.store().find("topics", "topic_id", topic.getString("topic_id")) != null) topics.add(topic);
        }
        post.put("topics", topics);
        post.put("mentions", body.get("mentions"));
        post.put("post_locality", body.get("post_locality"));
        JSONObject refer = body.getJSONObject("post_refer");
        if (refer != null && refer.getString("id") != null) post.put("post_refer", refer);
        post.put("post_created_at", Store.now());
        req.store().add("posts", "post_id", post);
        JSONArray mentions = body.getJSONArray("mentions");
        if (mentions != null) for (Object o : mentions) {
            NoticeRoutes.notify(req.store(), ((JSONObject) o).getString("mention_user_id"), viewer, "11",
                    post.getString("post_id"), "在帖子中<em>提到了你</em>", extras(req.store(), post, "comment_type", "mention"));
        }
        return render(req.store(), post, viewer);
    }

    /** Deletes the viewer's own post with its reactions, saves and comments. */
    static Object deletePost(Request req) {
        JSONObject viewer = req.requireUser(), post = post(req);
        if (!viewer.getString("user_id").equals(post.getString("post_user_id"))) throw ApiError.forbidden();
        String postId = post.getString("post_id");
        Store store = req.store();
        store.remove("posts", "post_id", postId);
        store.list("post_reactions").removeIf(r -> postId.equals(r.getString("reaction_post_id")));
        store.list("post_saves").removeIf(s -> postId.equals(s.getString("save_post_id")));
        store.list("post_comments").removeIf(c -> postId.equals(c.getString("comment_post_id")));
        return "";
    }

    // ---- reactions ----

    /**
     * The viewer reacts to a post with reaction_type (1 like ... 6 angry): his one reaction is
     * made, or its type changed. The post's user author gets a notice of a new one.
     */
    static Object react(Request req) {
        JSONObject viewer = req.requireUser(), post = post(req);
        String type = req.value("reaction_type");
        if (type == null || !type.matches("[1-6]")) throw new ApiError(BAD_REPORT, "表态类型不正确");
        String viewerId = viewer.getString("user_id"), postId = post.getString("post_id");
        JSONObject reaction = null;
        for (JSONObject r : req.store().list("post_reactions")) {
            if (postId.equals(r.getString("reaction_post_id")) && viewerId.equals(r.getString("reaction_user_id"))) reaction = r;
        }
        if (reaction == null) {
            reaction = new JSONObject(true);
            reaction.put("reaction_post_id", postId);
            reaction.put("reaction_user_id", viewerId);
            reaction.put("reaction_created_at", Store.now());
            req.store().add("post_reactions", "reaction_id", reaction);
            JSONObject extras = extras(req.store(), post, "reaction_type", type);
            NoticeRoutes.notify(req.store(), post.getString("post_user_id"), viewer, "12", postId, "<em>赞了</em>你的帖子", extras);
        }
        reaction.put("reaction_type", type);
        reaction.put("reaction_updated_at", Store.now());
        return renderReaction(req.store(), reaction, viewer);
    }

    /** Takes back the viewer's own reaction. */
    static Object unreact(Request req) {
        JSONObject viewer = req.requireUser();
        JSONObject reaction = req.store().find("post_reactions", "reaction_id", req.param("reactionId"));
        if (reaction == null) throw ApiError.notFound("表态");
        if (!viewer.getString("user_id").equals(reaction.getString("reaction_user_id"))) throw ApiError.forbidden();
        req.store().remove("post_reactions", "reaction_id", reaction.getString("reaction_id"));
        return "";
    }

    /** Who reacted to a post, newest first, paged. */
    static Object reactions(Request req) {
        JSONObject viewer = req.requireUser(), post = post(req);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : newestFirst(req.store().list("post_reactions"))) {
            if (post.getString("post_id").equals(r.getString("reaction_post_id"))) list.add(renderReaction(req.store(), r, viewer));
        }
        return Crud.page(list, req);
    }

    static JSONObject renderReaction(Store store, JSONObject reaction, JSONObject viewer) {
        JSONObject out = new JSONObject(true);
        out.putAll(reaction);
        JSONObject user = publisher(store, reaction.getString("reaction_user_id"), viewer);
        for (String key : new String[]{"user_id", "user_nickname", "user_avatar", "user_easemob_id", "user_signature", "favorite_status"}) {
            out.put(key, user.get(key));
        }
        return out;
    }

    // ---- saves ----

    /** Saves the post for the viewer, or unsaves it: answers "1" when it is now saved, else "0". */
    static Object save(Request req) {
        JSONObject viewer = req.requireUser(), post = post(req);
        String viewerId = viewer.getString("user_id"), postId = post.getString("post_id");
        if (req.store().list("post_saves").removeIf(s -> postId.equals(s.getString("save_post_id"))
                && viewerId.equals(s.getString("save_user_id")))) {
            return "0";
        }
        JSONObject save = new JSONObject(true);
        save.put("save_post_id", postId);
        save.put("save_user_id", viewerId);
        req.store().add("post_saves", "save_id", save);
        return "1";
    }

    /** The user's saved posts, last saved first, paged. */
    static Object saved(Request req) {
        JSONObject viewer = req.requireSelf("userId");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject s : newestFirst(req.store().list("post_saves"))) {
            JSONObject post = req.store().find("posts", "post_id", s.getString("save_post_id"));
            if (viewer.getString("user_id").equals(s.getString("save_user_id")) && post != null) {
                posts.add(render(req.store(), post, viewer));
            }
        }
        return Crud.page(posts, req);
    }

    // ---- comments ----

    static Object comments(Request req) {
        JSONObject viewer = req.requireUser(), post = post(req);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : newestFirst(req.store().list("post_comments"))) {
            if (post.getString("post_id").equals(c.getString("comment_post_id"))) list.add(renderComment(req.store(), c, viewer));
        }
        return Crud.page(list, req);
    }

    /**
     * The viewer comments on a post, or replies to a comment's author (comment_to_user_id).
     * An empty comment is refused. The post's author and the one replied to get a notice.
     */
    static Object comment(Request req) {
        JSONObject viewer = req.requireUser(), post = post(req);
        String content = req.value("comment_content");
        if (content == null || content.trim().isEmpty()) throw new ApiError(EMPTY_COMMENT, "评论内容不能为空");
        JSONObject comment = new JSONObject(true);
        comment.put("comment_post_id", post.getString("post_id"));
        comment.put("comment_user_id", viewer.getString("user_id"));
        comment.put("comment_content", content.trim());
        String toUser = req.value("comment_to_user_id"), toComment = req.value("comment_to_comment_id");
        if (toUser != null && !toUser.isEmpty()) comment.put("comment_to_user_id", toUser);
        if (toComment != null && !toComment.isEmpty()) comment.put("comment_to_comment_id", toComment);
        comment.put("comment_created_at", Store.now());
        req.store().add("post_comments", "comment_id", comment);
        JSONObject extras = extras(req.store(), post, "comment_type", "comment");
        NoticeRoutes.notify(req.store(), post.getString("post_user_id"), viewer, "11", post.getString("post_id"),
                "<em>评论了</em>你的帖子：" + content.trim(), extras);
        if (!Objects.equals(toUser, post.getString("post_user_id"))) {
            NoticeRoutes.notify(req.store(), toUser, viewer, "11", post.getString("post_id"), "<em>回复了</em>你：" + content.trim(), extras);
        }
        return renderComment(req.store(), comment, viewer);
    }

    /** Deletes a comment: its author or the post's author may. */
    static Object deleteComment(Request req) {
        JSONObject viewer = req.requireUser();
        JSONObject comment = req.store().find("post_comments", "comment_id", req.param("commentId"));
        if (comment == null) throw ApiError.notFound("评论");
        JSONObject post = req.store().find("posts", "post_id", comment.getString("comment_post_id"));
        String viewerId = viewer.getString("user_id");
        if (!viewerId.equals(comment.getString("comment_user_id"))
                && (post == null || !viewerId.equals(post.getString("post_user_id")))) throw ApiError.forbidden();
        req.store().remove("post_comments", "comment_id", comment.getString("comment_id"));
        return "";
    }

    /** Likes a comment for the viewer, or takes the like back: answers "1" liked, "0" not. */
    static Object likeComment(Request req) {
        JSONObject viewer = req.requireUser();
        String commentId = req.param("commentId"), viewerId = viewer.getString("user_id");
        if (req.store().find("post_comments", "comment_id", commentId) == null) throw ApiError.notFound("评论");
        if (req.store().list("comment_likes").removeIf(l -> commentId.equals(l.getString("comment_id"))
                && viewerId.equals(l.getString("user_id")))) {
            return "0";
        }
        JSONObject like = new JSONObject(true);
        like.put("comment_id", commentId);
        like.put("user_id", viewerId);
        req.store().add("comment_likes", "like_id", like);
        return "1";
    }

    static JSONObject renderComment(Store store, JSONObject comment, JSONObject viewer) {
        JSONObject out = new JSONObject(true);
        out.putAll(comment);
        JSONObject author = publisher(store, comment.getString("comment_user_id"), viewer);
        out.put("user_nickname", author.getString("user_nickname"));
        out.put("user_avatar", author.getString("user_avatar"));
        out.put("user_easemob_id", author.getString("user_easemob_id"));
        String toUser = comment.getString("comment_to_user_id");
        if (toUser != null) {
            JSONObject to = publisher(store, toUser, viewer);
            out.put("to_user_nickname", to.getString("user_nickname"));
            out.put("to_user_avatar", to.getString("user_avatar"));
            out.put("to_user_easemob_id", to.getString("user_easemob_id"));
        }
        List<JSONObject> liked = new ArrayList<>();
        int count = 0;
        for (JSONObject like : store.list("comment_likes")) {
            if (!comment.getString("comment_id").equals(like.getString("comment_id"))) continue;
            count++;
            if (viewer.getString("user_id").equals(like.getString("user_id"))) liked.add(like);
        }
        out.put("liked_count", count);
        out.put("liked", liked);
        return out;
    }

    // ---- reports, location, article pages ----

    /** Stores a report (report_type, report_relative_id, report_content); the id is required. */
    static Object report(Request req) {
        JSONObject viewer = req.requireUser();
        String relative = req.value("report_relative_id");
        if (relative == null || relative.isEmpty()) throw new ApiError(BAD_REPORT, "举报对象不存在");
        JSONObject report = new JSONObject(true);
        report.put("report_type", req.value("report_type"));
        report.put("report_relative_id", relative);
        report.put("report_content", req.value("report_content"));
        report.put("report_user_id", viewer.getString("user_id"));
        report.put("report_created_at", Store.now());
        req.store().add("reports", "report_id", report);
        return "";
    }

    /**
     * Matches the viewer's city to where he is (user_long, user_lat): the city of the nearest
     * seed place within 50 km becomes his user_city_name; farther away nothing changes. A latitude
     * outside -90..90 is refused.
     */
    static Object locateUser(Request req) {
        JSONObject viewer = req.userOrGuest();
        double lng = Double.parseDouble(req.query("user_long", "0")), lat = Double.parseDouble(req.query("user_lat", "0"));
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new ApiError(BAD_LOCATION, "定位不正确");
        JSONObject nearest = null;
        int best = 50000;
        for (JSONObject place : req.store().list("places")) {
            int metres = PoiRoutes.metres(lat, lng, place.getDoubleValue("lat"), place.getDoubleValue("lng"));
            if (metres <= best) {
                nearest = place;
                best = metres;
            }
        }
        if (nearest != null) viewer.put("user_city_name", nearest.getString("cityName"));
        return "";
    }

    /** An article post as the web page its post_link and share card point at. */
    static Object article(Request req) {
        JSONObject post = post(req);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(post.getString("post_title"))
                + "</title></head><body><h1>" + escape(post.getString("post_title")) + "</h1><p>"
                + escape(post.getString("post_desc")) + "</p></body></html>";
        return new Router.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A notice's extras about a post: its first image and one more field. */
    static JSONObject extras(Store store, JSONObject post, String key, String value) {
        JSONObject extras = new JSONObject(true);
        JSONArray images = post.getJSONArray("post_images");
        if (images != null && !images.isEmpty()) extras.put("post_image", url(store, images.getString(0)));
        extras.put(key, value);
        return extras;
    }
}
