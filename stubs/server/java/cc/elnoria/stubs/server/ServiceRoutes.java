// Stand-in for the app server's residents' services API (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Residents' services: repairs (RepairInfoResponseJE records in "repairs"), complaints,
 * suggestions and praise ("advices", AdviceResponse), contracts ("contracts", ContractResponse)
 * and the monthly service evaluations ("evaluates", EvaluateInfoResponseJE), with the seed lists
 * they use: complexes (with each one's repair_config), repair_categories, advice_types.
 *
 * A repair goes 1 submitted, 2 dispatched, 3 fee to confirm, 4 in repair, 5 done, 6 cancelled:
 * the resident files it (1), may cancel it while it is 1, confirms the fee at 3 (then 4) and
 * scores it once it is 5; the steps in between are the property staff's (a test sets them in the
 * store). An advice's advice_category is 1 complaint, 2 suggestion, 3 praise. A contract waits
 * for the signature at status 0 or 5; signing stores the handwritten image and sets it to 4
 * (signed, not yet in force). An evaluation of status "0" is still to be filled in, "1" is done.
 */
public final class ServiceRoutes implements Routes {
    static final int BAD_FIELD = 2001, BAD_STATE = 2002;
    static final Map<String, String[]> REPAIR_STATUS = new LinkedHashMap<>();
    static final Set<String> SCORES = Set.of("5", "10", "15", "20");
    static final String[] EVALUATE_FIELDS = {"evaluate_living_surrounding", "evaluate_public_health",
            "evaluate_hardware", "evaluate_respond", "evaluate_insurance"};

    static {
        REPAIR_STATUS.put("1", new String[]{"待受理", "#FF9A00"});
        REPAIR_STATUS.put("2", new String[]{"已派工", "#4B9DFF"});
        REPAIR_STATUS.put("3", new String[]{"待确认费用", "#FF285A"});
        REPAIR_STATUS.put("4", new String[]{"维修中", "#4B9DFF"});
        REPAIR_STATUS.put("5", new String[]{"已完成", "#22C36B"});
        REPAIR_STATUS.put("6", new String[]{"已取消", "#999999"});
    }

    @Override
    public void register(Router router) {
        Router api = router.under(StubServer.API, 0);
        api.get("complex", req -> req.store().list("complexes"));
        api.get("complex/{complexId}/config/repair", ServiceRoutes::repairConfig);
        api.get("repair_category", req -> req.store().list("repair_categories"));
        api.post("repair", ServiceRoutes::createRepair);
        api.get("user/{userId}/space/{spaceId}/repair", ServiceRoutes::spaceRepairs);
        api.get("user/{userId}/repair/{repairId}", req -> repair(req, req.requireSelf("userId")));
        api.put("user/{userId}/repair/{repairId}/cancel", ServiceRoutes::cancelRepair);
        api.put("user/{userId}/repair/{repairId}/confirm_fee", ServiceRoutes::confirmFee);
        api.post("user/{userId}/repair/{repairId}/score", ServiceRoutes::scoreRepair);

        api.get("config/advice", req -> req.store().list("advice_types"));
        api.post("advice", ServiceRoutes::createAdvice);
        api.get("advice", ServiceRoutes::advices);
        api.get("advice/{adviceId}", ServiceRoutes::advice);

        api.get("user/{userId}/contract", ServiceRoutes::contracts);
        api.post("sign", ServiceRoutes::signContract);
        router.under("/h5/", 0).get("contract/{contractId}", ServiceRoutes::contractPage);

        api.get("evaluate", ServiceRoutes::evaluates);
        api.get("evaluate/{evaluateId}", req -> evaluation(req, req.param("evaluateId")));
        api.patch("evaluate/{evaluateId}", ServiceRoutes::submitEvaluation);
        api.get("unevaluate", ServiceRoutes::unevaluated);
    }

    // ---- repairs ----

    /** The complex's repair settings (emergency phone, fee note), as the JSON text the app parses. */
    static Object repairConfig(Request req) {
        req.requireUser();
        JSONObject config = complex(req.store(), req.param("complexId")).getJSONObject("repair_config");
        return (config == null ? new JSONObject() : config).toJSONString();
    }

