/*
 * Holds one repair request as plain values, together with three kinds of nested records: a score,
 * a list of attachments each carrying a link record, and a list of log entries. Data enters
 * through the setters and leaves through the getters, each accessor touches just its own field,
 * and no value is validated or derived from another. The nested classes are static, so each can be
 * built and filled on its own and then attached through setRepair_score, setAttachments or
 * setRepair_logs_of_user. No call order is required.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * Extends BaseHelper, and its nested types extend it too, so all of them inherit whatever that
 * parent supplies.
 */
public class RepairInfoResponseJE extends BaseHelper {

    /**
     * The amount is kept as a String, so callers parse it before any arithmetic, and nothing ties
     * it to repair_remain_amount.
     */
    private String repair_amount;//         维修费用
    /**
     * This text, repair_status and repair_status_color are three independent strings. Setting one
     * leaves the others unchanged, so a caller updating a status must set all three to keep them
     * consistent.
     */
    private String repair_status_text;
    private String repair_apply_at;//         申请时间
    private String repair_appointed_at;//         预约时间
    /**
     * Boolean flags read false until set. This one is a stored value, not worked out from the
     * status fields.
     */
    private boolean repair_can_cancel;
    /**
     * A separate stored flag with no check against any other field.
     */
    private boolean repair_can_direct_enter;
    private String repair_cancel_at;//         取消时间
    private String repair_cancel_reason;//         取消原因
    private String repair_category;//         报修分类
    private String repair_completed_at;//         完成时间
    private String repair_completed_description;//         结单描述
    private String repair_completed_reason;//         完成原因
    /**
     * Held as a String, while the contract record in this package keeps its complex ID as an int,
     * so matching the two needs a conversion.
     */
    private String repair_complex_id;//         社区ID
    private String repair_created_at;//         创建时间
    private String repair_deleted_at;//         删除时间
    private String repair_description;//         描述问题提交的描述
    private String repair_expected_at;//         期望时间
    private String repair_first_response_at;//         第一次响应时间
    private String repair_id;//         维修申请的ID
    /**
     * Paid and payment_required are independent flags, and nothing derives repair_remain_amount
     * from them or from repair_amount. A record can be marked paid while still holding a nonzero
     * remaining amount string.
     */
    private boolean repair_paid;
    private boolean repair_payment_required;
    private String repair_remain_amount;//         剩余费用
    private String repair_rentable_id;//         资产ID
    private String repair_repair_category_id;//         维修项目分类ID
    /**
     * This flag is not derived from repair_repairer_id, so a record can carry a repairer ID with
     * the flag false, or the reverse.
     */
    private boolean repair_repairer_assign;//         true: 已指派维修工,false: 未指派
    private String repair_repairer_id;//         指派的维修工的ID
    private String repair_repairer_mobile;//         维修工手机号
    private String repair_repairer_name;//         指派的维修工的姓名
    /**
     * Null until setRepair_score is called, so a caller reading score fields must check for null
     * first.
     */
    private RepairScoreBean repair_score;
    private String repair_status;//         维修申请的状态
    private String repair_status_color;
    private String repair_title;//         标题
    private String repair_updated_at;//         更新时间
    private String repair_user_id;//         提交维修申请的用户ID
    private String repair_user_mobile;//         用户手机号
    private String repair_user_name;//         提交维修申请的用户的姓名
    /**
     * Both lists are null until set. Their getters return the same list object that was passed in,
     * not a copy, so changes made through either reference are seen through the other.
     */
    private List<AttachmentsBean> attachments;
    /**
     * Entries stay in the order the list was given; nothing here sorts them by time.
     */
    private List<RepairLogsOfUserBean> repair_logs_of_user;

    public String getRepair_amount() {
        return repair_amount;
    }

    public void setRepair_amount(String repair_amount) {
        this.repair_amount = repair_amount;
    }

    public String getRepair_status_text() {
        return repair_status_text;
    }

    public void setRepair_status_text(String repair_status_text) {
        this.repair_status_text = repair_status_text;
    }

    public String getRepair_apply_at() {
        return repair_apply_at;
    }

    public void setRepair_apply_at(String repair_apply_at) {
        this.repair_apply_at = repair_apply_at;
    }

    public String getRepair_appointed_at() {
        return repair_appointed_at;
    }

    public void setRepair_appointed_at(String repair_appointed_at) {
        this.repair_appointed_at = repair_appointed_at;
    }

    /**
     * Boolean getters use the is prefix of the JavaBeans naming convention instead of get.
     */
    public boolean isRepair_can_cancel() {
        return repair_can_cancel;
    }

