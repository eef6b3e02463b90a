// Stand-in for the red-packet server and the app server's red-packet sign (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Red packets. The app's server signs its user for the red-packet SDK (GET v_2/auth/redpack:
 * partner, sign, timestamp); the SDK trades the sign for a token (POST redpacket/token/sign, the
 * user is the chat id), sent back as the x-auth-token header. A packet is sent in steps: an id
 * (generate-id), a bill paid through Alipay (app-pay answers the order string, whose notify_url
 * the Alipay stand-in calls once a test let the payment succeed; bill answers Status 1 when paid),
 * then send with the id and the paid bill. Money goes from and to the users' Alipay accounts, so
 * paying and receiving need one bound (auth-request, auth-confirm; else code 60201).
 * A packet: Type "" one-to-one, "rand" a group's lucky draw (Amount is the total, shares are
 * drawn as they are taken), "avg" equal shares, "member" one member of a group; the packet's
 * receipts are its takers. Field names are the SDK's (request/*Request.java).
 */
public final class RedPacketRoutes implements Routes {
    static final String PARTNER = "elnoria", SECRET = "rp-sign-stand-in";
    static final int BAD_TOKEN = -1, BAD_FIELD = 3001, NOT_FOUND = 3011, NOT_YOURS = 3012, TAKEN_OUT = 3013,
            ALREADY_TAKEN = 3014, UNPAID = 3020, NO_ALIPAY = 60201;
    static final BigDecimal CENT = new BigDecimal("0.01");

    @Override
    public void register(Router router) {
        router.under(StubServer.API, 0).get("auth/redpack", RedPacketRoutes::sign);

        Router rp = router.under(StubServer.RED_PACKET, "0000");
        rp.post("token/sign", RedPacketRoutes::token);
        rp.get("api/hongbao/settings", req -> {
            user(req);
            return req.store().list("redpacket_settings").get(0);
        });
        rp.post("api/hongbao/generate-id", req -> {
            JSONObject id = new JSONObject(true);
            id.put("ID", req.store().newId());
            id.put("user", user(req));
            return req.store().add("redpacket_ids", "ID", id);
        });
        rp.post("api/hongbao/alipay/rp/app-pay", RedPacketRoutes::appPay);
        rp.post("alipay/notify", RedPacketRoutes::paid);
        rp.get("api/hongbao/alipay/rp/bill", req -> {
            JSONObject bill = bill(req, req.query("trade_no"));
            return new JSONObject().fluentPut("Status", bill.getIntValue("Status"));
        });
        rp.post("api/hongbao/send", RedPacketRoutes::send);
        rp.get("api/hongbao/check", req -> {
            JSONObject packet = packet(req, req.query("id"));
            if (!user(req).equals(packet.getString("SenderDuid"))) throw new ApiError(NOT_FOUND, "红包不存在");
            return packet;
        });
        rp.post("api/hongbao/receive", RedPacketRoutes::receive);
        rp.get("api/hongbao/detail", RedPacketRoutes::detail);
        rp.get("api/hongbao/received", RedPacketRoutes::received);
        rp.get("api/hongbao/sent", RedPacketRoutes::sent);
        rp.post("log", req -> {
            req.store().list("redpacket_logs").add(new JSONObject().fluentPut("text", req.bodyText()));
            return "";
        });

        rp.get("api/hongbao/alipay/rp/auth-request", req -> {
            JSONObject request = new JSONObject(true);
            request.put("target_id", req.store().randomHex(8));
            request.put("user", user(req));
            req.store().list("redpacket_auth_requests").add(request);
            return new JSONObject().fluentPut("AuthStr", "apiname=com.alipay.account.auth&app_id=" + PARTNER
                    + "&target_id=" + request.getString("target_id") + "&sign=" + sha256(request.getString("target_id") + SECRET));
        });
        rp.post("api/hongbao/alipay/rp/auth-confirm", RedPacketRoutes::bindAlipay);
        rp.get("api/hongbao/alipay/rp/username", req -> {
            JSONObject account = req.store().find("redpacket_alipay", "user", user(req));
            return new JSONObject().fluentPut("Username", account == null ? "" : account.getString("Username"));
        });
        rp.delete("api/hongbao/alipay/rp/username", req -> {
            req.store().remove("redpacket_alipay", "user", user(req));
            return "";
        });
    }