    /**
     * Files a repair for one of the user's checked-in spaces (by repair_rentable_id): a category,
     * a description, a contact name and phone are required; attachments are upload keys.
     */
    static Object createRepair(Request req) {
        JSONObject user = req.requireUser(), body = req.body();
        JSONObject space = null;
        for (JSONObject s : spaces(user)) {
            if (Objects.equals(s.getString("rentable_id"), body.getString("repair_rentable_id"))) space = s;
        }
        if (space == null) throw new ApiError(BAD_FIELD, "请先入住后再报修");
        JSONObject category = req.store().find("repair_categories", "repair_category_id", body.getString("repair_repair_category_id"));
        if (category == null) throw new ApiError(BAD_FIELD, "请选择报修类型");
        for (String key : new String[]{"repair_description", "repair_user_name", "repair_user_mobile"}) {
            if (blank(body.getString(key))) throw new ApiError(BAD_FIELD, "请填写完整的报修信息");
        }
        JSONObject repair = new JSONObject(true);
        for (String key : new String[]{"repair_description", "repair_expected_at", "repair_user_name",
                "repair_user_mobile", "repair_rentable_id", "repair_repair_category_id"}) {
            repair.put(key, body.getString(key));
        }
        repair.put("repair_user_id", user.getString("user_id"));
        repair.put("repair_space_id", space.getString("space_id"));
        repair.put("repair_complex_id", space.getString("space_complex_id"));
        repair.put("repair_category", category.getString("repair_category_name"));
        repair.put("repair_can_direct_enter", body.getBooleanValue("repair_can_direct_enter"));
        repair.put("repair_apply_at", blank(body.getString("repair_apply_at")) ? Store.now() : body.getString("repair_apply_at"));
        JSONArray attachments = new JSONArray();
        JSONArray keys = body.getJSONArray("attachments");
        for (int i = 0; keys != null && i < keys.size(); i++) {
            JSONObject attachment = new JSONObject(true);
            attachment.put("attachment_id", req.store().newId());
            attachment.put("attachment_path", upload(req.store(), keys.getString(i)));
            attachments.add(attachment);
        }
        repair.put("attachments", attachments);
        repair.put("repair_has_attachment", !attachments.isEmpty());
        repair.put("repair_logs_of_user", new JSONArray());
        repair.put("repair_created_at", Store.now());
        setRepairStatus(repair, "1", "提交报修");
        return req.store().add("repairs", "repair_id", repair).getString("repair_id");
    }

    /** The user's repairs of one space, newest first, 20 a page ({data: [...]}). */
    static Object spaceRepairs(Request req) {
        JSONObject user = req.requireSelf("userId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject repair : req.store().list("repairs")) {
            if (user.getString("user_id").equals(repair.getString("repair_user_id"))
                    && req.param("spaceId").equals(repair.getString("repair_space_id"))) found.add(0, repair);
        }
        JSONObject answer = new JSONObject();
        answer.put("data", Crud.page(found, req));
        return answer;
    }

    /** One of the user's repairs, or 404. */
    static JSONObject repair(Request req, JSONObject user) {
        JSONObject repair = req.store().find("repairs", "repair_id", req.param("repairId"));
        if (repair == null || !user.getString("user_id").equals(repair.getString("repair_user_id"))) {
            throw ApiError.notFound("报修");
        }
        return repair;
    }

    static Object cancelRepair(Request req) {
        JSONObject repair = repair(req, req.requireSelf("userId"));
        if (!"1".equals(repair.getString("repair_status"))) throw new ApiError(BAD_STATE, "报修已受理，不能取消");
        repair.put("repair_cancel_at", Store.now());
        setRepairStatus(repair, "6", "取消报修");
        return "";
    }

    static Object confirmFee(Request req) {
        JSONObject repair = repair(req, req.requireSelf("userId"));
        if (!"3".equals(repair.getString("repair_status"))) throw new ApiError(BAD_STATE, "没有待确认的费用");
        repair.put("repair_paid", true);
        setRepairStatus(repair, "4", "确认费用 ¥" + repair.getString("repair_remain_amount"));
        repair.put("repair_remain_amount", "0");
        return "";
    }