    public void setRepair_can_cancel(boolean repair_can_cancel) {
        this.repair_can_cancel = repair_can_cancel;
    }

    public boolean isRepair_can_direct_enter() {
        return repair_can_direct_enter;
    }

    public void setRepair_can_direct_enter(boolean repair_can_direct_enter) {
        this.repair_can_direct_enter = repair_can_direct_enter;
    }

    public String getRepair_cancel_at() {
        return repair_cancel_at;
    }

    public void setRepair_cancel_at(String repair_cancel_at) {
        this.repair_cancel_at = repair_cancel_at;
    }

    public String getRepair_cancel_reason() {
        return repair_cancel_reason;
    }

    public void setRepair_cancel_reason(String repair_cancel_reason) {
        this.repair_cancel_reason = repair_cancel_reason;
    }

    public String getRepair_category() {
        return repair_category;
    }

    public void setRepair_category(String repair_category) {
        this.repair_category = repair_category;
    }

    public String getRepair_completed_at() {
        return repair_completed_at;
    }

    public void setRepair_completed_at(String repair_completed_at) {
        this.repair_completed_at = repair_completed_at;
    }

    public String getRepair_completed_description() {
        return repair_completed_description;
    }

    public void setRepair_completed_description(String repair_completed_description) {
        this.repair_completed_description = repair_completed_description;
    }

    public String getRepair_completed_reason() {
        return repair_completed_reason;
    }

    public void setRepair_completed_reason(String repair_completed_reason) {
        this.repair_completed_reason = repair_completed_reason;
    }

    public String getRepair_complex_id() {
        return repair_complex_id;
    }

    public void setRepair_complex_id(String repair_complex_id) {
        this.repair_complex_id = repair_complex_id;
    }

    public String getRepair_created_at() {
        return repair_created_at;
    }

    public void setRepair_created_at(String repair_created_at) {
        this.repair_created_at = repair_created_at;
    }

    public String getRepair_deleted_at() {
        return repair_deleted_at;
    }

    public void setRepair_deleted_at(String repair_deleted_at) {
        this.repair_deleted_at = repair_deleted_at;
    }

    public String getRepair_description() {
        return repair_description;
    }

    public void setRepair_description(String repair_description) {
        this.repair_description = repair_description;
    }

    public String getRepair_expected_at() {
        return repair_expected_at;
    }

    public void setRepair_expected_at(String repair_expected_at) {
        this.repair_expected_at = repair_expected_at;
    }

    public String getRepair_first_response_at() {
        return repair_first_response_at;
    }

    public void setRepair_first_response_at(String repair_first_response_at) {
        this.repair_first_response_at = repair_first_response_at;
    }

    public String getRepair_id() {
        return repair_id;
    }

    public void setRepair_id(String repair_id) {
        this.repair_id = repair_id;
    }

    public boolean isRepair_paid() {
        return repair_paid;
    }

    public void setRepair_paid(boolean repair_paid) {
        this.repair_paid = repair_paid;
    }

    public boolean isRepair_payment_required() {
        return repair_payment_required;
    }

    public void setRepair_payment_required(boolean repair_payment_required) {
        this.repair_payment_required = repair_payment_required;
    }

    public String getRepair_remain_amount() {
        return repair_remain_amount;
    }

    public void setRepair_remain_amount(String repair_remain_amount) {
        this.repair_remain_amount = repair_remain_amount;
    }

    public String getRepair_rentable_id() {
        return repair_rentable_id;
    }

    public void setRepair_rentable_id(String repair_rentable_id) {
        this.repair_rentable_id = repair_rentable_id;
    }

    public String getRepair_repair_category_id() {
        return repair_repair_category_id;
    }

    public void setRepair_repair_category_id(String repair_repair_category_id) {
        this.repair_repair_category_id = repair_repair_category_id;
    }

    public boolean isRepair_repairer_assign() {
        return repair_repairer_assign;
    }

    public void setRepair_repairer_assign(boolean repair_repairer_assign) {
        this.repair_repairer_assign = repair_repairer_assign;
    }

    public String getRepair_repairer_id() {
        return repair_repairer_id;
    }

    public void setRepair_repairer_id(String repair_repairer_id) {
        this.repair_repairer_id = repair_repairer_id;
    }

    public String getRepair_repairer_mobile() {
        return repair_repairer_mobile;
    }

    public void setRepair_repairer_mobile(String repair_repairer_mobile) {
        this.repair_repairer_mobile = repair_repairer_mobile;
    }

