// Stand-in for the app server's account API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Accounts: SMS codes, logins (phone + code, account + password, third party), tokens,
 * registration steps, profile, interests, user lookups, and the seed lists they use (area codes,
 * tags, occupations, the app's latest version). Request fields are the app's keys (user_phone,
 * captcha, user_password ...); users are ContactResponseJE records, logins answer
 * LoginUserResponseJE {token, token_expire, token_refresh, geetest, rest_login, user}. A phone
 * number goes with its area code (user_code, kept on the user): the same digits under another
 * code are another user.
 *
 * A user's user_status is the registration step LoginHelper routes by: "0" set a password (a
 * phone number's first login), "2" fill in the base profile, "1" a seed user (pre-registered in
 * seed.json) who sets an account and password, "4" done (AccountHelper.isLoggedIn). Setting the
 * password moves 0 to 2, setting the profile 2 to 4, setting the account 1 to 4. "4" is the app's
 * own rule: AccountHelper.isLoggedIn and both login screens take only "4" as done, and LoginHelper
 * sends "3" (STATUS_LOGGED_IN) and "4" alike to the main screen, so no step here gives "3".
 */
public final class AccountRoutes implements Routes {
    static final int BAD_PHONE = 1001, BAD_CAPTCHA = 1002, BAD_LOGIN = 1003, BAD_PASSWORD = 1004,
            TAKEN = 1005, UNKNOWN = 1006;
    /** Fields PATCH user/{userId} leaves alone (they have their own routes or are the server's). */
    static final Set<String> FIXED = Set.of("user_id", "user_phone", "user_account", "user_is_account",
            "user_status", "user_easemob_id", "user_easemob_password", "user_created_at");

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.post("user/phone/send_captcha", req -> sendCaptcha(req, false));
        api.post("user/phone/send_voice_captcha", req -> sendCaptcha(req, false));
        api.post("auth/send_retrieve_captcha", req -> sendCaptcha(req, true));
        api.post("auth/send_retrieve_voice_captcha", req -> sendCaptcha(req, true));
        api.post("auth/third_send_captcha", AccountRoutes::thirdSendCaptcha);

        api.post("auth/phone/login", AccountRoutes::phoneLogin);
        api.post("auth/login", AccountRoutes::passwordLogin);
        api.get("auth/refresh", AccountRoutes::refresh);
        api.post("auth/retrieve_password", AccountRoutes::retrievePassword);
        api.post("auth/third_login", AccountRoutes::thirdLogin);
        api.post("auth/bind_user", AccountRoutes::bindUser);
        api.post("auth/bind_logined_user", AccountRoutes::bindSignedIn);
        api.post("auth/unbind_user", AccountRoutes::unbind);

        api.patch("user/set_password/{userId}", AccountRoutes::setPassword);
        api.patch("user/set_account/{userId}", AccountRoutes::setAccount);
        api.post("user/check_account", AccountRoutes::checkAccount);
        api.patch("user/set_profile/{userId}", AccountRoutes::setProfile);
        api.patch("user/set_interests/{userId}", AccountRoutes::setInterests);
        api.get("user/{userId}", AccountRoutes::getUser);
        api.patch("user/{userId}", AccountRoutes::updateUser);
        api.get("easemob/{hxId}/user", AccountRoutes::easemobUser);
        api.get("easemob/user/get", AccountRoutes::easemobUsers);