    /** Scores a done repair once: three ratings from 1 to 5 and a comment. */
    static Object scoreRepair(Request req) {
        JSONObject repair = repair(req, req.requireSelf("userId")), body = req.body();
        if (!"5".equals(repair.getString("repair_status")) || repair.get("repair_score") != null) {
            throw new ApiError(BAD_STATE, "该报修不能评价");
        }
        JSONObject score = new JSONObject(true);
        for (String key : new String[]{"repair_score_quantity", "repair_score_service", "repair_score_response_time"}) {
            String value = body.getString(key);
            if (value == null || !value.matches("[1-5]")) throw new ApiError(BAD_FIELD, "评分应为1到5");
            score.put(key, value);
        }
        score.put("repair_score_comment", body.getString("repair_score_comment"));
        score.put("repair_score_repair_id", repair.getString("repair_id"));
        score.put("repair_score_created_at", Store.now());
        repair.put("repair_score", score);
        return "";
    }

    /** Sets the status with its text and colour, whether it may be cancelled, and logs the step. */
    static void setRepairStatus(JSONObject repair, String status, String log) {
        repair.put("repair_status", status);
        repair.put("repair_status_text", REPAIR_STATUS.get(status)[0]);
        repair.put("repair_status_color", REPAIR_STATUS.get(status)[1]);
        repair.put("repair_can_cancel", "1".equals(status));
        repair.put("repair_updated_at", Store.now());
        JSONObject entry = new JSONObject(true);
        entry.put("repair_log_id", String.valueOf(repair.getJSONArray("repair_logs_of_user").size() + 1));
        entry.put("repair_log_description", log);
        entry.put("repair_log_at", Store.now());
        repair.getJSONArray("repair_logs_of_user").add(0, entry);
    }

    // ---- complaints, suggestions, praise ----

    /**
     * Stores an advice of the signed-in user: a description is required, a complaint needs a
     * type of config/advice; its title parts (complaint, question) follow the category and type.
     * advice_images is a JSON array of upload keys.
     */
    static Object createAdvice(Request req) {
        JSONObject user = req.requireUser(), body = req.body();
        if (blank(body.getString("advice_desc"))) throw new ApiError(BAD_FIELD, "请详细描述事情经过");
        String category = body.getString("advice_category"), type = body.getString("advice_type");
        JSONObject advice = new JSONObject(true);
        for (String key : new String[]{"advice_category", "advice_complex_id", "advice_complaint_type", "advice_type",
                "advice_phone", "advice_info", "advice_desc"}) {
            advice.put(key, body.getString(key));
        }
        if ("1".equals(category)) {
            JSONObject group = null, item = null;
            for (JSONObject g : req.store().list("advice_types")) {
                for (Object o : g.getJSONArray("data")) {
                    if (((JSONObject) o).getString("type").equals(type)) {
                        group = g;
                        item = (JSONObject) o;
                    }
                }
            }
            if (item == null) throw new ApiError(BAD_FIELD, "请选择投诉类型");
            advice.put("complaint", group.getString("complaint"));
            advice.put("question", item.getString("title"));
            advice.put("comment_input", item.getJSONObject("comment_input"));
        } else if ("2".equals(category)) {
            advice.put("complaint", "建议");
            advice.put("question", "1".equals(type) ? "对App的建议" : "对社区服务的建议");
        } else if ("3".equals(category)) {
            advice.put("complaint", "表扬");
            advice.put("question", blank(body.getString("advice_info")) ? "物业服务" : body.getString("advice_info"));
        } else {
            throw new ApiError(BAD_FIELD, "未知的类别");
        }
        String complexId = body.getString("advice_complex_id");
        if (!blank(complexId)) advice.put("complex_name", complex(req.store(), complexId).getString("complex_name"));
        JSONArray images = new JSONArray();
        if (!blank(body.getString("advice_images"))) {
            for (Object key : JSON.parseArray(body.getString("advice_images"))) images.add(upload(req.store(), (String) key));
        }
        advice.put("advice_images", images.toJSONString());
        advice.put("advice_user_id", user.getString("user_id"));
        advice.put("advice_status", "0");
        advice.put("feedback", new JSONArray());
        advice.put("advice_created_at", Store.now());
        return req.store().add("advices", "advice_id", advice).getString("advice_id");
    }