    // ---- sign and token ----

    /** The app's server signs its signed-in user's chat id for the red-packet server. */
    static Object sign(Request req) {
        JSONObject user = req.requireUser();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject sign = new JSONObject(true);
        sign.put("partner", PARTNER);
        sign.put("sign", sha256(PARTNER + user.getString("user_easemob_id") + timestamp + SECRET));
        sign.put("timestamp", timestamp);
        return sign;
    }

    /** A token for the signed user; expiresIn is the epoch second it ends (two hours on). */
    static Object token(Request req) {
        String userId = req.value("user_id");
        if (!PARTNER.equals(req.value("partner")) || userId == null || userId.isEmpty()
                || !sha256(PARTNER + userId + req.value("timestamp") + SECRET).equals(req.value("sign"))) {
            throw new ApiError(BAD_TOKEN, "签名无效");
        }
        JSONObject token = new JSONObject(true);
        token.put("token", req.store().randomHex(16));
        token.put("expiresIn", System.currentTimeMillis() / 1000 + 7200);
        token.put("user", userId);
        return req.store().add("redpacket_tokens", "token", token);
    }

    /** The chat id the request's token belongs to. */
    static String user(Request req) {
        JSONObject token = req.store().find("redpacket_tokens", "token", req.header("x-auth-token"));
        if (token == null || token.getLongValue("expiresIn") < System.currentTimeMillis() / 1000) {
            throw new ApiError(BAD_TOKEN, "登录信息已失效，请重试");
        }
        return token.getString("user");
    }

    // ---- paying ----

