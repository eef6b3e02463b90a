/*
 * Holds one feedback entry tied to an advice record: its own id, the id of the advice it answers,
 * a description, the admin user id, and created and updated stamps. Each is a String behind a
 * getter and setter pair named after the snake_case field, with no logic.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class FeedbackResponse extends BaseHelper {

    private String advice_feedback_id;
    /**
     * Refers to the advice entry by id only; this class neither loads nor stores any advice
     * object.
     */
    private String advice_feedback_advice_id;
    private String advice_feedback_description;
    /**
     * Text id that stays null if the setter is never called.
     */
    private String advice_feedback_admin_user_id;
    /**
     * Both stamps are strings, so comparing them as times needs parsing first.
     */
    private String advice_feedback_created_at;
    private String advice_feedback_updated_at;

    public String getAdvice_feedback_id() {
        return advice_feedback_id;
    }

    public void setAdvice_feedback_id(String advice_feedback_id) {
        this.advice_feedback_id = advice_feedback_id;
    }

    public String getAdvice_feedback_advice_id() {
        return advice_feedback_advice_id;
    }

    public void setAdvice_feedback_advice_id(String advice_feedback_advice_id) {
        this.advice_feedback_advice_id = advice_feedback_advice_id;
    }

    public String getAdvice_feedback_description() {
        return advice_feedback_description;
    }

    public void setAdvice_feedback_description(String advice_feedback_description) {
        this.advice_feedback_description = advice_feedback_description;
    }

    public String getAdvice_feedback_admin_user_id() {
        return advice_feedback_admin_user_id;
    }

    public void setAdvice_feedback_admin_user_id(String advice_feedback_admin_user_id) {
        this.advice_feedback_admin_user_id = advice_feedback_admin_user_id;
    }

    public String getAdvice_feedback_created_at() {
        return advice_feedback_created_at;
    }

    public void setAdvice_feedback_created_at(String advice_feedback_created_at) {
        this.advice_feedback_created_at = advice_feedback_created_at;
    }

    public String getAdvice_feedback_updated_at() {
        return advice_feedback_updated_at;
    }

    public void setAdvice_feedback_updated_at(String advice_feedback_updated_at) {
        this.advice_feedback_updated_at = advice_feedback_updated_at;
    }
}