    public String getRepair_repairer_name() {
        return repair_repairer_name;
    }

    public void setRepair_repairer_name(String repair_repairer_name) {
        this.repair_repairer_name = repair_repairer_name;
    }

    public RepairScoreBean getRepair_score() {
        return repair_score;
    }

    /**
     * Stores the reference, so later changes to the passed score object show through
     * getRepair_score.
     */
    public void setRepair_score(RepairScoreBean repair_score) {
        this.repair_score = repair_score;
    }

    public String getRepair_status() {
        return repair_status;
    }

    public void setRepair_status(String repair_status) {
        this.repair_status = repair_status;
    }

    public String getRepair_status_color() {
        return repair_status_color;
    }

    public void setRepair_status_color(String repair_status_color) {
        this.repair_status_color = repair_status_color;
    }

    public String getRepair_title() {
        return repair_title;
    }

    public void setRepair_title(String repair_title) {
        this.repair_title = repair_title;
    }

    public String getRepair_updated_at() {
        return repair_updated_at;
    }

    public void setRepair_updated_at(String repair_updated_at) {
        this.repair_updated_at = repair_updated_at;
    }

    public String getRepair_user_id() {
        return repair_user_id;
    }

    public void setRepair_user_id(String repair_user_id) {
        this.repair_user_id = repair_user_id;
    }

    public String getRepair_user_mobile() {
        return repair_user_mobile;
    }

    public void setRepair_user_mobile(String repair_user_mobile) {
        this.repair_user_mobile = repair_user_mobile;
    }

    public String getRepair_user_name() {
        return repair_user_name;
    }

