/*
 * Collects one evaluation submission: five rated aspects, a free-text comment and an id, each
 * stored as a String with a plain getter and setter on top of BaseHelper.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.util.base.BaseHelper;

public class CreateEvaluate extends BaseHelper {

    /**
     * Scores are held as strings, so no numeric range or format is checked here; whatever the
     * caller sets is passed on as is.
     */
    private String evaluate_living_surrounding;// 居住环境
    private String evaluate_public_health;// 公共卫生
    private String evaluate_hardware;// 硬件设施
    private String evaluate_respond;// 响应速度
    private String evaluate_insurance;// 保险
    private String evaluate_comment;// 评论
    /**
     * Nothing in this class fills in the id, so it stays null unless setId is called; which record
     * it refers to is decided by the caller.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvaluate_living_surrounding() {
        return evaluate_living_surrounding;
    }

    public void setEvaluate_living_surrounding(String evaluate_living_surrounding) {
        this.evaluate_living_surrounding = evaluate_living_surrounding;
    }

    public String getEvaluate_public_health() {
        return evaluate_public_health;
    }

    public void setEvaluate_public_health(String evaluate_public_health) {
        this.evaluate_public_health = evaluate_public_health;
    }

    public String getEvaluate_hardware() {
        return evaluate_hardware;
    }

    public void setEvaluate_hardware(String evaluate_hardware) {
        this.evaluate_hardware = evaluate_hardware;
    }

    public String getEvaluate_respond() {
        return evaluate_respond;
    }

    public void setEvaluate_respond(String evaluate_respond) {
        this.evaluate_respond = evaluate_respond;
    }

    public String getEvaluate_insurance() {
        return evaluate_insurance;
    }

    public void setEvaluate_insurance(String evaluate_insurance) {
        this.evaluate_insurance = evaluate_insurance;
    }

    public String getEvaluate_comment() {
        return evaluate_comment;
    }

    public void setEvaluate_comment(String evaluate_comment) {
        this.evaluate_comment = evaluate_comment;
    }
}