    /**
     * The signed-in user's advices, newest first, each with its newest staff reply as
     * last_feedback (an advice's feedback is kept newest first, as its detail lists it).
     */
    static Object advices(Request req) {
        String userId = req.requireUser().getString("user_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject advice : req.store().list("advices")) {
            if (!userId.equals(advice.getString("advice_user_id"))) continue;
            JSONObject out = new JSONObject(true);
            out.putAll(advice);
            JSONArray feedback = advice.getJSONArray("feedback");
            out.put("last_feedback", feedback == null || feedback.isEmpty() ? null : feedback.getJSONObject(0).clone());
            found.add(0, out);
        }
        return Crud.page(found, req);
    }

    static Object advice(Request req) {
        JSONObject advice = req.store().find("advices", "advice_id", req.param("adviceId"));
        if (advice == null || !req.requireUser().getString("user_id").equals(advice.getString("advice_user_id"))) {
            throw ApiError.notFound("投诉建议");
        }
        return advice;
    }

    // ---- contracts ----

    /**
     * The user's contracts, newest first: history "1" those failed (2) or cancelled (3), else the
     * others; paged by offset and limit. Each carries its detail page's address.
     */
    static Object contracts(Request req) {
        JSONObject user = req.requireSelf("userId");
        boolean history = "1".equals(req.query("history"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject contract : req.store().list("contracts")) {
            int status = contract.getIntValue("contract_status");
            boolean past = status == 2 || status == 3;
            if (user.getString("user_id").equals(contract.getString("contract_user_id")) && past == history) {
                contract.put("contract_detail_url", req.store().host() + "/h5/contract/" + contract.getString("contract_id"));
                found.add(0, contract);
            }
        }
        return Crud.page(found, req);
    }

    /**
     * Signs one of the user's contracts waiting for a signature with the uploaded handwritten
     * image; answers, as a JSON text, the url of the contract's page.
     */
    static Object signContract(Request req) {
        JSONObject user = req.requireUser();
        JSONObject contract = req.store().find("contracts", "contract_id", req.value("contract_id"));
        if (contract == null || !user.getString("user_id").equals(contract.getString("contract_user_id"))) {
            throw ApiError.notFound("合同");
        }
        int status = contract.getIntValue("contract_status");
        if (status != 0 && status != 5) throw new ApiError(BAD_STATE, "该合同无需签署");
        contract.put("contract_handwritten", upload(req.store(), req.value("handwritten")));
        contract.put("contract_signed_at", Store.now());
        contract.put("contract_updated_at", Store.now());
        contract.put("contract_status", 4);
        JSONObject answer = new JSONObject();
        answer.put("url", req.store().host() + "/h5/contract/" + contract.getString("contract_id"));
        return answer.toJSONString();
    }

    /** A contract's page (contract_detail_url): its summary; one waiting for a signature signs through the app's bridge. */
    static Object contractPage(Request req) {
        JSONObject contract = req.store().find("contracts", "contract_id", req.param("contractId"));
        if (contract == null) throw ApiError.notFound("合同");
        int status = contract.getIntValue("contract_status");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>合同详情</title></head><body>")
                .append("<p>合同编号 ").append(contract.getString("contract_number")).append("</p><p>")
                .append(contract.getString("contract_begin_at")).append(" 至 ").append(contract.getString("contract_end_at")).append("</p>");
        if (status == 0 || status == 5) {
            html.append("<button onclick=\"elnoria.signContract('").append(contract.getString("contract_id")).append("')\">签署合同</button>");
        }
        byte[] page = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        return new Router.Raw(200, "text/html; charset=utf-8", page);
    }

    // ---- evaluations ----

    /** The user's evaluations in a complex, newest first, grouped by year ({title, evaluate}). */
    static Object evaluates(Request req) {
        String userId = req.requireUser().getString("user_id");
        Map<String, JSONArray> years = new LinkedHashMap<>();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject evaluate : req.store().list("evaluates")) {
            if (userId.equals(evaluate.getString("evaluate_user_id"))
                    && Objects.equals(req.query("complex_id"), evaluate.getString("evaluate_complex_id"))) found.add(0, evaluate);
        }
        for (JSONObject evaluate : Crud.page(found, req)) {
            years.computeIfAbsent(evaluate.getString("evaluate_year") + "年", k -> new JSONArray())
                    .add(withComplex(req.store(), evaluate));
        }
        JSONArray answer = new JSONArray();
        years.forEach((title, list) -> {
            JSONObject group = new JSONObject(true);
            group.put("title", title);
            group.put("evaluate", list);
            answer.add(group);
        });
        return answer;
    }

