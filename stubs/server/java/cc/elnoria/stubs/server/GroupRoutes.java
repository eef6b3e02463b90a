// Stand-in for the app server's group API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.ChatServerTestHook;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups (GroupResponseJE records in "groups", keyed by ypgroup_id; id is the chat group's id).
 * As the real server keeps its groups on the chat server, each group is also a group of the chat
 * stand-in: POST group makes it there (ChatServerTestHook.createGroup), DELETE group/{ypId}
 * dissolves it, and the members are always read from there (ChatServerTestHook.groupMembers), as
 * the app adds, removes, joins and leaves through the chat SDK. The seeded groups (their "members"
 * are the first members) are made on the chat server when the server starts.
 *
 * An answer is the record with members (the chat group's, owner left out), affiliations_count
 * (the owner counted), the owner's owner_nickname, user_nickname and user_avatar, and in_group
 * ("1" when the signed-in user is in); group/{ypId} and easemob/{hxId}/group also hold
 * affiliations_info, the user records of the first limit members, the owner first. Only the owner
 * changes or dissolves a group.
 */
public final class GroupRoutes implements Routes {
    static final int BAD_NAME = 2001, UNKNOWN_MEMBER = 2002;
    /** Fields PATCH group/{ypId} sets. */
    static final Set<String> EDITABLE = Set.of("name", "description", "ypgroup_checkin_only", "ypgroup_photo_url");

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.post("group", GroupRoutes::create);
        api.get("group/{ypId}", req -> answer(req, byYpId(req), limit(req)));
        api.patch("group/{ypId}", GroupRoutes::update);
        api.delete("group/{ypId}", GroupRoutes::dissolve);
        api.get("easemob/{hxId}/group", GroupRoutes::byHxId);
        api.get("easemobs/{hxIds}/group", GroupRoutes::byHxIds);
    }

    /** Makes the seeded groups on the chat server. */
    @Override
    public void start(Store store) {
        for (JSONObject group : store.list("groups")) {
            List<String> members = new ArrayList<>();
            for (Object member : group.getJSONArray("members")) members.add(String.valueOf(member));
            ChatServerTestHook.createGroup(group.getString("id"), group.getString("name"), group.getString("owner"), members);
        }
    }

    /** Makes the group with the signed-in user as owner and the listed chat ids as members. */
    static Object create(Request req) {
        JSONObject user = req.requireUser();
        String owner = user.getString("user_easemob_id");
        String name = req.value("name");
        if (name == null || name.trim().isEmpty()) throw new ApiError(BAD_NAME, "请输入群名称");
        Set<String> members = new LinkedHashSet<>();
        JSONArray listed = req.body().getJSONArray("members");
        for (Object member : listed == null ? new JSONArray() : listed) {
            if (req.store().find("users", "user_easemob_id", String.valueOf(member)) == null) {
                throw new ApiError(UNKNOWN_MEMBER, "用户不存在");
            }
            if (!owner.equals(member)) members.add(String.valueOf(member));
        }
        JSONObject group = new JSONObject(true);
        group.put("id", req.store().newId());
        group.put("owner", owner);
        group.put("name", name.trim());
        group.put("description", req.value("description"));
        group.put("public", "0".equals(req.value("public")) ? "0" : "1");
        group.put("ypgroup_type", "0");
        group.put("ypgroup_photo_url", req.store().mediaUrl(req.value("ypgroup_photo_url")));
        group.put("ypgroup_checkin_only", "1".equals(req.value("ypgroup_checkin_only")) ? "1" : "0");
        group.put("ypgroup_city_id", req.value("ypgroup_city_id"));
        group.put("ypgroup_complex_id", req.value("ypgroup_complex_id"));
        group.put("ypgroup_created_at", Store.now());
        group.put("ypgroup_updated_at", Store.now());
        req.store().add("groups", "ypgroup_id", group);
        ChatServerTestHook.createGroup(group.getString("id"), group.getString("name"), owner, new ArrayList<>(members));
        return answer(req, group, 0);
    }

    /** The owner sets the editable fields the body names; the name can't be emptied. */
    static Object update(Request req) {
        JSONObject group = ownGroup(req);
        for (String key : req.body().keySet()) {
            if (!EDITABLE.contains(key)) continue;
            String value = req.body().getString(key);
            if ("name".equals(key) && (value == null || value.trim().isEmpty())) throw new ApiError(BAD_NAME, "请输入群名称");
            group.put(key, "ypgroup_photo_url".equals(key) ? req.store().mediaUrl(value) : value);
        }
        group.put("ypgroup_updated_at", Store.now());
        return answer(req, group, 0);
    }

    /** The owner dissolves the group: gone from the chat server and the store. */
    static Object dissolve(Request req) {
        JSONObject group = ownGroup(req);
        ChatServerTestHook.destroyGroup(group.getString("id"));
        req.store().remove("groups", "ypgroup_id", group.getString("ypgroup_id"));
        return "";
    }

    static Object byHxId(Request req) {
        JSONObject group = req.store().find("groups", "id", req.param("hxId"));
        if (group == null) throw ApiError.notFound("群");
        return answer(req, group, limit(req));
    }

    /** The groups of the chat ids (comma separated) that exist, in that order, up to limit. */
    static Object byHxIds(Request req) {
        req.requireUser();
        List<JSONObject> groups = new ArrayList<>();
        for (String id : req.param("hxIds").split(",")) {
            JSONObject group = req.store().find("groups", "id", id.trim());
            if (group != null) groups.add(answer(req, group, 0));
        }
        return req.query("limit") == null ? groups : Crud.page(groups, req);
    }

    // ---- helpers (SearchRoutes uses them too) ----

    static JSONObject byYpId(Request req) {
        JSONObject group = req.store().find("groups", "ypgroup_id", req.param("ypId"));
        if (group == null) throw ApiError.notFound("群");
        return group;
    }

    /** The group of {ypId}, which the signed-in user must own (403 otherwise). */
    static JSONObject ownGroup(Request req) {
        JSONObject user = req.requireUser();
        JSONObject group = byYpId(req);
        if (!group.getString("owner").equals(user.getString("user_easemob_id"))) {
            throw new ApiError(403, 403, "只有群主可以操作");
        }
        return group;
    }

    static int limit(Request req) {
        String limit = req.query("limit", "0");
        return limit.matches("\\d+") ? Integer.parseInt(limit) : 0;
    }

    /** The group as the app reads it (see the class comment), with up to limit affiliations_info. */
    static JSONObject answer(Request req, JSONObject group, int limit) {
        List<String> members = ChatServerTestHook.groupMembers(group.getString("id"));
        if (members == null) throw ApiError.notFound("群");
        JSONObject answer = new JSONObject(true);
        answer.putAll(group);
        answer.put("members", new ArrayList<>(members.subList(1, members.size())));
        answer.put("affiliations_count", members.size());
        JSONObject owner = req.store().find("users", "user_easemob_id", group.getString("owner"));
        if (owner != null) {
            answer.put("owner_nickname", owner.getString("user_nickname"));
            answer.put("user_nickname", owner.getString("user_nickname"));
            answer.put("user_avatar", owner.getString("user_avatar"));
        }
        JSONObject user = req.user();
        answer.put("in_group", user != null && members.contains(user.getString("user_easemob_id")) ? "1" : "0");
        if (limit > 0) {
            JSONArray info = new JSONArray();
            for (String member : members.subList(0, Math.min(limit, members.size()))) {
                JSONObject contact = req.store().find("users", "user_easemob_id", member);
                if (contact != null) info.add(contact);
            }
            answer.put("affiliations_info", info);
        }
        return answer;
    }
}