    /** A bill of the amount and the Alipay order string that pays it. */
    static Object appPay(Request req) {
        BigDecimal amount = money(req.value("Amount"));
        String user = alipayUser(req);
        JSONObject bill = new JSONObject(true);
        bill.put("BillRef", "RP" + req.store().newId());
        bill.put("user", user);
        bill.put("Amount", amount.toPlainString());
        bill.put("Status", 0);
        req.store().add("redpacket_bills", "BillRef", bill);
        String orderInfo = "app_id=" + PARTNER + "&method=alipay.trade.app.pay&out_trade_no=" + bill.getString("BillRef")
                + "&total_amount=" + bill.getString("Amount") + "&subject=" + URLEncoder.encode("红包", StandardCharsets.UTF_8)
                + "&notify_url=" + URLEncoder.encode(req.store().host() + StubServer.RED_PACKET + "alipay/notify", StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject(true);
        answer.put("BillRef", bill.getString("BillRef"));
        answer.put("OrderInfo", orderInfo + "&sign=" + sha256(orderInfo + SECRET));
        return answer;
    }

    /** Alipay's notice of a payment: the bill of that trade and amount is paid. */
    static Object paid(Request req) {
        JSONObject bill = req.store().find("redpacket_bills", "BillRef", req.value("out_trade_no"));
        boolean ok = bill != null && "TRADE_SUCCESS".equals(req.value("trade_status"))
                && bill.getString("Amount").equals(req.value("total_amount"));
        if (ok) bill.put("Status", 1);
        return new Router.Raw(200, "text/plain", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject bill(Request req, String tradeNo) {
        JSONObject bill = req.store().find("redpacket_bills", "BillRef", tradeNo);
        if (bill == null || !user(req).equals(bill.getString("user"))) throw new ApiError(NOT_FOUND, "订单不存在");
        return bill;
    }

    // ---- packets ----

    /**
     * Sends a packet under a generated id with a paid bill of its total: one-to-one (Recipient),
     * or a group's (GroupId, Count, Type; "member" also names the Recipient). Each share lies
     * between the settings' MinMoney and SingleHbQuota, and a group packet holds at most
     * MaxCountForGroup shares.
     */
    static Object send(Request req) {
        String sender = user(req);
        JSONObject id = req.store().find("redpacket_ids", "ID", req.value("ID"));
        if (id == null || !sender.equals(id.getString("user")) || packet(req.store(), id.getString("ID")) != null) {
            throw new ApiError(BAD_FIELD, "红包编号无效");
        }
        JSONObject bill = bill(req, req.value("BillRef"));
        BigDecimal amount = money(req.value("Amount"));
        if (bill.getIntValue("Status") != 1 || bill.getBooleanValue("used")) throw new ApiError(UNPAID, "红包未支付");
        if (new BigDecimal(bill.getString("Amount")).compareTo(amount) != 0) throw new ApiError(BAD_FIELD, "金额与支付金额不符");
        String groupId = req.value("GroupId"), type = Objects.toString(req.value("Type"), "");
        int count = 1;
        if (groupId != null) {
            count = req.value("Count") != null && req.value("Count").matches("\\d{1,9}") ? Integer.parseInt(req.value("Count")) : 0;
            if (!List.of("rand", "avg", "member").contains(type)) throw new ApiError(BAD_FIELD, "红包类型无效");
            if ("member".equals(type) && count != 1) throw new ApiError(BAD_FIELD, "专属红包只有一个");
        } else if (!type.isEmpty()) {
            throw new ApiError(BAD_FIELD, "红包类型无效");
        }
        JSONObject settings = req.store().list("redpacket_settings").get(0);
        if (count < 1 || count > settings.getIntValue("MaxCountForGroup")) throw new ApiError(BAD_FIELD, "红包个数无效");
        BigDecimal share = amount.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
        if (share.compareTo(new BigDecimal(settings.getString("MinMoney"))) < 0
                || share.compareTo(new BigDecimal(settings.getString("SingleHbQuota"))) > 0
                || "avg".equals(type) && share.multiply(BigDecimal.valueOf(count)).compareTo(amount) != 0) {
            throw new ApiError(BAD_FIELD, "单个红包金额应在" + settings.getString("MinMoney") + "至" + settings.getString("SingleHbQuota") + "元之间");
        }
        if ((groupId == null || "member".equals(type)) && (req.value("Recipient") == null || req.value("Recipient").equals(sender))) {
            throw new ApiError(BAD_FIELD, "请选择领取人");
        }
        bill.put("used", true);
        JSONObject packet = new JSONObject(true);
        packet.put("ID", id.getString("ID"));
        packet.put("Type", type);
        packet.put("Amount", amount.toPlainString());
        packet.put("Count", count);
        packet.put("Message", req.value("Message"));
        packet.put("SenderDuid", sender);
        packet.put("SenderNickname", req.value("Nickname"));
        packet.put("SenderAvatar", req.value("Avatar"));
        packet.put("ReceiverDuid", Objects.toString(req.value("Recipient"), ""));
        packet.put("ReceiverNickname", Objects.toString(req.value("RecipientNickname"), ""));
        packet.put("ReceiverAvatar", Objects.toString(req.value("RecipientAvatar"), ""));
        packet.put("GroupId", Objects.toString(groupId, ""));
        packet.put("BillRef", bill.getString("BillRef"));
        packet.put("DateTime", Store.now());
        packet.put("receipts", new JSONArray());
        req.store().add("redpackets", "ID", packet);
        return new JSONObject().fluentPut("ID", packet.getString("ID"));
    }

    /**
     * Takes a share: a one-to-one or member packet only by its Recipient, a group's by anyone
     * once (the sender of an "avg" one not); the last share is what is left, a "rand" share is
     * drawn between 0.01 and twice the mean of what is left.
     */
    static Object receive(Request req) {
        String user = user(req);
        JSONObject packet = packet(req, req.value("ID"));
        String type = packet.getString("Type");
        JSONArray receipts = packet.getJSONArray("receipts");
        if (receipt(packet, user) != null) throw new ApiError(ALREADY_TAKEN, "你已领取过该红包");
        if (!packet.getString("ReceiverDuid").isEmpty() ? !user.equals(packet.getString("ReceiverDuid"))
                : "avg".equals(type) && user.equals(packet.getString("SenderDuid"))) {
            throw new ApiError(NOT_YOURS, "这个红包不是给你的");
        }
        if (receipts.size() >= packet.getIntValue("Count")) throw new ApiError(TAKEN_OUT, "手慢了，红包派完了");
        alipayUser(req);
        BigDecimal left = new BigDecimal(packet.getString("Amount")).subtract(taken(packet));
        int sharesLeft = packet.getIntValue("Count") - receipts.size();
        BigDecimal money = left;
        if (sharesLeft > 1 && "rand".equals(type)) {
            long most = Math.min(left.movePointRight(2).longValue() - (sharesLeft - 1),
                    left.movePointRight(2).longValue() * 2 / sharesLeft);
            money = BigDecimal.valueOf(ThreadLocalRandom.current().nextLong(1, Math.max(most, 1) + 1), 2);
        } else if (sharesLeft > 1) {
            money = left.divide(BigDecimal.valueOf(sharesLeft), 2, RoundingMode.DOWN);
        }
        JSONObject receipt = new JSONObject(true);
        receipt.put("UserId", user);
        receipt.put("Nickname", req.value("Nickname"));
        receipt.put("Avatar", req.value("Avatar"));
        receipt.put("Money", money.setScale(2, RoundingMode.DOWN).toPlainString());
        receipt.put("DateTime", Store.now());
        receipts.add(receipt);
        JSONObject answer = new JSONObject(true);
        answer.put("ID", packet.getString("ID"));
        answer.put("MyAmount", receipt.getString("Money"));
        answer.put("LandingPage", "");
        return answer;
    }

    /** The packet with its statistics (Status 1 once all is taken) and a page of its takers. */
    static Object detail(Request req) {
        String user = user(req);
        JSONObject packet = packet(req, req.query("id"));
        JSONArray receipts = packet.getJSONArray("receipts");
        boolean out = receipts.size() >= packet.getIntValue("Count");
        JSONObject best = out && "rand".equals(packet.getString("Type")) ? best(packet) : null;
        JSONObject statistics = new JSONObject(true);
        statistics.put("Taken", receipts.size());
        statistics.put("Total", packet.getIntValue("Count"));
        statistics.put("Amount", packet.getString("Amount"));
        statistics.put("TakenAmount", taken(packet).toPlainString());
        JSONObject mine = receipt(packet, user);
        statistics.put("MyAmount", mine == null ? "" : mine.getString("Money"));
        statistics.put("TimeLength", out ? timeLength(packet) : "");
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"ID", "Message", "SenderDuid", "SenderNickname", "SenderAvatar",
                "ReceiverDuid", "ReceiverNickname", "ReceiverAvatar", "Type"}) {
            info.put(key, packet.get(key));
        }
        info.put("Statistics", statistics);
        List<JSONObject> takers = new ArrayList<>();
        for (Object o : receipts) {
            JSONObject taker = new JSONObject(true);
            taker.putAll((JSONObject) o);
            taker.put("IsMaxAmount", o == best);
            takers.add(taker);
        }
        JSONObject group = new JSONObject(true);
        int offset = number(req.query("offset")), length = number(req.query("length"));
        group.put("Offset", offset);
        group.put("Length", length);
        group.put("List", takers.subList(Math.min(offset, takers.size()), Math.min(offset + length, takers.size())));
        JSONObject answer = new JSONObject(true);
        answer.put("Status", out ? 1 : 0);
        answer.put("Info", info);
        answer.put("RecipientsGroup", group);
        return answer;
    }

    /** The shares the user took, newest first: their count, total and how often the best. */
    static Object received(Request req) {
        String user = user(req);
        List<JSONObject> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        int best = 0;
        for (JSONObject packet : req.store().list("redpackets")) {
            JSONObject mine = receipt(packet, user);
            if (mine == null) continue;
            total = total.add(new BigDecimal(mine.getString("Money")));
            if (packet.getJSONArray("receipts").size() >= packet.getIntValue("Count")
                    && "rand".equals(packet.getString("Type")) && best(packet) == mine) best++;
            JSONObject row = new JSONObject(true);
            row.put("Avatar", packet.getString("SenderAvatar"));
            row.put("Nickname", packet.getString("SenderNickname"));
            row.put("Money", mine.getString("Money"));
            row.put("DateTime", mine.getString("DateTime"));
            row.put("ProductName", "");
            row.put("Type", packet.getString("Type"));
            list.add(0, row);
        }
        JSONObject answer = page(req, list, total);
        answer.put("MaxRedpacketCount", best);
        return answer;
    }

    /** The packets the user sent, newest first, with their count and total. */
    static Object sent(Request req) {
        String user = user(req);
        List<JSONObject> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject packet : req.store().list("redpackets")) {
            if (!user.equals(packet.getString("SenderDuid"))) continue;
            total = total.add(new BigDecimal(packet.getString("Amount")));
            JSONObject row = new JSONObject(true);
            row.put("Type", packet.getString("Type"));
            row.put("Money", packet.getString("Amount"));
            row.put("DateTime", packet.getString("DateTime"));
            row.put("TotalCount", packet.getIntValue("Count"));
            row.put("TakenCount", packet.getJSONArray("receipts").size());
            row.put("ProductName", "");
            list.add(0, row);
        }
        return page(req, list, total);
    }

