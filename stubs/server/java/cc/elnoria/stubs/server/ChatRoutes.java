// Stand-in for the app server's contact API (part of the stand-in server): favourites and share targets.
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The users a user follows (PersonRoutes' "favorites", followed while favorite_status is "1";
 * POST favorite there follows and unfollows), read as the chat's contact list and share targets.
 * The chat users themselves are the accounts' "users" (their easemob lookups are AccountRoutes').
 */
public final class ChatRoutes implements Routes {
    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("user/{user_id}/favorite-list", ChatRoutes::favoriteList);
        api.get("user/{user_id}/favorite", ChatRoutes::shareTargets);
    }

    /**
     * The signed-in user's favourites as ContactFavoriteSortResponseJE groups {name, user}: one
     * group per initial of the nickname's pinyin, A to Z, then "#" for the rest; by pinyin within.
     */
    static Object favoriteList(Request req) {
        JSONObject self = req.selfOrGuest("user_id");
        Map<String, List<JSONObject>> groups = new TreeMap<>(Comparator.comparing((String name) -> name.equals("#")).thenComparing(name -> name));
        for (JSONObject user : favourites(req.store(), self)) {
            String initial = pinyin(user.getString("user_nickname")).substring(0, 1).toUpperCase(Locale.ROOT);
            groups.computeIfAbsent(initial.matches("[A-Z]") ? initial : "#", k -> new ArrayList<>()).add(user);
        }
        List<JSONObject> answer = new ArrayList<>();
        groups.forEach((name, users) -> {
            users.sort(Comparator.comparing(user -> pinyin(user.getString("user_nickname"))));
            JSONObject group = new JSONObject(true);
            group.put("name", name);
            group.put("user", users);
            answer.add(group);
        });
        return answer;
    }

    /**
     * Share targets (ContactFavoriteResponseJE): the signed-in user's favourites, and the other
     * users whose current space is in the complex complex_id (none without one).
     */
    static Object shareTargets(Request req) {
        JSONObject self = req.requireSelf("user_id");
        String complexId = req.query("complex_id", "");
        List<JSONObject> neighbours = new ArrayList<>();
        for (JSONObject user : req.store().list("users")) {
            JSONObject space = user.getJSONObject("current_space");
            if (user != self && !complexId.isEmpty() && space != null && complexId.equals(space.getString("space_complex_id"))) {
                neighbours.add(user);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("favorites", favourites(req.store(), self));
        answer.put("users", neighbours);
        return answer;
    }

    /** The users the user follows now, oldest first, with the relation toward them (PersonRoutes). */
    static List<JSONObject> favourites(Store store, JSONObject owner) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject favorite : store.list("favorites")) {
            JSONObject liked = store.user(favorite.getString("favorite_liked_user_id"));
            if (owner.getString("user_id").equals(favorite.getString("favorite_owner_user_id"))
                    && "1".equals(favorite.getString("favorite_status")) && liked != null) {
                JSONObject user = new JSONObject(true);
                user.putAll(liked);
                user.put("favorite_status", PersonRoutes.relation(store, owner.getString("user_id"), liked.getString("user_id")));
                users.add(user);
            }
        }
        return users;
    }

    /** A name in pinyin, letters kept as they are ("林薇" gives "linwei"). */
    static String pinyin(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            out.append(readings != null && readings.length > 0 ? readings[0].replaceAll("\\d", "") : String.valueOf(c).toLowerCase(Locale.ROOT));
        }
        return out.length() == 0 ? "#" : out.toString();
    }
}
