/*
 * Holds one advice record as strings plus three kinds of nested data: a list of FeedbackResponse
 * entries, a single LastFeedbackBean, and a CommentInputBean with icon, title and detail text. The
 * two inner classes are static, so they can be created without an outer instance, and both extend
 * BaseHelper like the outer class. Every accessor only stores or returns its field; nothing is
 * parsed or checked, and unset object and list fields stay null. Field names are snake_case and
 * accessor names repeat them after get or set.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

import java.util.List;

public class AdviceResponse extends BaseHelper {

    /**
     * A text id, whereas LastFeedbackBean keeps advice_feedback_advice_id as an int, so matching
     * the two needs a conversion.
     */
    private String advice_id;
    /**
     * 类型
     */
    private String advice_category;
    private String complex_name;
    private String advice_complex_id;
    private String advice_complaint_type;
    private String advice_type;
    private String advice_user_id;
    private String advice_phone;
    private String advice_info;
    private String advice_desc;
    /**
     * advice_images is a single string while images is a List; the class keeps them as separate
     * fields and derives neither from the other, so a caller may find one filled and the other
     * null.
     */
    private String advice_images;
    private String advice_status;
    /**
     * Created and updated times are raw strings; no format is imposed here.
     */
    private String advice_created_at;
    private String advice_updated_at;
    private String complaint;
    private String question;
    /**
     * Null when unset, which differs from an empty list, so loops over getFeedback need a null
     * check.
     */
    private List<FeedbackResponse> feedback;
    private List<String> images;
    private LastFeedbackBean last_feedback;
    private CommentInputBean comment_input;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list are seen through
     * getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getAdvice_id() {
        return advice_id;
    }

    public void setAdvice_id(String advice_id) {
        this.advice_id = advice_id;
    }

    public String getAdvice_category() {
        return advice_category;
    }

    public void setAdvice_category(String advice_category) {
        this.advice_category = advice_category;
    }

    public String getComplex_name() {
        return complex_name;
    }

    public void setComplex_name(String complex_name) {
        this.complex_name = complex_name;
    }

    public String getAdvice_complex_id() {
        return advice_complex_id;
    }

    public void setAdvice_complex_id(String advice_complex_id) {
        this.advice_complex_id = advice_complex_id;
    }

    public String getAdvice_complaint_type() {
        return advice_complaint_type;
    }

    public void setAdvice_complaint_type(String advice_complaint_type) {
        this.advice_complaint_type = advice_complaint_type;
    }

    public String getAdvice_type() {
        return advice_type;
    }

    public void setAdvice_type(String advice_type) {
        this.advice_type = advice_type;
    }

    public String getAdvice_user_id() {
        return advice_user_id;
    }

    public void setAdvice_user_id(String advice_user_id) {
        this.advice_user_id = advice_user_id;
    }

    public String getAdvice_phone() {
        return advice_phone;
    }

    public void setAdvice_phone(String advice_phone) {
        this.advice_phone = advice_phone;
    }

    public String getAdvice_info() {
        return advice_info;
    }

    public void setAdvice_info(String advice_info) {
        this.advice_info = advice_info;
    }

    public String getAdvice_desc() {
        return advice_desc;
    }

    public void setAdvice_desc(String advice_desc) {
        this.advice_desc = advice_desc;
    }

    public String getAdvice_images() {
        return advice_images;
    }

    public void setAdvice_images(String advice_images) {
        this.advice_images = advice_images;
    }

    public String getAdvice_status() {
        return advice_status;
    }

    public void setAdvice_status(String advice_status) {
        this.advice_status = advice_status;
    }

    public String getAdvice_created_at() {
        return advice_created_at;
    }

    public void setAdvice_created_at(String advice_created_at) {
        this.advice_created_at = advice_created_at;
    }

    public String getAdvice_updated_at() {
        return advice_updated_at;
    }

    public void setAdvice_updated_at(String advice_updated_at) {
        this.advice_updated_at = advice_updated_at;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<FeedbackResponse> getFeedback() {
        return feedback;
    }

    public void setFeedback(List<FeedbackResponse> feedback) {
        this.feedback = feedback;
    }

    public LastFeedbackBean getLast_feedback() {
        return last_feedback;
    }

    public void setLast_feedback(LastFeedbackBean last_feedback) {
        this.last_feedback = last_feedback;
    }

    public CommentInputBean getComment_input() {
        return comment_input;
    }

    public void setComment_input(CommentInputBean comment_input) {
        this.comment_input = comment_input;
    }

    /**
     * Its ids are int, so an absent numeric value reads as 0 rather than null and cannot be told
     * apart from a real 0.
     */
    public static class LastFeedbackBean extends BaseHelper {

        /**
         * Timestamps here are strings, unlike the int ids beside them.
         */
        private String advice_feedback_updated_at;
        private int advice_feedback_advice_id;
        private String advice_feedback_description;
        private int advice_feedback_id;
        private String advice_feedback_created_at;

        public String getAdvice_feedback_updated_at() {
            return advice_feedback_updated_at;
        }

        public void setAdvice_feedback_updated_at(String advice_feedback_updated_at) {
            this.advice_feedback_updated_at = advice_feedback_updated_at;
        }

        public int getAdvice_feedback_advice_id() {
            return advice_feedback_advice_id;
        }

        public void setAdvice_feedback_advice_id(int advice_feedback_advice_id) {
            this.advice_feedback_advice_id = advice_feedback_advice_id;
        }

        public String getAdvice_feedback_description() {
            return advice_feedback_description;
        }

        public void setAdvice_feedback_description(String advice_feedback_description) {
            this.advice_feedback_description = advice_feedback_description;
        }

        public int getAdvice_feedback_id() {
            return advice_feedback_id;
        }

        public void setAdvice_feedback_id(int advice_feedback_id) {
            this.advice_feedback_id = advice_feedback_id;
        }

        public String getAdvice_feedback_created_at() {
            return advice_feedback_created_at;
        }

        public void setAdvice_feedback_created_at(String advice_feedback_created_at) {
            this.advice_feedback_created_at = advice_feedback_created_at;
        }
    }

    /**
     * Three display strings grouped as one object; each defaults to null.
     */
    public static class CommentInputBean extends BaseHelper {

        private String icon;
        private String title;
        private String detail;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