    // ---- Alipay account ----

    /** The request's user, who must have bound an Alipay account (60201 asks the app to bind one). */
    static String alipayUser(Request req) {
        String user = user(req);
        if (req.store().find("redpacket_alipay", "user", user) == null) throw new ApiError(NO_ALIPAY, "请先授权绑定支付宝账户");
        return user;
    }

    /** Binds the Alipay account the user authorised after an auth-request of theirs. */
    static Object bindAlipay(Request req) {
        String user = user(req);
        boolean requested = req.store().list("redpacket_auth_requests").removeIf(r -> user.equals(r.getString("user")));
        String alipayUser = req.value("user_id"), code = req.value("auth_code");
        if (!requested || alipayUser == null || alipayUser.isEmpty() || code == null || code.isEmpty()) {
            throw new ApiError(BAD_FIELD, "支付宝授权失败");
        }
        req.store().remove("redpacket_alipay", "user", user);
        JSONObject account = new JSONObject(true);
        account.put("user", user);
        account.put("Username", alipayUser);
        req.store().add("redpacket_alipay", "user", account);
        return "";
    }

    // ---- helpers ----

    static JSONObject packet(Store store, String id) {
        return store.find("redpackets", "ID", id);
    }

    static JSONObject packet(Request req, String id) {
        JSONObject packet = packet(req.store(), id);
        if (packet == null) throw new ApiError(NOT_FOUND, "红包不存在");
        return packet;
    }