    /** One of the signed-in user's evaluations, or 404. */
    static JSONObject evaluation(Request req, String id) {
        JSONObject evaluate = req.store().find("evaluates", "evaluate_id", id);
        if (evaluate == null || !req.requireUser().getString("user_id").equals(evaluate.getString("evaluate_user_id"))) {
            throw ApiError.notFound("评价");
        }
        return withComplex(req.store(), evaluate);
    }

    /** Fills in an evaluation still to do: five scores of 5, 10, 15 or 20 and a comment. */
    static Object submitEvaluation(Request req) {
        JSONObject evaluate = evaluation(req, req.param("evaluateId")), body = req.body();
        if (!"0".equals(evaluate.getString("evaluate_status"))) throw new ApiError(BAD_STATE, "该月已评价");
        for (String key : EVALUATE_FIELDS) {
            if (!SCORES.contains(body.getString(key))) throw new ApiError(BAD_FIELD, "请完成全部评分");
        }
        for (String key : EVALUATE_FIELDS) evaluate.put(key, body.getString(key));
        evaluate.put("evaluate_comment", body.getString("evaluate_comment"));
        evaluate.put("evaluate_status", "1");
        evaluate.put("evaluate_updated_at", Store.now());
        return "";
    }

    /** The user's latest evaluation still to do in a complex; refused when there is none. */
    static Object unevaluated(Request req) {
        String userId = req.requireUser().getString("user_id");
        JSONObject latest = null;
        for (JSONObject evaluate : req.store().list("evaluates")) {
            if (userId.equals(evaluate.getString("evaluate_user_id")) && "0".equals(evaluate.getString("evaluate_status"))
                    && Objects.equals(req.query("complex_id"), evaluate.getString("evaluate_complex_id"))) latest = evaluate;
        }
        if (latest == null) throw new ApiError(BAD_STATE, "暂无待评价的内容");
        return withComplex(req.store(), latest);
    }

    static JSONObject withComplex(Store store, JSONObject evaluate) {
        JSONObject complex = complex(store, evaluate.getString("evaluate_complex_id")), brief = new JSONObject(true);
        brief.put("complex_id", complex.getString("complex_id"));
        brief.put("complex_name", complex.getString("complex_name"));
        evaluate.put("complex", brief);
        return evaluate;
    }

    // ---- helpers ----

    static JSONObject complex(Store store, String id) {
        JSONObject complex = store.find("complexes", "complex_id", id);
        if (complex == null) throw ApiError.notFound("小区");
        return complex;
    }

    /** The user's checked-in spaces (SpaceResponseJE records). */
    static List<JSONObject> spaces(JSONObject user) {
        List<JSONObject> spaces = new ArrayList<>();
        JSONObject checkin = user.getJSONObject("checkin");
        JSONArray list = checkin == null ? null : checkin.getJSONArray("spaces");
        for (int i = 0; list != null && i < list.size(); i++) spaces.add(list.getJSONObject(i));
        return spaces;
    }

    /** The address of an upload the app names as "qiniu:KEY"; refused when nothing was stored. */
    static String upload(Store store, String key) {
        if (key == null || !key.startsWith("qiniu:") || store.upload(key.substring(6)) == null) {
            throw new ApiError(BAD_FIELD, "图片上传失败");
        }
        return store.mediaUrl(key);
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