    public void setRepair_user_name(String repair_user_name) {
        this.repair_user_name = repair_user_name;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    /**
     * Accepts null or an empty list and returns that same value later, so a caller must handle
     * both null and a size of 0.
     */
    public void setAttachments(List<AttachmentsBean> attachments) {
        this.attachments = attachments;
    }

    public List<RepairLogsOfUserBean> getRepair_logs_of_user() {
        return repair_logs_of_user;
    }

    /**
     * Same reference semantics as setAttachments; the list is stored, not copied.
     */
    public void setRepair_logs_of_user(List<RepairLogsOfUserBean> repair_logs_of_user) {
        this.repair_logs_of_user = repair_logs_of_user;
    }

    /**
     * Static nested class with no tie to an enclosing instance. Its repair_score_repair_id is a
     * separate field from the outer repair_id, and nothing keeps the two equal.
     */
    public static class RepairScoreBean extends BaseHelper {
        private String repair_score_comment;//         评论内容
        private String repair_score_created_at;//         创建时间
        private String repair_score_deleted_at;//         删除时间
        private String repair_score_id;//         评分表ID
        /**
         * The ratings are stored as strings, so no numeric range or scale is enforced here.
         */
        private String repair_score_quantity;//         服务质量评级
        private String repair_score_repair_id;//         维修申请的ID
        /**
         * A free-form String with no parsing into a time or duration.
         */
        private String repair_score_response_time;//         响应的时间与处理的时间
        private String repair_score_service;//         服务态度评级
        private String repair_score_updated_at;//         更新时间

        public String getRepair_score_comment() {
            return repair_score_comment;
        }

        public void setRepair_score_comment(String repair_score_comment) {
            this.repair_score_comment = repair_score_comment;
        }

        public String getRepair_score_created_at() {
            return repair_score_created_at;
        }

        public void setRepair_score_created_at(String repair_score_created_at) {
            this.repair_score_created_at = repair_score_created_at;
        }

        public String getRepair_score_deleted_at() {
            return repair_score_deleted_at;
        }

        public void setRepair_score_deleted_at(String repair_score_deleted_at) {
            this.repair_score_deleted_at = repair_score_deleted_at;
        }

        public String getRepair_score_id() {
            return repair_score_id;
        }

        public void setRepair_score_id(String repair_score_id) {
            this.repair_score_id = repair_score_id;
        }

        public String getRepair_score_quantity() {
            return repair_score_quantity;
        }

        public void setRepair_score_quantity(String repair_score_quantity) {
            this.repair_score_quantity = repair_score_quantity;
        }

        public String getRepair_score_repair_id() {
            return repair_score_repair_id;
        }

        public void setRepair_score_repair_id(String repair_score_repair_id) {
            this.repair_score_repair_id = repair_score_repair_id;
        }

        public String getRepair_score_response_time() {
            return repair_score_response_time;
        }

        public void setRepair_score_response_time(String repair_score_response_time) {
            this.repair_score_response_time = repair_score_response_time;
        }

        public String getRepair_score_service() {
            return repair_score_service;
        }

        public void setRepair_score_service(String repair_score_service) {
            this.repair_score_service = repair_score_service;
        }

        public String getRepair_score_updated_at() {
            return repair_score_updated_at;
        }

        public void setRepair_score_updated_at(String repair_score_updated_at) {
            this.repair_score_updated_at = repair_score_updated_at;
        }
    }

    /**
     * Attachment details, of which a repair can hold several through the attachments list. Each
     * attachment may carry one link record in pivot.
     */
    public static class AttachmentsBean extends BaseHelper {
        private String attachment_created_at;//         附件创建时间
        private String attachment_id;//         附件ID
        private String attachment_mime;//         资源标识
        private String attachment_name;//         附件名
        private String attachment_path;//         资源路径
        /**
         * The size is kept as text, so no unit is fixed and no number parsing happens here.
         */
        private String attachment_size;//         附件大小
        /**
         * Null until setPivot is called.
         */
        private PivotBean pivot;

        public String getAttachment_created_at() {
            return attachment_created_at;
        }

        public void setAttachment_created_at(String attachment_created_at) {
            this.attachment_created_at = attachment_created_at;
        }

        public String getAttachment_id() {
            return attachment_id;
        }

        public void setAttachment_id(String attachment_id) {
            this.attachment_id = attachment_id;
        }

        public String getAttachment_mime() {
            return attachment_mime;
        }

        public void setAttachment_mime(String attachment_mime) {
            this.attachment_mime = attachment_mime;
        }

        public String getAttachment_name() {
            return attachment_name;
        }

        public void setAttachment_name(String attachment_name) {
            this.attachment_name = attachment_name;
        }

        public String getAttachment_path() {
            return attachment_path;
        }

        public void setAttachment_path(String attachment_path) {
            this.attachment_path = attachment_path;
        }

        public String getAttachment_size() {
            return attachment_size;
        }

        public void setAttachment_size(String attachment_size) {
            this.attachment_size = attachment_size;
        }

        public PivotBean getPivot() {
            return pivot;
        }

        public void setPivot(PivotBean pivot) {
            this.pivot = pivot;
        }

        /**
         * A link record holding both an attachment ID and a repair ID. Its attachment_id is a
         * field separate from the enclosing AttachmentsBean's attachment_id, and its repair_id is
         * separate from the outer repair_id, so nothing makes either pair match.
         */
        public static class PivotBean extends BaseHelper {
            private String attachment_id;//         关联表附件的ID
            private String repair_id;//         维修申请的ID

            public String getAttachment_id() {
                return attachment_id;
            }

            public void setAttachment_id(String attachment_id) {
                this.attachment_id = attachment_id;
            }

            public String getRepair_id() {
                return repair_id;
            }

            public void setRepair_id(String repair_id) {
                this.repair_id = repair_id;
            }
        }
    }

    /**
     * One log entry for a repair. Its repair_log_repair_id is stored on its own and is not checked
     * against the outer repair_id.
     */
    public static class RepairLogsOfUserBean extends BaseHelper {
        private String repair_log_at;//         日志的操作时间
        private String repair_log_description;//         日志的描述
        private String repair_log_id;//         维修状态变更日志ID
        private String repair_log_repair_id;//         维修申请的ID
        /**
         * A free string; no fixed set of log types is defined in this class.
         */
        private String repair_log_type;//         日志的类型

        public String getRepair_log_at() {
            return repair_log_at;
        }

        public void setRepair_log_at(String repair_log_at) {
            this.repair_log_at = repair_log_at;
        }

        public String getRepair_log_description() {
            return repair_log_description;
        }

        public void setRepair_log_description(String repair_log_description) {
            this.repair_log_description = repair_log_description;
        }

        public String getRepair_log_id() {
            return repair_log_id;
        }

        public void setRepair_log_id(String repair_log_id) {
            this.repair_log_id = repair_log_id;
        }

        public String getRepair_log_repair_id() {
            return repair_log_repair_id;
        }

        public void setRepair_log_repair_id(String repair_log_repair_id) {
            this.repair_log_repair_id = repair_log_repair_id;
        }

        /**
         * Returns the type text exactly as set, null included.
         */
        public String getRepair_log_type() {
            return repair_log_type;
        }

        public void setRepair_log_type(String repair_log_type) {
            this.repair_log_type = repair_log_type;
        }
    }
}