    static JSONObject receipt(JSONObject packet, String user) {
        for (Object o : packet.getJSONArray("receipts")) {
            if (user.equals(((JSONObject) o).getString("UserId"))) return (JSONObject) o;
        }
        return null;
    }

    static BigDecimal taken(JSONObject packet) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Object o : packet.getJSONArray("receipts")) sum = sum.add(new BigDecimal(((JSONObject) o).getString("Money")));
        return sum;
    }

    /** The largest share (the first of equal ones). */
    static JSONObject best(JSONObject packet) {
        JSONObject best = null;
        for (Object o : packet.getJSONArray("receipts")) {
            JSONObject r = (JSONObject) o;
            if (best == null || new BigDecimal(r.getString("Money")).compareTo(new BigDecimal(best.getString("Money"))) > 0) best = r;
        }
        return best;
    }

    /** How long the shares took to go, e.g. "45秒", "3分钟", "2小时". */
    static String timeLength(JSONObject packet) {
        JSONArray receipts = packet.getJSONArray("receipts");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = format.parse(packet.getString("DateTime"));
            Date end = format.parse(receipts.getJSONObject(receipts.size() - 1).getString("DateTime"));
            long seconds = (end.getTime() - start.getTime()) / 1000;
            return seconds < 60 ? seconds + "秒" : seconds < 3600 ? seconds / 60 + "分钟" : seconds / 3600 + "小时";
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A record list's page by offset and length, with the count and total of all of it. */
    static JSONObject page(Request req, List<JSONObject> list, BigDecimal total) {
        int offset = number(req.query("offset")), length = number(req.query("length"));
        JSONObject answer = new JSONObject(true);
        answer.put("Offset", offset);
        answer.put("Length", length);
        answer.put("RedpacketCount", list.size());
        answer.put("TotalAmount", total.toPlainString());
        answer.put("List", list.subList(Math.min(offset, list.size()), Math.min(offset + length, list.size())));
        return answer;
    }

    /** A positive amount of yuan with at most two decimals. */
    static BigDecimal money(String value) {
        try {
            BigDecimal amount = new BigDecimal(value);
            if (amount.signum() > 0 && amount.scale() <= 2) return amount.setScale(2);
        } catch (NumberFormatException | NullPointerException e) {
            // refused below
        }
        throw new ApiError(BAD_FIELD, "金额输入错误");
    }

    static int number(String value) {
        return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : 0;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
