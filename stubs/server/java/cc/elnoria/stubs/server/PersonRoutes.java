// Stand-in for the app server's person and settings API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The me tab, a person's page and profile, follows, orders, activity tickets, the door-lock
 * password, and the account settings (password, phone, logout).
 *
 * Follows are the store's "favorites" (FavoriteResponseJE records: favorite_owner_user_id follows
 * favorite_liked_user_id while favorite_status is "1"). Toward another user the app reads the
 * relation as a favorite_status of its own: "0" none, "1" they follow me, "2" I follow them, "3"
 * both; the follow answer and the user records handed out carry that. A user record handed out
 * (profile) gets the counts (favorite_count: fans, attention_count: follows, post_reaction_count:
 * likes of the user's posts, "post_reactions"), the relation to the asking user, the homepage
 * photos (the user's "stories" with story_homepage "1"), the area names of its province and city
 * ids ("areas") and the tag_names of its user_interests ("tags").
 */
public final class PersonRoutes implements Routes {
    static final int BAD_PASSWORD = 1401, TAKEN = 1402, BAD_TOKEN = 1403, SELF = 1404;

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("mine", PersonRoutes::mine);
        api.post("favorite", PersonRoutes::follow);
        api.get("favorite/{user_id}/user", req -> related(req, "favorite_liked_user_id", "favorite_owner_user_id"));
        api.get("user/{user_id}/attention", req -> related(req, "favorite_owner_user_id", "favorite_liked_user_id"));
        api.get("user/{user_id}/post", req -> posts(req, false));
        api.get("user/{user_id}/album", req -> posts(req, true));
        api.get("user/{user_id}/page", PersonRoutes::pages);
        api.post("story", PersonRoutes::addStory);
        api.patch("story/{id}", PersonRoutes::updateStory);
        api.get("area", req -> req.store().list("areas"));
        api.get("alltag", PersonRoutes::tagCategories);
        api.get("user/{user_id}/appointment", PersonRoutes::appointments);
        api.get("user/appointment/{appointment_id}", PersonRoutes::appointment);
        api.get("user/{user_id}/event", PersonRoutes::tickets);
        api.post("lock/send_captcha", PersonRoutes::lockCaptcha);
        api.post("lock/captcha_verify", PersonRoutes::lockToken);
        api.post("user/{user_id}/lock/{lock_id}/modify_password", PersonRoutes::lockPassword);

        api.post("auth/verify_password", req -> {
            checkPassword(req, req.requireUser());
            return "";
        });
        api.patch("auth/modify_password/{id}", PersonRoutes::modifyPassword);
        api.post("auth/pre_modify_phone", PersonRoutes::preModifyPhone);
        api.patch("auth/modify_phone", PersonRoutes::modifyPhone);
        api.get("auth/logout", req -> {
            req.requireUser();
            req.store().revokeToken(req.bearer());
            return "";
        });
    }

    // ---- the me tab ----

    /**
     * The me tab's summary (MimeResponse) of the signed-in user: wallet balance and the coin count
     * from the user record (0 without), coupons held and usable ("coupons", coupon_status "2";
     * the coupon list reads "1" as used and "3" as invalid), unpaid bills ("bills", bill_status
     * "1"), the membership's logo; the wallet is open to checked-in residents.
     */
    static Object mine(Request req) {
        JSONObject user = req.userOrGuest();
        String id = user.getString("user_id");
        JSONObject mine = new JSONObject(true);
        mine.put("balance", user.getString("user_balance") == null ? "0.00" : user.getString("user_balance"));
        mine.put("allow_consume", "1".equals(user.getString("user_checkin")));
        mine.put("coupon_count", String.valueOf(count(req.store().list("coupons"), "coupon_user_id", id, "coupon_status", "2")));
        mine.put("unpaid_reddot", count(req.store().list("bills"), "bill_user_id", id, "bill_status", "1"));
        mine.put("u_coin", user.getString("user_u_coin") == null ? "0" : user.getString("user_u_coin"));
        JSONArray memberships = user.getJSONArray("memberships");
        if (memberships != null && !memberships.isEmpty()) mine.put("membership_icon", memberships.getJSONObject(0).getString("logo_image"));
        return mine;
    }

    static int count(List<JSONObject> records, String userKey, String userId, String statusKey, String status) {
        int n = 0;
        for (JSONObject r : records) {
            if (userId.equals(r.getString(userKey)) && status.equals(r.getString(statusKey))) n++;
        }
        return n;
    }

    // ---- follows ----

    /** Follows favorite_liked_user_id, or stops following; answers the record with the new relation. */
    static Object follow(Request req) {
        JSONObject owner = req.requireUser();
        Store store = req.store();
        String ownerId = owner.getString("user_id"), likedId = req.value("favorite_liked_user_id");
        if (store.user(likedId) == null) throw ApiError.notFound("用户");
        if (ownerId.equals(likedId)) throw new ApiError(SELF, "不能关注自己");
        JSONObject favorite = null;
        for (JSONObject f : store.list("favorites")) {
            if (ownerId.equals(f.getString("favorite_owner_user_id")) && likedId.equals(f.getString("favorite_liked_user_id"))) favorite = f;
        }
        if (favorite == null) {
            favorite = new JSONObject(true);
            favorite.put("favorite_owner_user_id", ownerId);
            favorite.put("favorite_liked_user_id", likedId);
            favorite.put("favorite_status", "0");
            favorite.put("favorite_created_at", Store.now());
            store.add("favorites", "favorite_id", favorite);
        }
        favorite.put("favorite_status", "1".equals(favorite.getString("favorite_status")) ? "0" : "1");
        favorite.put("favorite_updated_at", Store.now());
        JSONObject answer = new JSONObject(true);
        answer.putAll(favorite);
        answer.put("favorite_status", relation(store, ownerId, likedId));
        return answer;
    }

    static boolean follows(Store store, String ownerId, String likedId) {
        for (JSONObject f : store.list("favorites")) {
            if (Objects.equals(ownerId, f.getString("favorite_owner_user_id")) && Objects.equals(likedId, f.getString("favorite_liked_user_id"))
                    && "1".equals(f.getString("favorite_status"))) return true;
        }
        return false;
    }

    /** The relation of a user toward another: 1 when the other follows them, plus 2 when they follow the other. */
    static String relation(Store store, String userId, String otherId) {
        return String.valueOf((follows(store, otherId, userId) ? 1 : 0) + (follows(store, userId, otherId) ? 2 : 0));
    }

    /**
     * The user_id's fans (key the followed side, other the follower) or follows (the reverse),
     * newest first, each as the asking user sees them.
     */
    static Object related(Request req, String key, String other) {
        JSONObject viewer = req.requireUser();
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject f : req.store().list("favorites")) {
            JSONObject user = req.store().user(f.getString(other));
            if (req.param("user_id").equals(f.getString(key)) && "1".equals(f.getString("favorite_status")) && user != null) {
                users.add(0, profile(req.store(), viewer, user));
            }
        }
        return Crud.page(users, req);
    }

    /** A user record as the viewer sees it (see the class comment); the stored record is left as it is. */
    public static JSONObject profile(Request req, JSONObject user) {
        return profile(req.store(), req.user(), user);
    }

    static JSONObject profile(Store store, JSONObject viewer, JSONObject user) {
        String id = user.getString("user_id");
        JSONObject view = new JSONObject(true);
        view.putAll(user);
        int fans = 0, follows = 0;
        for (JSONObject f : store.list("favorites")) {
            if (!"1".equals(f.getString("favorite_status"))) continue;
            if (id.equals(f.getString("favorite_liked_user_id"))) fans++;
            if (id.equals(f.getString("favorite_owner_user_id"))) follows++;
        }
        view.put("favorite_count", String.valueOf(fans));
        view.put("attention_count", String.valueOf(follows));
        int reactions = 0;
        for (JSONObject post : postsOf(store, id)) reactions += reactionsOf(store, post);
        view.put("post_reaction_count", String.valueOf(reactions));
        if (viewer != null && !id.equals(viewer.getString("user_id"))) {
            view.put("favorite_status", relation(store, viewer.getString("user_id"), id));
        }
        JSONArray homepage = new JSONArray();
        for (JSONObject story : store.list("stories")) {
            if (id.equals(story.getString("story_user_id")) && "1".equals(story.getString("story_homepage"))) homepage.add(story);
        }
        view.put("homepage", homepage);
        putArea(store, view, "area_name", user.getString("user_province_id"), user.getString("user_city_id"));
        putArea(store, view, "hometown_area_name", user.getString("user_hometown_province_id"), user.getString("user_hometown_city_id"));
        String interests = user.getString("user_interests");
        if (interests != null && !interests.isEmpty()) {
            JSONArray names = new JSONArray();
            for (String tagId : interests.split(",")) {
                JSONObject tag = store.find("tags", "id", tagId.trim());
                if (tag != null) names.add(tag);
            }
            view.put("tag_names", names);
        }
        return view;
    }

    /** Names the province and city of the ids ({province_name, city_name}) when the province is known. */
    static void putArea(Store store, JSONObject view, String key, String provinceId, String cityId) {
        JSONObject province = store.find("areas", "province_id", provinceId);
        if (province == null) return;
        JSONObject names = new JSONObject(true);
        names.put("province_name", province.getString("province_name"));
        for (Object city : province.getJSONArray("cities")) {
            if (Objects.equals(cityId, ((JSONObject) city).getString("city_id"))) names.put("city_name", ((JSONObject) city).getString("city_name"));
        }
        view.put(key, names);
    }

    // ---- posts, pages, homepage photos ----

    /**
     * The posts a user published ("posts", by post_user_id), newest first, as PostResponse records
     * with their publisher, like count and image URLs; the album keeps the image and video posts.
     */
    static Object posts(Request req, boolean album) {
        JSONObject viewer = req.requireUser();
        JSONObject author = req.store().user(req.param("user_id"));
        if (author == null) throw ApiError.notFound("用户");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : postsOf(req.store(), req.param("user_id"))) {
            if (!album || "image".equals(post.getString("post_type")) || "video".equals(post.getString("post_type"))) {
                JSONObject view = new JSONObject(true);
                view.putAll(post);
                view.put("user_publisher", profile(req.store(), viewer, author));
                view.put("reactions_count", reactionsOf(req.store(), post));
                int comments = 0;
                for (JSONObject c : req.store().list("post_comments")) {
                    if (post.getString("post_id").equals(c.getString("comment_post_id"))) comments++;
                }
                view.put("comments_count", comments);
                JSONArray images = new JSONArray();
                if (post.getJSONArray("post_images") != null) {
                    for (Object image : post.getJSONArray("post_images")) images.add(req.store().mediaUrl(String.valueOf(image)));
                }
                view.put("post_images", images);
                posts.add(0, view);
            }
        }
        return Crud.page(posts, req);
    }

    static int reactionsOf(Store store, JSONObject post) {
        int n = 0;
        for (JSONObject r : store.list("post_reactions")) {
            if (post.getString("post_id").equals(r.getString("reaction_post_id"))) n++;
        }
        return n;
    }

    static List<JSONObject> postsOf(Store store, String userId) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.list("posts")) {
            if ("user".equals(post.getString("postable_type")) && userId.equals(post.getString("post_user_id"))) posts.add(post);
        }
        return posts;
    }

    /** The pages a user subscribes to ("page_users" {page_id, user_id} of "pages"), last subscribed first. */
    static Object pages(Request req) {
        req.requireUser();
        List<JSONObject> pages = new ArrayList<>();
        for (JSONObject subscription : req.store().list("page_users")) {
            JSONObject page = req.store().find("pages", "page_id", subscription.getString("page_id"));
            if (req.param("user_id").equals(subscription.getString("user_id")) && page != null) pages.add(0, page);
        }
        return Crud.page(pages, req);
    }

    /** A photo story of the signed-in user (StoryResponseJE); story_homepage "1" puts it on the homepage. */
    static Object addStory(Request req) {
        JSONObject user = req.requireUser();
        String photo = req.value("story_photo");
        if (photo == null || photo.isEmpty() || "qiniu:".equals(photo)) throw new ApiError(400, "图片上传失败");
        JSONObject story = new JSONObject(true);
        story.put("story_user_id", user.getString("user_id"));
        story.put("story_photo", req.store().mediaUrl(photo));
        story.put("story_description", req.value("story_description"));
        story.put("story_homepage", "1".equals(req.value("story_homepage")) ? "1" : "0");
        story.put("story_created_at", Store.now());
        story.put("story_updated_at", Store.now());
        return req.store().add("stories", "story_id", story);
    }

    /** Changes the photo, description or homepage flag of one of the signed-in user's stories. */
    static Object updateStory(Request req) {
        JSONObject user = req.requireUser();
        JSONObject story = req.store().find("stories", "story_id", req.param("id"));
        if (story == null) throw ApiError.notFound("故事");
        if (!user.getString("user_id").equals(story.getString("story_user_id"))) throw ApiError.forbidden();
        for (String key : new String[]{"story_photo", "story_description", "story_homepage"}) {
            String value = req.value(key);
            if (value != null) story.put(key, req.store().mediaUrl(value));
        }
        story.put("story_updated_at", Store.now());
        return story;
    }

    /** The tag categories (AllTagResponseJE {name, value}): "tag_categories" naming ids of "tags". */
    static Object tagCategories(Request req) {
        List<JSONObject> categories = new ArrayList<>();
        for (JSONObject category : req.store().list("tag_categories")) {
            JSONArray tags = new JSONArray();
            for (Object id : category.getJSONArray("tag_ids")) {
                JSONObject tag = req.store().find("tags", "id", String.valueOf(id));
                if (tag != null) tags.add(tag);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("name", category.getString("name"));
            answer.put("value", tags);
            categories.add(answer);
        }
        return categories;
    }

    // ---- orders (room-viewing appointments) and activity tickets ----

    /** The signed-in user's appointments with appointment_is_finished as asked, newest first. */
    static Object appointments(Request req) {
        JSONObject user = req.requireSelf("user_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : req.store().list("appointments")) {
            if (user.getString("user_id").equals(a.getString("appointment_user_id"))
                    && req.query("appointment_is_finished", "0").equals(finished(a))) found.add(0, appointmentView(req.store(), a));
        }
        return found;
    }

    static Object appointment(Request req) {
        JSONObject user = req.requireUser();
        JSONObject a = req.store().find("appointments", "appointment_id", req.param("appointment_id"));
        if (a == null) throw ApiError.notFound("预约");
        if (!user.getString("user_id").equals(a.getString("appointment_user_id"))) throw ApiError.forbidden();
        return appointmentView(req.store(), a);
    }

    static String finished(JSONObject appointment) {
        return "1".equals(appointment.getString("appointment_is_finished")) ? "1" : "0";
    }

    /** An appointment (AppointmentResponse) with its complex ("complexes") and the status texts the app shows. */
    static JSONObject appointmentView(Store store, JSONObject a) {
        JSONObject view = new JSONObject(true);
        JSONObject complex = store.find("complexes", "complex_id", a.getString("appointment_complex_id"));
        if (complex != null) {
            view.put("complex", complex);
            for (String key : new String[]{"complex_name", "complex_address", "complex_latitude", "complex_longtitude", "complex_appointment_contact"}) {
                view.put(key, complex.get(key));
            }
        }
        view.putAll(a);
        view.put("appointment_is_finished", finished(a));
        if ("1".equals(finished(a))) {
            view.putIfAbsent("appointment_app_title", "已完成");
            view.putIfAbsent("appointment_app_content", "看房已结束，欢迎再次预约");
        } else {
            view.putIfAbsent("appointment_app_title", "待看房");
            String visit = a.getString("appointment_visit_time");
            view.putIfAbsent("appointment_app_content", "看房时间：" + (visit == null || visit.isEmpty() ? "待确认" : visit));
        }
        return view;
    }

    /**
     * The signed-in user's activity tickets ("event_tickets", ActivityResponseJE records), newest
     * first, their banner and links as URLs.
     */
    static Object tickets(Request req) {
        JSONObject user = req.requireSelf("user_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : req.store().list("event_tickets")) {
            if (user.getString("user_id").equals(t.getString("ticket_user_id"))) found.add(0, NoticeRoutes.renderEvent(req.store(), t));
        }
        return Crud.page(found, req);
    }

    // ---- the door-lock password ----

    /** Sends a code to the signed-in user's own phone (the query's mobile). */
    static Object lockCaptcha(Request req) {
        JSONObject user = req.requireUser();
        if (!Objects.equals(user.getString("user_phone"), req.value("mobile"))) throw new ApiError(AccountRoutes.BAD_PHONE, "手机号与账号不符");
        req.store().sendCaptcha(req.value("mobile"));
        return "";
    }

    /** Checks the code sent to the mobile; answers a one-time token for the lock change (ChangeLockPassword). */
    static Object lockToken(Request req) {
        JSONObject user = req.requireUser();
        AccountRoutes.useCaptcha(req, String.valueOf(req.value("mobile")));
        JSONObject token = new JSONObject(true);
        token.put("once_token_key", req.store().randomHex(4));
        token.put("once_token_scope", req.value("tag"));
        token.put("once_token", req.store().randomHex(16));
        token.put("user_id", user.getString("user_id"));
        req.store().add("lock_tokens", "once_token_key", token);
        return token;
    }

    /**
     * Sets the password of a lock of the signed-in user's current space, with a one-time token
     * (used up); the password is 6 digits. The lock's record in "locks" keeps it.
     */
    static Object lockPassword(Request req) {
        JSONObject user = req.requireSelf("user_id");
        String lockId = req.param("lock_id");
        JSONObject space = user.getJSONObject("current_space");
        JSONArray locks = space == null ? null : space.getJSONArray("lock_devices");
        if (locks == null || locks.stream().noneMatch(l -> lockId.equals(((JSONObject) l).getString("lock_id")))) throw ApiError.forbidden();
        JSONObject token = req.store().find("lock_tokens", "once_token_key", req.value("once_token_key"));
        if (token == null || !Objects.equals(token.getString("once_token"), req.value("once_token"))
                || !user.getString("user_id").equals(token.getString("user_id"))) throw new ApiError(BAD_TOKEN, "验证已失效，请重新获取验证码");
        String password = req.value("password");
        if (password == null || !password.matches("\\d{6}")) throw new ApiError(BAD_PASSWORD, "门锁密码为6位数字");
        req.store().remove("lock_tokens", "once_token_key", token.getString("once_token_key"));
        JSONObject lock = req.store().find("locks", "lock_id", lockId);
        if (lock == null) {
            lock = new JSONObject(true);
            lock.put("lock_id", lockId);
            req.store().add("locks", "lock_id", lock);
        }
        lock.put("lock_password", password);
        lock.put("lock_password_updated_at", Store.now());
        return "";
    }

    // ---- account settings ----

    static void checkPassword(Request req, JSONObject user) {
        String password = req.value("user_password");
        if (password == null || !password.equals(req.store().password(user.getString("user_id")))) {
            throw new ApiError(BAD_PASSWORD, "密码错误");
        }
    }

    /** Changes the password: the old one (user_password) must match, the new one twice. */
    static Object modifyPassword(Request req) {
        JSONObject user = req.requireSelf("id");
        checkPassword(req, user);
        String password = req.value("new_password");
        if (!Objects.equals(password, req.value("confirm_password"))) throw new ApiError(BAD_PASSWORD, "两次输入的密码不一致");
        AccountRoutes.choosePassword(req.store(), user, password);
        return "";
    }

    /** Before a phone change: checks the password and sends a code to the new number, which must be free. */
    static Object preModifyPhone(Request req) {
        JSONObject user = req.requireUser();
        checkPassword(req, user);
        String phone = freePhone(req, user);
        req.store().sendCaptcha(phone);
        return "";
    }

    /** Moves the signed-in user to the new number with the code sent to it. */
    static Object modifyPhone(Request req) {
        JSONObject user = req.requireUser();
        String phone = freePhone(req, user);
        AccountRoutes.useCaptcha(req, phone);
        user.put("user_phone", phone);
        user.put("user_updated_at", Store.now());
        return "";
    }

    static String freePhone(Request req, JSONObject user) {
        String phone = AccountRoutes.phone(req);
        JSONObject owner = req.store().userByPhone(phone);
        if (owner != null) throw new ApiError(TAKEN, owner == user ? "新手机号不能与原手机号相同" : "该手机号已被注册");
        return phone;
    }
}