        api.get("tag", req -> req.store().list("tags"));
        api.get("areacode", req -> req.store().list("area_codes"));
        api.get("occupation", req -> req.store().list("occupations"));
        api.get("device", AccountRoutes::latestVersion);
    }

    // ---- SMS codes ----

    /** Sends a code to the phone; a password reset needs a registered number. */
    static Object sendCaptcha(Request req, boolean registeredOnly) {
        String phone = phone(req);
        if (registeredOnly && userByPhone(req, phone) == null) throw new ApiError(UNKNOWN, "该手机号尚未注册");
        req.store().sendCaptcha(phone);
        return "";
    }

    /**
     * Sends a code for binding a third-party account to a phone; answers, as a JSON text, the
     * user_status of that number's user ("0", a password is still to be set, for a new number).
     */
    static Object thirdSendCaptcha(Request req) {
        String phone = phone(req);
        req.store().sendCaptcha(phone);
        JSONObject user = userByPhone(req, phone);
        JSONObject answer = new JSONObject();
        answer.put("user_status", user == null ? "0" : user.getString("user_status"));
        return answer.toJSONString();
    }

    // ---- logins ----

    /** Logs in by phone and code; a number's first login registers a new user (status "0"). */
    static Object phoneLogin(Request req) {
        String phone = phone(req);
        useCaptcha(req, phone);
        JSONObject user = userByPhone(req, phone);
        return login(req.store(), user != null ? user : newUser(req, phone));
    }

    /** Logs in by account name (or phone number) and password. */
    static Object passwordLogin(Request req) {
        String account = req.value("user_account"), password = req.value("user_password");
        JSONObject user = null;
        for (JSONObject u : req.store().list("users")) {
            if (account != null && !account.isEmpty()
                    && (account.equals(u.getString("user_account")) || account.equals(u.getString("user_phone")))) user = u;
        }
        if (user == null || password == null || !password.equals(req.store().password(user.getString("user_id")))) {
            throw new ApiError(BAD_LOGIN, "账号或密码错误");
        }
        return login(req.store(), user);
    }

    /** Renews the Bearer token while within its refresh limit (it may have expired). */
    static Object refresh(Request req) {
        JSONObject token = req.store().refreshToken(req.bearer());
        if (token == null) throw ApiError.unauthorized();
        return answer(token, req.store().user(token.getString("user_id")));
    }

    /** Resets a registered phone's password with the code sent to it. */
    static Object retrievePassword(Request req) {
        String phone = phone(req);
        JSONObject user = userByPhone(req, phone);
        if (user == null) throw new ApiError(UNKNOWN, "该手机号尚未注册");
        useCaptcha(req, phone);
        choosePassword(req.store(), user, req.value("user_password"));
        return "";
    }

    /** Logs in the user a third-party account is bound to; an unbound one gets bind_status "0". */
    static Object thirdLogin(Request req) {
        JSONObject user = boundUser(req);
        if (user == null) {
            JSONObject answer = new JSONObject(true);
            answer.put("bind_status", "0");
            return answer;
        }
        return login(req.store(), user);
    }

    /**
     * Binds a third-party account to a phone (with the code sent to it) and logs in: a new number
     * becomes a user with the third party's nickname, avatar and gender; a password given is set
     * when the user has none.
     */
    static Object bindUser(Request req) {
        Store store = req.store();
        String phone = phone(req);
        useCaptcha(req, phone);
        JSONObject user = userByPhone(req, phone), bound = boundUser(req);
        if (bound != null && bound != user) throw new ApiError(TAKEN, "该第三方帐号已绑定其他手机号");
        if (user == null) {
            user = newUser(req, phone);
            user.put("user_nickname", req.value("user_rnickname"));
            user.put("user_avatar", store.mediaUrl(req.value("user_avatar")));
            user.put("user_gender", req.value("user_gender"));
        }
        String password = req.value("user_password");
        if (password != null && !password.isEmpty() && store.password(user.getString("user_id")) == null) {
            choosePassword(store, user, password);
        }
        bind(req, user);
        return login(store, user);
    }

    /** Binds a third-party account to the signed-in user. */
    static Object bindSignedIn(Request req) {
        JSONObject user = req.requireUser(), bound = boundUser(req);
        if (bound != null && bound != user) throw new ApiError(TAKEN, "该第三方帐号已绑定其他用户");
        bind(req, user);
        return "";
    }

    /** Removes the signed-in user's binding of that type. */
    static Object unbind(Request req) {
        JSONObject user = req.requireUser();
        String type = req.value("user_type");
        if (!thirdParts(user).removeIf(t -> Objects.equals(type, ((JSONObject) t).getString("user_type")))) {
            throw new ApiError(UNKNOWN, "未绑定该第三方帐号");
        }
        return "";
    }

    // ---- registration steps and profile ----

    static Object setPassword(Request req) {
        JSONObject user = req.requireSelf("userId");
        String password = req.value("user_password"), confirm = req.value("confirm_password");
        if (confirm != null && !confirm.equals(password)) throw new ApiError(BAD_PASSWORD, "两次输入的密码不一致");
        choosePassword(req.store(), user, password);
        return user;
    }

    /**
     * Sets the account name (unique) and password (kept when none is sent and the user has one);
     * a seed user is then done, and the account is checked (user_account_check "1").
     */
    static Object setAccount(Request req) {
        JSONObject user = req.requireSelf("userId");
        String account = checkAccountFree(req);
        if (req.value("user_password") != null || req.store().password(user.getString("user_id")) == null) {
            choosePassword(req.store(), user, req.value("user_password"));
        }
        user.put("user_account", account);
        user.put("user_is_account", "1");
        user.put("user_account_check", "1");
        step(user, "1", "4");
        return user;
    }

    /** Refuses an account name in use by another user; answers it when free. */
    static Object checkAccount(Request req) {
        return checkAccountFree(req);
    }

    static Object setProfile(Request req) {
        JSONObject user = req.requireSelf("userId");
        for (String key : new String[]{"user_avatar", "user_nickname", "user_birthday", "user_gender"}) {
            String value = req.value(key);
            if (value != null && !value.isEmpty()) user.put(key, req.store().mediaUrl(value));
        }
        user.put("user_updated_at", Store.now());
        step(user, "2", "4");
        return user;
    }

    /** Sets the interests (tag ids joined by commas) and the tag_names they stand for. */
    static Object setInterests(Request req) {
        JSONObject user = req.requireSelf("userId");
        List<String> ids = new ArrayList<>();
        JSONArray names = new JSONArray();
        for (String id : String.valueOf(req.value("user_interests")).split(",")) {
            if (id.trim().isEmpty() || "null".equals(id)) continue;
            JSONObject tag = req.store().find("tags", "id", id.trim());
            if (tag == null) throw new ApiError(UNKNOWN, "标签不存在");
            ids.add(id.trim());
            names.add(tag);
        }
        user.put("user_interests", String.join(",", ids));
        user.put("tag_names", names);
        return user;
    }

    static Object getUser(Request req) {
        req.requireUser();
        JSONObject user = req.store().user(req.param("userId"));
        if (user == null) throw ApiError.notFound("用户");
        return PersonRoutes.profile(req, user);
    }

    /** Sets the user_* fields the body names, except the fixed ones; upload keys become URLs. */
    static Object updateUser(Request req) {
        JSONObject user = req.requireSelf("userId");
        for (String key : req.body().keySet()) {
            if (key.startsWith("user_") && !FIXED.contains(key)) {
                Object value = req.body().get(key);
                user.put(key, value instanceof String ? req.store().mediaUrl((String) value) : value);
            }
        }
        user.put("user_updated_at", Store.now());
        return PersonRoutes.profile(req, user);
    }

    static Object easemobUser(Request req) {
        req.requireUser();
        JSONObject user = req.store().find("users", "user_easemob_id", req.param("hxId"));
        if (user == null) throw ApiError.notFound("用户");
        return PersonRoutes.profile(req, user);
    }

    /** The users of the chat ids in user_easemob_id (comma separated), up to limit. */
    static Object easemobUsers(Request req) {
        req.requireUser();
        List<JSONObject> users = new ArrayList<>();
        for (String id : req.query("user_easemob_id", "").split(",")) {
            JSONObject user = req.store().find("users", "user_easemob_id", id.trim());
            if (user != null) users.add(user);
        }
        return Crud.page(users, req);
    }

    /** The latest version record (UpdateResponseJE) for the device_platform asked for. */
    static Object latestVersion(Request req) {
        String platform = req.query("device_platform", "android");
        JSONObject latest = null;
        for (JSONObject version : req.store().list("devices")) {
            if (platform.equals(version.getString("device_platform"))) latest = version;
        }
        if (latest == null) throw ApiError.notFound("版本");
        return latest;
    }

    // ---- helpers ----

    /** The request's user_phone; refused unless it is 5 to 15 digits. */
    static String phone(Request req) {
        String phone = String.valueOf(req.value("user_phone")).replace(" ", "");
        if (!phone.matches("\\d{5,15}")) throw new ApiError(BAD_PHONE, "请输入正确的手机号");
        return phone;
    }

    /** An area code as sent or stored; none is "+86" (the seed users' numbers are at "+86"). */
    static String areaCode(String code) {
        return code == null || code.isEmpty() ? "+86" : code;
    }

    /** The user of the number under the request's area code (user_code), or null. */
    static JSONObject userByPhone(Request req, String phone) {
        String code = areaCode(req.value("user_code"));
        for (JSONObject user : req.store().list("users")) {
            if (phone.equals(user.getString("user_phone")) && code.equals(areaCode(user.getString("user_code")))) return user;
        }
        return null;
    }

    static void useCaptcha(Request req, String phone) {
        if (!req.store().useCaptcha(phone, req.value("captcha"))) throw new ApiError(BAD_CAPTCHA, "验证码错误");
    }

    /** Sets a password of at least 6 characters; a user at the password step goes on to the profile. */
    static void choosePassword(Store store, JSONObject user, String password) {
        if (password == null || password.length() < 6) throw new ApiError(BAD_PASSWORD, "密码至少6位");
        store.setPassword(user.getString("user_id"), password);
        step(user, "0", "2");
    }

    static String checkAccountFree(Request req) {
        String account = req.value("user_account");
        if (account == null || account.trim().isEmpty()) throw new ApiError(BAD_LOGIN, "请输入账号");
        JSONObject owner = req.store().find("users", "user_account", account);
        JSONObject self = req.user();
        if (owner != null && owner != self) throw new ApiError(TAKEN, "该账号已被使用");
        return account;
    }

    static void step(JSONObject user, String from, String to) {
        if (from.equals(user.getString("user_status"))) user.put("user_status", to);
    }

    static JSONObject newUser(Request req, String phone) {
        Store store = req.store();
        JSONObject user = new JSONObject(true);
        String id = store.newId();
        user.put("user_id", id);
        user.put("user_phone", phone);
        user.put("user_code", areaCode(req.value("user_code")));
        user.put("user_account", "");
        user.put("user_is_account", "0");
        user.put("user_nickname", "");
        user.put("user_avatar", "");
        user.put("user_gender", "0");
        user.put("user_birthday", "");
        user.put("user_interests", "");
        user.put("tag_names", new JSONArray());
        user.put("third_part", new JSONArray());
        user.put("user_status", "0");
        user.put("user_easemob_id", "w" + id);
        user.put("user_easemob_password", store.randomHex(10));
        user.put("user_created_at", Store.now());
        return store.add("users", "user_id", user);
    }

    /** The user bound to the request's third-party account (user_type with user_ruid or user_union_id). */
    static JSONObject boundUser(Request req) {
        String type = req.value("user_type"), ruid = req.value("user_ruid"), union = req.value("user_union_id");
        for (JSONObject user : req.store().list("users")) {
            for (Object o : thirdParts(user)) {
                JSONObject t = (JSONObject) o;
                if (Objects.equals(type, t.getString("user_type")) && (Objects.equals(ruid, t.getString("user_ruid"))
                        || union != null && !union.isEmpty() && union.equals(t.getString("user_union_id")))) return user;
            }
        }
        return null;
    }

    /** Binds the request's third-party account to the user (replacing one of the same type). */
    static void bind(Request req, JSONObject user) {
        String type = req.value("user_type");
        JSONArray parts = thirdParts(user);
        parts.removeIf(t -> Objects.equals(type, ((JSONObject) t).getString("user_type")));
        JSONObject part = new JSONObject(true);
        part.put("user_type", type);
        part.put("user_ruid", req.value("user_ruid"));
        part.put("user_union_id", req.value("user_union_id"));
        part.put("user_rnickname", req.value("user_rnickname"));
        parts.add(part);
    }

    /** The user's bindings (ThirdPartResponse records), created empty when missing. */
    static JSONArray thirdParts(JSONObject user) {
        if (user.getJSONArray("third_part") == null) user.put("third_part", new JSONArray());
        return user.getJSONArray("third_part");
    }

    static JSONObject login(Store store, JSONObject user) {
        return answer(store.issueToken(user.getString("user_id")), user);
    }

    /** A LoginUserResponseJE: the token, its limits, and the user. */
    static JSONObject answer(JSONObject token, JSONObject user) {
        JSONObject answer = new JSONObject(true);
        answer.put("token", token.getString("token"));
        answer.put("token_expire", token.getLongValue("token_expire"));
        answer.put("token_refresh", token.getLongValue("token_refresh"));
        answer.put("geetest", 0);
        answer.put("rest_login", 0);
        answer.put("user", user);
        return answer;
    }
}
