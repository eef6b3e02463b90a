// Stand-in for the app server's VIP, wallet, coupon and bill API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * VIP and wallet: memberships and their benefits, the wallet (balance on the user record as
 * user_balance, its recharge products and bonus strategies, transactions), the pay password,
 * coupons, coins, QR codes, and bills with their payment.
 *
 * Bills ("bills": bill_user_id, bill_type, bill_title, bill_amount, bill_status "1" unpaid,
 * "3" paid, "6" closed once bill_pay_closed_at has passed, merchant, products, and for contract
 * bills bill_payments [{payment_id, label, amount}], the ids the bill page hands the app) are paid
 * whole: bill_amount less the coupons applied. A coupon of
 * the user ("coupons": coupon_status "2" usable, "1" used, "3" invalid) applies when its
 * coupon_reach is within the bill's price before coupons, its coupon_pay_method (if any) is among
 * the chosen pay methods, and no other bill of the same payment took it; coupons add up, down
 * to 0.00.
 *
 * Paying: the wallet (walletPay) needs the pay password, sent encrypted by the app's AesCodec
 * under the cipher token last issued to the user (AES/CBC, key = first 16 bytes of SHA-256 of the
 * token, Base64 of IV + cipher text); a wallet-only payment needs the balance and is settled at
 * once. Alipay and WeChat pay (alone, or for what the balance leaves) make a pending payment: the
 * Alipay answer is an order string whose notify_url is POST /stub/alipay/notify, which the
 * Alipay stand-in calls when a payment succeeds; WeChat's never comes back here (no WeChat app).
 * Settling marks the bills paid, uses their coupons, takes the wallet part (a "3" transaction)
 * and applies what a bill buys: a membership (type "17"), or a recharge (type "20": price plus
 * the strategy's cash back, "1" and "2" transactions, and the membership a GiveVIP bonus names).
 *
 * The merchant's side of the member QR code: POST /stub/merchant/charge {oid, title, amount}
 * bills the code's owner and sends the "bill" message to "users:ID" on the notifications socket.
 */
public final class VipRoutes implements Routes {
    static final int BAD_CAPTCHA = 2001, BAD_PASSWORD = 2002, BAD_STATE = 2003, BAD_COUPON = 2004,
            NO_BALANCE = 2005, BAD_CODE = 2006, BAD_PHONE = 2007;
    static final String UNPAID = "1", PAID = "3", CLOSED = "6", TYPE_VIP = "17", TYPE_RECHARGE = "20";
    static final String WALLET = "walletPay", ALIPAY = "alipay", WECHAT = "wechatPay";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("membership", req -> req.store().mediaUrls(req.store().list("memberships")));
        api.post("membership/enroll", VipRoutes::enroll);
        api.get("membership/{id}/benefits", req -> {
            JSONObject benefits = req.store().find("vip_benefits", "template_id", req.param("id"));
            if (benefits == null) throw ApiError.notFound("会员权益");
            return benefits;
        });

        api.get("wallet/myself/{userId}", VipRoutes::wallet);
        api.get("advert", req -> req.store().list("wallet_adverts"));
        api.post("wallet/recharge", VipRoutes::recharge);
        api.get("wallet/transaction_details", VipRoutes::transactions);
        api.post("cipher/token", VipRoutes::cipherToken);
        api.post("wallet/send_captcha", VipRoutes::sendCaptcha);
        api.post("wallet/send_voice_captcha", VipRoutes::sendCaptcha);
        api.post("wallet/captcha_verify", req -> {
            String phone = ownPhone(req);
            if (!Objects.equals(req.value("captcha"), req.store().captcha(phone))) throw new ApiError(BAD_CAPTCHA, "验证码错误");
            return "";
        });
        api.post("wallet/modify_deal_pass", VipRoutes::setDealPassword);

        api.get("user/{userId}/coupon/head", VipRoutes::couponHead);
        api.get("user/{userId}/coupon", VipRoutes::coupons);
        api.post("user/{userId}/coupon/usable", VipRoutes::usableCoupons);
        api.post("exchange/coupon", VipRoutes::exchangeCoupon);
        api.get("user/{userId}/ucoin", VipRoutes::coins);
        api.post("qrcode", VipRoutes::makeQrCode);
        api.get("qrcode", req -> {
            req.requireUser();
            JSONObject code = req.store().find("qrcodes", "oid", req.query("oid"));
            if (code == null) throw new ApiError(BAD_CODE, "无法识别的二维码");
            JSONObject answer = new JSONObject();
            answer.put("value", code.getString("value"));
            return answer;
        });

        router.under("/v_3/", 0).post("bills/{billId}", req -> {
            JSONObject user = req.requireUser();
            return detail(req.store(), user, parts(req, user, single(req.param("billId"), req.body())), methods(req));
        });
        api.get("bills/{billId}/pay-status", req -> {
            JSONObject user = req.requireUser();
            return detail(req.store(), user, parts(req, user, single(req.param("billId"), new JSONObject())), new ArrayList<>());
        });
        api.post("pay", req -> {
            JSONObject user = req.requireUser();
            return pay(req, user, parts(req, user, single(req.value("bill_id"), req.body())));
        });
        api.get("user/{userId}/bill", req -> {
            req.requireSelf("userId");
            JSONObject answer = new JSONObject();
            answer.put("bill_list", req.store().host() + "/h5/bills?user_id=%s");
            return answer.toJSONString();
        });
        api.post("my-bills/detail", req -> {
            JSONObject user = req.requireUser();
            return detail(req.store(), user, parts(req, user, req.body().getJSONArray("pay_detail")), methods(req));
        });
        api.post("my-bills/pay", req -> {
            JSONObject user = req.requireUser();
            return pay(req, user, parts(req, user, req.body().getJSONArray("pay_detail")));
        });
        api.post("my-bills/pay-status", req -> {
            JSONObject user = req.requireUser();
            return detail(req.store(), user, parts(req, user, req.body().getJSONArray("pay_detail")), new ArrayList<>());
        });
        api.get("unevaluated", VipRoutes::unevaluated);

        router.under("/h5/", 0).get("bills", VipRoutes::billPage);
        Router stub = router.under(StubServer.STUB, 0);
        stub.post("alipay/notify", VipRoutes::alipayNotify);
        stub.post("merchant/charge", VipRoutes::merchantCharge);
    }

    /** Puts the wallet's first-recharge flag (wallet/first.png of the stand-in's data) into the file store. */
    @Override
    public void start(Store store) {
        store.putSeedFile("wallet/first.png");
    }

    // ---- memberships ----

    /** Opens a membership: a bill of type "17" for its price, answered as {bill_id}. */
    static Object enroll(Request req) {
        JSONObject user = req.requireUser();
        JSONObject membership = req.store().find("memberships", "id", req.value("id"));
        if (membership == null) throw ApiError.notFound("会员类型");
        JSONObject bill = newBill(req.store(), user, TYPE_VIP, "开通" + membership.getString("name") + "会员", membership.getString("price"));
        bill.put("bill_subtitle", membership.getString("expired_value") + membership.getString("expired_label"));
        bill.put("bill_membership_id", membership.getString("id"));
        return billId(bill);
    }

    /** Gives the user the membership, or extends the one of that type still running. */
    static void grantMembership(Store store, JSONObject user, String membershipId) {
        JSONObject membership = store.find("memberships", "id", membershipId);
        JSONArray cards = user.getJSONArray("memberships");
        JSONObject current = cards == null || cards.isEmpty() ? null : cards.getJSONObject(0);
        LocalDate from = LocalDate.now();
        if (current != null && membership.getString("type").equals(current.getString("type"))
                && LocalDate.parse(current.getString("expired_at")).isAfter(from)) {
            from = LocalDate.parse(current.getString("expired_at"));
        }
        JSONObject card = new JSONObject(true);
        for (String key : new String[]{"type", "name", "logo_image", "background_image", "vip_template_id"}) {
            card.put(key, membership.getString(key));
        }
        card.put("expired_at", from.plusMonths(membership.getIntValue("expired_value")).toString());
        card.put("vip_card_id", current != null ? current.getString("vip_card_id") : "VIP" + store.newId());
        user.put("memberships", new JSONArray(Arrays.asList(card)));
    }

    // ---- wallet ----

    static Object wallet(Request req) {
        JSONObject user = req.requireSelf("userId");
        Store store = req.store();
        JSONObject wallet = new JSONObject(true);
        wallet.put("balance", balance(user).toPlainString());
        wallet.put("has_deal_password", dealPassword(store, user) != null ? "1" : "0");
        boolean recharged = false;
        for (JSONObject t : store.list("transactions")) {
            recharged |= user.getString("user_id").equals(t.getString("transaction_user_id")) && "1".equals(t.getString("type"));
        }
        wallet.put("button_flag_icon", recharged ? "" : store.mediaUrl("qiniu:wallet/first.png"));
        wallet.put("products", store.list("wallet_products"));
        wallet.put("strategie", store.list("wallet_strategies"));
        return wallet;
    }

    /** A recharge: a bill of type "20" for the product's price times the quantity. */
    static Object recharge(Request req) {
        JSONObject user = req.requireUser();
        JSONObject product = req.store().find("wallet_products", "id", req.value("product_id"));
        if (product == null) throw ApiError.notFound("充值商品");
        int quantity = Math.max(1, Integer.parseInt(req.value("quantity") == null ? "1" : req.value("quantity")));
        BigDecimal amount = money(product.getString("price")).multiply(BigDecimal.valueOf(quantity));
        JSONObject bill = newBill(req.store(), user, TYPE_RECHARGE, "钱包充值", amount.toPlainString());
        bill.put("bill_product_id", product.getString("id"));
        bill.put("bill_quantity", quantity);
        return billId(bill);
    }

    /** The strategy whose reach_amount is the product's price, as the app matches them, or null. */
    static JSONObject strategy(Store store, JSONObject product) {
        JSONObject found = null;
        for (JSONObject s : store.list("wallet_strategies")) {
            if (Objects.equals(s.getString("reach_amount"), product.getString("price"))) found = s;
        }
        return found;
    }

    static String bonus(JSONObject strategy, String name) {
        if (strategy == null) return null;
        for (Object item : strategy.getJSONArray("bonus_item")) {
            if (name.equals(((JSONObject) item).getString("name"))) return ((JSONObject) item).getString("data");
        }
        return null;
    }

    /** The user's wallet records, newest first, of a month ("yyyy-MM", all when empty), paged. */
    static Object transactions(Request req) {
        JSONObject user = req.requireUser();
        if (!user.getString("user_id").equals(req.query("user_id"))) throw ApiError.forbidden();
        String month = req.query("date", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : req.store().list("transactions")) {
            if (user.getString("user_id").equals(t.getString("transaction_user_id")) && t.getString("paid_at").startsWith(month)) found.add(t);
        }
        found.sort(Comparator.comparing((JSONObject t) -> t.getString("paid_at")).reversed());
        return Crud.page(found, req);
    }

    static void transaction(Store store, JSONObject user, String name, String type, BigDecimal amount) {
        JSONObject t = new JSONObject(true);
        t.put("transaction_user_id", user.getString("user_id"));
        t.put("name", name);
        t.put("type", type);
        t.put("amount", amount.toPlainString());
        t.put("paid_at", Store.now());
        store.add("transactions", "transaction_id", t);
    }

    static BigDecimal balance(JSONObject user) {
        return money(user.getString("user_balance") == null ? "0" : user.getString("user_balance"));
    }

    // ---- pay password ----

    /** A cipher token for the user, as JSON text {"token"}; the last one issued decrypts. */
    static Object cipherToken(Request req) {
        JSONObject user = req.requireUser();
        String token = req.store().randomHex(16);
        JSONObject record = req.store().find("cipher_tokens", "user_id", user.getString("user_id"));
        if (record == null) {
            record = new JSONObject();
            record.put("user_id", user.getString("user_id"));
            req.store().list("cipher_tokens").add(record);
        }
        record.put("token", token);
        JSONObject answer = new JSONObject();
        answer.put("token", token);
        return answer.toJSONString();
    }

    /** The plain text of what the app encrypted under the user's last cipher token, or null. */
    static String decrypt(Store store, JSONObject user, String sealed) {
        JSONObject record = store.find("cipher_tokens", "user_id", user.getString("user_id"));
        if (record == null || sealed == null) return null;
        try {
            byte[] all = Base64.getDecoder().decode(sealed);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(record.getString("token").getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The user's pay password (plain, as the server keeps it apart from the user), or null. */
    public static String dealPassword(Store store, JSONObject user) {
        JSONObject record = store.find("deal_passwords", "user_id", user.getString("user_id"));
        return record == null ? null : record.getString("deal_password");
    }

    /** The phone of the request, which must be the signed-in user's. */
    static String ownPhone(Request req) {
        String phone = req.value("user_phone");
        if (phone == null || !phone.equals(req.requireUser().getString("user_phone"))) throw new ApiError(BAD_PHONE, "手机号与当前账号不符");
        return phone;
    }

    static Object sendCaptcha(Request req) {
        req.store().sendCaptcha(ownPhone(req));
        return "";
    }

    /**
     * Sets the pay password: six digits, both entries alike; changing one already set needs the
     * SMS code sent to the user's phone (used up here).
     */
    static Object setDealPassword(Request req) {
        JSONObject user = req.requireUser();
        Store store = req.store();
        String password = decrypt(store, user, req.value("deal_password"));
        String confirmation = decrypt(store, user, req.value("deal_password_confirmation"));
        if (password == null || confirmation == null) throw new ApiError(BAD_PASSWORD, "加密凭据已失效，请重试");
        if (!password.matches("\\d{6}")) throw new ApiError(BAD_PASSWORD, "支付密码须为6位数字");
        if (!password.equals(confirmation)) throw new ApiError(BAD_PASSWORD, "两次输入的密码不一致");
        if (dealPassword(store, user) != null && !store.useCaptcha(user.getString("user_phone"), req.value("captcha"))) {
            throw new ApiError(BAD_CAPTCHA, "验证码错误");
        }
        JSONObject record = store.find("deal_passwords", "user_id", user.getString("user_id"));
        if (record == null) {
            record = new JSONObject();
            record.put("user_id", user.getString("user_id"));
            store.list("deal_passwords").add(record);
        }
        record.put("deal_password", password);
        return "";
    }

    // ---- coupons, coins, QR codes ----

    static Object couponHead(Request req) {
        JSONObject user = req.requireSelf("userId");
        int[] counts = new int[4];
        for (JSONObject c : userCoupons(req.store(), user)) counts[c.getIntValue("coupon_status")]++;
        JSONObject head = new JSONObject(true);
        head.put("unused_count", counts[2]);
        head.put("used_count", counts[1]);
        head.put("invalid_count", counts[3]);
        return head;
    }

    /** The user's coupons of a status, newest claim first, after the claim time pagination_id. */
    static Object coupons(Request req) {
        JSONObject user = req.requireSelf("userId");
        String after = req.query("pagination_id", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : userCoupons(req.store(), user)) {
            if (c.getString("coupon_status").equals(req.query("status"))
                    && (after.isEmpty() || c.getString("coupon_claim_at").compareTo(after) < 0)) found.add(c);
        }
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("coupon_claim_at")).reversed());
        return found.subList(0, Math.min(found.size(), Integer.parseInt(req.query("limit", "20"))));
    }

    static List<JSONObject> userCoupons(Store store, JSONObject user) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : store.list("coupons")) {
            if (user.getString("user_id").equals(c.getString("coupon_user_id"))) found.add(c);
        }
        return found;
    }

    /**
     * The user's usable coupons for one bill of a payment, each flagged coupon_available and
     * coupon_selected (those of coupon_ids that apply), and what they take off.
     */
    static Object usableCoupons(Request req) {
        JSONObject user = req.requireSelf("userId");
        JSONObject body = req.body();
        JSONObject pick = new JSONObject();
        pick.put("bill_id", body.getString("bill_id"));
        pick.put("coupon_ids", body.getJSONArray("coupon_ids"));
        pick.put("payment_ids", body.getJSONArray("payment_ids"));
        List<String> methods = strings(body.getJSONArray("pay_methods"));
        Part part = new Part(req.store(), user, pick, methods, strings(body.getJSONArray("other_coupon_ids")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : userCoupons(req.store(), user)) {
            if (!"2".equals(c.getString("coupon_status"))) continue;
            JSONObject row = new JSONObject(true);
            row.putAll(c);
            row.put("coupon_available", part.usable(c) ? "1" : "0");
            row.put("coupon_selected", part.applied.contains(c) ? "1" : "0");
            rows.add(row);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("selected_desc_label", part.applied.isEmpty() ? "未选择优惠券"
                : "已选" + part.applied.size() + "张，可抵扣¥" + part.discount().toPlainString());
        answer.put("discount_amount", part.discount().toPlainString());
        answer.put("coupon_instruction_title", "优享券使用说明");
        answer.put("coupon_instructions", "满足使用条件的优享券可叠加使用，抵扣金额不超过账单金额。");
        answer.put("coupons", rows);
        return answer;
    }

    /** Redeems a coupon code once: the user gets the coupon it describes. */
    static Object exchangeCoupon(Request req) {
        JSONObject user = req.requireUser();
        String secret = req.value("coupon_secret") == null ? "" : req.value("coupon_secret").trim();
        JSONObject code = null;
        for (JSONObject c : req.store().list("coupon_codes")) {
            if (c.getString("code").equalsIgnoreCase(secret)) code = c;
        }
        if (code == null) throw new ApiError(BAD_CODE, "兑换码无效");
        if (code.getString("redeemed_by") != null) throw new ApiError(BAD_CODE, "兑换码已被使用");
        code.put("redeemed_by", user.getString("user_id"));
        JSONObject coupon = new JSONObject(true);
        coupon.putAll(code.getJSONObject("coupon"));
        coupon.put("coupon_user_id", user.getString("user_id"));
        coupon.put("coupon_status", "2");
        coupon.put("coupon_claim_at", Store.now());
        req.store().add("coupons", "coupon_id", coupon);
        return "";
    }

    /** The user's coin records, newest first, after the record last_id, 20 a page. */
    static Object coins(Request req) {
        JSONObject user = req.requireSelf("userId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : req.store().list("coins")) {
            if (user.getString("user_id").equals(c.getString("coin_user_id"))) found.add(c);
        }
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("created_at")).reversed());
        int from = 0;
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getString("id").equals(req.query("last_id"))) from = i + 1;
        }
        return found.subList(from, Math.min(found.size(), from + Crud.PAGE_SIZE));
    }

    /** A QR code for a value of the signed-in user: answers the text the code holds (its oid). */
    static Object makeQrCode(Request req) {
        JSONObject user = req.requireUser();
        if (req.value("value") == null || req.value("value").isEmpty()) throw new ApiError(BAD_CODE, "二维码内容为空");
        JSONObject code = new JSONObject(true);
        code.put("oid", req.store().randomHex(8));
        code.put("user_id", user.getString("user_id"));
        code.put("type", req.value("type"));
        code.put("value", req.value("value"));
        req.store().list("qrcodes").add(code);
        return code.getString("oid");
    }

    // ---- bills ----

    static JSONObject newBill(Store store, JSONObject user, String type, String title, String amount) {
        JSONObject bill = new JSONObject(true);
        bill.put("bill_user_id", user.getString("user_id"));
        bill.put("bill_type", type);
        bill.put("bill_title", title);
        bill.put("bill_amount", money(amount).toPlainString());
        bill.put("bill_status", UNPAID);
        bill.put("bill_created_at", Store.now());
        bill.put("bill_pay_closed_at", LocalDateTime.now().plusMinutes(15).format(TIME));
        JSONObject merchant = new JSONObject(true);
        merchant.put("icon", "");
        merchant.put("name", "柳岸生活");
        bill.put("merchant", merchant);
        return store.add("bills", "bill_id", bill);
    }

    static JSONObject billId(JSONObject bill) {
        JSONObject answer = new JSONObject();
        answer.put("bill_id", bill.getString("bill_id"));
        return answer;
    }

    /** A bill's status as the app reads it: an unpaid bill past its closing time is closed. */
    static String status(JSONObject bill) {
        String closedAt = bill.getString("bill_pay_closed_at");
        if (UNPAID.equals(bill.getString("bill_status")) && closedAt != null
                && LocalDateTime.parse(closedAt, TIME).isBefore(LocalDateTime.now())) return CLOSED;
        return bill.getString("bill_status");
    }

    static JSONArray single(String billId, JSONObject body) {
        JSONObject pick = new JSONObject();
        pick.put("bill_id", billId);
        pick.put("coupon_ids", body.getJSONArray("coupon_ids"));
        return new JSONArray(Arrays.asList(pick));
    }

    static List<String> methods(Request req) {
        return strings(req.body().getJSONArray("pay_methods"));
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) for (Object o : array) list.add(String.valueOf(o));
        return list;
    }

    /** The bills a request picks ({bill_id, coupon_ids, payment_ids} each), priced in order. */
    static List<Part> parts(Request req, JSONObject user, JSONArray picks) {
        if (picks == null || picks.isEmpty()) throw new ApiError(BAD_STATE, "请选择账单");
        List<String> methods = methods(req), taken = new ArrayList<>();
        List<Part> parts = new ArrayList<>();
        for (Object pick : picks) {
            Part part = new Part(req.store(), user, (JSONObject) pick, methods, taken);
            for (JSONObject c : part.applied) taken.add(c.getString("coupon_id"));
            parts.add(part);
        }
        return parts;
    }

    /**
     * One bill of a payment: its price, the payments it names (echoed), and the coupons that apply
     * (for a paid bill, those it was paid with); rejected when a picked coupon does not apply.
     */
    static final class Part {
        final Store store;
        final JSONObject bill, user;
        final List<String> paymentIds, methods, otherCoupons;
        final BigDecimal base;
        final List<JSONObject> applied = new ArrayList<>();
        final boolean rejected;

        Part(Store store, JSONObject user, JSONObject pick, List<String> methods, List<String> otherCoupons) {
            this.store = store;
            this.user = user;
            this.methods = methods;
            this.otherCoupons = otherCoupons;
            bill = store.find("bills", "bill_id", pick.getString("bill_id"));
            if (bill == null) throw ApiError.notFound("账单");
            if (!user.getString("user_id").equals(bill.getString("bill_user_id"))) throw ApiError.forbidden();
            paymentIds = strings(pick.getJSONArray("payment_ids"));
            base = money(bill.getString("bill_amount"));
            boolean unpaid = UNPAID.equals(bill.getString("bill_status"));
            List<String> wanted = strings(unpaid ? pick.getJSONArray("coupon_ids") : bill.getJSONArray("bill_coupon_ids"));
            for (String id : wanted) {
                JSONObject coupon = store.find("coupons", "coupon_id", id);
                if (coupon != null && !applied.contains(coupon) && (!unpaid || usable(coupon))) applied.add(coupon);
            }
            rejected = wanted.size() != applied.size();
        }

        boolean usable(JSONObject coupon) {
            String method = coupon.getString("coupon_pay_method");
            return "2".equals(coupon.getString("coupon_status")) && user.getString("user_id").equals(coupon.getString("coupon_user_id"))
                    && money(coupon.getString("coupon_reach")).compareTo(base) <= 0
                    && (method == null || methods.contains(method)) && !otherCoupons.contains(coupon.getString("coupon_id"));
        }

        BigDecimal discount() {
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject c : applied) sum = sum.add(money(c.getString("coupon_discount")));
            return sum.min(base);
        }

        BigDecimal amount() {
            return base.subtract(discount());
        }

        List<String> couponIds() {
            List<String> ids = new ArrayList<>();
            for (JSONObject c : applied) ids.add(c.getString("coupon_id"));
            return ids;
        }

        /** The coupons usable for this bill, the applied ones among them. */
        int available() {
            int n = 0;
            for (JSONObject c : userCoupons(store, user)) {
                if (applied.contains(c) || usable(c)) n++;
            }
            return n;
        }
    }

    /** The pay order (PayOrderDetailResponse) of the picked bills, one or several. */
    static JSONObject detail(Store store, JSONObject user, List<Part> parts, List<String> methods) {
        JSONObject first = parts.get(0).bill;
        BigDecimal base = BigDecimal.ZERO, discount = BigDecimal.ZERO, amount = BigDecimal.ZERO;
        String status = PAID;
        JSONArray merchants = new JSONArray();
        for (Part part : parts) {
            base = base.add(part.base);
            discount = discount.add(part.discount());
            amount = amount.add(part.amount());
            if (!PAID.equals(status(part.bill))) status = status(part.bill);
            JSONObject row = new JSONObject(true);
            row.put("merchant", part.bill.get("merchant"));
            row.put("products", part.bill.get("products"));
            row.put("available_coupon_count", part.available());
            row.put("bill_id", part.bill.getString("bill_id"));
            row.put("payment_ids", part.paymentIds);
            row.put("coupon_ids", part.couponIds());
            merchants.add(row);
        }
        boolean paid = PAID.equals(status);
        JSONObject d = new JSONObject(true);
        d.put("bill_id", first.getString("bill_id"));
        d.put("title", parts.size() == 1 ? first.getString("bill_title") : parts.size() + "笔账单");
        d.put("type", first.getString("bill_type"));
        d.put("status", status);
        d.put("total_amount", base.toPlainString());
        d.put("amount", amount.toPlainString());
        d.put("actual_pay_amount", amount.toPlainString());
        d.put("pay_closed_at", first.getString("bill_pay_closed_at"));
        d.put("timestamp", Store.now());
        d.put("balance", balance(user).toPlainString());
        d.put("has_deal_password", dealPassword(store, user) != null);
        d.put("enable_wallet_pay", !TYPE_RECHARGE.equals(first.getString("bill_type")));
        d.put("enable_alipay", true);
        d.put("enable_wechat_pay", true);
        if (UNPAID.equals(status) && methods.isEmpty()) {
            // none named: the server's offer, the wallet while there is a balance, and Alipay
            methods = balance(user).signum() > 0 && d.getBooleanValue("enable_wallet_pay") ? Arrays.asList(WALLET, ALIPAY) : Arrays.asList(ALIPAY);
        }
        List<String> chosen = new ArrayList<>();
        for (String m : paid ? strings(first.getJSONArray("bill_pay_methods")) : methods) {
            if (Arrays.asList(WALLET, ALIPAY, WECHAT).contains(m)) chosen.add(m);
        }
        d.put("pay_methods", chosen);
        d.put("has_vip_bonus", giveVip(store, first) != null);
        d.put("merchant", first.get("merchant"));
        d.put("products", first.get("products"));
        d.put("merchant_products", merchants);
        d.put("available_coupon_count", parts.get(0).available());
        JSONObject desc = new JSONObject(true);
        desc.put("icon", "");
        desc.put("title", d.getString("title"));
        desc.put("subtitle", first.getString("bill_subtitle"));
        d.put("bill_desc", desc);
        JSONArray billDetail = new JSONArray();
        billDetail.add(labelValue("账单编号", first.getString("bill_id"), null));
        billDetail.add(labelValue("创建时间", first.getString("bill_created_at"), null));
        if (paid) billDetail.add(labelValue("支付时间", first.getString("bill_paid_at"), null));
        d.put("bill_detail", billDetail);
        JSONArray payDetail = new JSONArray();
        payDetail.add(labelValue("账单金额", "¥" + base.toPlainString(), null));
        if (discount.signum() > 0) payDetail.add(labelValue("优惠券", "-¥" + discount.toPlainString(), "#FF5E5E"));
        payDetail.add(labelValue(paid ? "实付金额" : "应付金额", "¥" + amount.toPlainString(), null));
        d.put("pay_detail", payDetail);
        return d;
    }

    static JSONObject labelValue(String label, String value, String color) {
        JSONObject row = new JSONObject(true);
        row.put("label", label);
        row.put("value", value);
        row.put("value_color", color);
        return row;
    }

    /** The membership id a recharge bill's GiveVIP bonus names, or null. */
    static String giveVip(Store store, JSONObject bill) {
        JSONObject product = store.find("wallet_products", "id", bill.getString("bill_product_id"));
        return product == null ? null : bonus(strategy(store, product), "GiveVIP");
    }

    /**
     * Pays the picked bills: wallet only is settled at once; Alipay or WeChat (alone or for what
     * the balance leaves) makes a pending payment, answered with what the app hands to their SDK.
     */
    static Object pay(Request req, JSONObject user, List<Part> parts) {
        Store store = req.store();
        List<String> methods = methods(req);
        BigDecimal total = BigDecimal.ZERO;
        for (Part part : parts) {
            if (!UNPAID.equals(status(part.bill))) throw new ApiError(BAD_STATE, "账单已支付或已关闭");
            if (part.rejected) throw new ApiError(BAD_COUPON, "优惠券不可用");
            total = total.add(part.amount());
        }
        String other = methods.contains(ALIPAY) ? ALIPAY : methods.contains(WECHAT) ? WECHAT : null;
        boolean wallet = methods.contains(WALLET);
        if (!wallet && other == null) throw new ApiError(BAD_STATE, "请选择支付方式");
        BigDecimal walletPart = BigDecimal.ZERO;
        if (wallet) {
            if (TYPE_RECHARGE.equals(parts.get(0).bill.getString("bill_type"))) throw new ApiError(BAD_STATE, "充值不能使用余额支付");
            if (dealPassword(store, user) == null) throw new ApiError(BAD_PASSWORD, "请先设置支付密码");
            if (!dealPassword(store, user).equals(decrypt(store, user, req.value("password")))) throw new ApiError(BAD_PASSWORD, "支付密码错误");
            if (other == null && balance(user).compareTo(total) < 0) throw new ApiError(NO_BALANCE, "余额不足");
            walletPart = balance(user).min(total);
        }
        JSONObject payment = new JSONObject(true);
        payment.put("payment_user_id", user.getString("user_id"));
        JSONArray bills = new JSONArray();
        for (Part part : parts) {
            JSONObject paid = new JSONObject(true);
            paid.put("bill_id", part.bill.getString("bill_id"));
            paid.put("coupon_ids", part.couponIds());
            paid.put("amount", part.amount().toPlainString());
            bills.add(paid);
        }
        payment.put("bills", bills);
        payment.put("wallet_amount", walletPart.toPlainString());
        payment.put("other_amount", total.subtract(walletPart).toPlainString());
        payment.put("pay_methods", methods);
        payment.put("status", "0");
        store.add("payments", "payment_id", payment);
        JSONObject answer = new JSONObject(true);
        if (total.compareTo(walletPart) == 0) {
            settle(store, payment);
            answer.put("type", WALLET);
            return answer;
        }
        JSONObject data = new JSONObject(true);
        if (ALIPAY.equals(other)) {
            data.put("order_str", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + payment.getString("payment_id")
                    + "&total_amount=" + payment.getString("other_amount") + "&notify_url="
                    + URLEncoder.encode(store.host() + StubServer.STUB + "alipay/notify", StandardCharsets.UTF_8)
                    + "&sign=" + store.randomHex(16));
        } else {
            data.put("appid", "wxstub");
            data.put("partnerid", "stub");
            data.put("prepayid", payment.getString("payment_id"));
            data.put("package", "Sign=WXPay");
            data.put("noncestr", store.randomHex(8));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", store.randomHex(16));
        }
        answer.put("type", other);
        answer.put("data", data);
        return answer;
    }

    /** Settles a payment: bills paid, coupons used, the wallet part taken, what was bought given. */
    static void settle(Store store, JSONObject payment) {
        JSONObject user = store.user(payment.getString("payment_user_id"));
        BigDecimal walletPart = money(payment.getString("wallet_amount"));
        user.put("user_balance", balance(user).subtract(walletPart).toPlainString());
        for (Object o : payment.getJSONArray("bills")) {
            JSONObject paid = (JSONObject) o;
            JSONObject bill = store.find("bills", "bill_id", paid.getString("bill_id"));
            bill.put("bill_status", PAID);
            bill.put("bill_paid_at", Store.now());
            bill.put("bill_actual_pay_amount", paid.getString("amount"));
            bill.put("bill_pay_methods", payment.getJSONArray("pay_methods"));
            bill.put("bill_coupon_ids", paid.getJSONArray("coupon_ids"));
            for (String id : strings(paid.getJSONArray("coupon_ids"))) store.find("coupons", "coupon_id", id).put("coupon_status", "1");
            if (TYPE_VIP.equals(bill.getString("bill_type"))) grantMembership(store, user, bill.getString("bill_membership_id"));
            if (TYPE_RECHARGE.equals(bill.getString("bill_type"))) {
                JSONObject product = store.find("wallet_products", "id", bill.getString("bill_product_id"));
                BigDecimal price = money(bill.getString("bill_amount"));
                JSONObject strategy = strategy(store, product);
                String fixed = bonus(strategy, "CashBackFixed"), ratio = bonus(strategy, "CashBackRatio");
                BigDecimal cash = fixed != null ? money(fixed)
                        : ratio != null ? money(product.getString("price")).multiply(money(ratio)).movePointLeft(2) : BigDecimal.ZERO;
                user.put("user_balance", balance(user).add(price).add(cash).setScale(2).toPlainString());
                transaction(store, user, "钱包充值", "1", price);
                if (cash.signum() > 0) transaction(store, user, "充值返现", "2", cash.setScale(2));
                if (giveVip(store, bill) != null) grantMembership(store, user, giveVip(store, bill));
            }
        }
        if (walletPart.signum() > 0) {
            transaction(store, user, store.find("bills", "bill_id", payment.getJSONArray("bills").getJSONObject(0).getString("bill_id"))
                    .getString("bill_title"), "3", walletPart);
        }
        payment.put("status", "1");
    }

    /** Alipay's asynchronous notice of a paid order: settles the pending payment once. */
    static Object alipayNotify(Request req) {
        JSONObject payment = req.store().find("payments", "payment_id", req.value("out_trade_no"));
        boolean ok = payment != null && "TRADE_SUCCESS".equals(req.value("trade_status"))
                && money(payment.getString("other_amount")).compareTo(money(req.value("total_amount"))) == 0;
        if (ok && "0".equals(payment.getString("status"))) {
            ok = balance(req.store().user(payment.getString("payment_user_id"))).compareTo(money(payment.getString("wallet_amount"))) >= 0;
            if (ok) settle(req.store(), payment);
        }
        return new Router.Raw(200, "text/plain", (ok ? "success" : "failure").getBytes(StandardCharsets.UTF_8));
    }

    /** The merchant scans a member's QR code and bills its owner, who is told on the socket. */
    static Object merchantCharge(Request req) {
        Store store = req.store();
        JSONObject code = store.find("qrcodes", "oid", req.value("oid"));
        if (code == null) throw new ApiError(BAD_CODE, "无法识别的二维码");
        JSONObject bill = newBill(store, store.user(code.getString("user_id")), "1", req.value("title"), req.value("amount"));
        store.notifications().sendBill("users:" + code.getString("user_id"), bill.getString("bill_id"));
        return bill;
    }

    /** The bill list page (bill_list): the user's bills; unpaid ones pay through the app's bridge. */
    static Object billPage(Request req) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的账单</title></head><body><ul>");
        for (JSONObject bill : req.store().list("bills")) {
            if (!bill.getString("bill_user_id").equals(req.query("user_id"))) continue;
            html.append("<li>").append(bill.getString("bill_title")).append(" ¥").append(bill.getString("bill_amount"));
            if (UNPAID.equals(status(bill))) {
                String call = "elnoria.goToDailyBillList('" + bill.getString("bill_id") + "')";
                if (bill.get("bill_payments") != null) {
                    JSONObject pick = new JSONObject(true);
                    pick.put("bill_id", bill.getString("bill_id"));
                    pick.put("coupon_ids", new JSONArray());
                    List<String> ids = new ArrayList<>();
                    for (Object p : bill.getJSONArray("bill_payments")) ids.add(((JSONObject) p).getString("payment_id"));
                    pick.put("payment_ids", ids);
                    call = "elnoria.goPayContractBill('" + new JSONArray(Arrays.asList(pick)).toJSONString().replace("\"", "&quot;") + "')";
                }
                html.append(" <button onclick=\"").append(call).append("\">去支付</button>");
            }
            html.append("</li>");
        }
        byte[] page = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        return new Router.Raw(200, "text/html; charset=utf-8", page);
    }

    /** The user's latest evaluation still to do in a community, as the pay success screen asks. */
    static Object unevaluated(Request req) {
        String userId = req.requireUser().getString("user_id");
        JSONObject latest = null;
        for (JSONObject evaluate : req.store().list("evaluates")) {
            if (userId.equals(evaluate.getString("evaluate_user_id")) && "0".equals(evaluate.getString("evaluate_status"))
                    && Objects.equals(req.query("complex_id"), evaluate.getString("evaluate_complex_id"))) latest = evaluate;
        }
        if (latest == null) throw new ApiError(BAD_STATE, "暂无待评价的内容");
        return latest;
    }

    static BigDecimal money(String value) {
        return new BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP);
    }
}
