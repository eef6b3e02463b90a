/*
 * Holds one repair record as plain fields, with a nested attachment type that itself nests a pivot
 * type pairing an attachment id with a repair id. Data enters only through the setters and leaves
 * only through the getters. No method reads or changes any field other than its own, so the
 * setters can be called in any order. Each of the three classes extends BaseHelper, and none of
 * the members here call into it.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class RepairListResponseJE extends BaseHelper {

    /**
     * Ids, timestamps and status values are all kept as raw strings, so nothing here parses or
     * validates them, and any field never set reads back as null.
     */
    private String repair_id;
    private String repair_title;
    private String repair_category;
    private String repair_description;
    private String repair_status;
    private String repair_apply_at;
    /**
     * A primitive boolean, so it reads false until set. It is stored apart from attachments, and
     * no code here keeps it in step with whether that list is null or empty.
     */
    private boolean repair_has_attachment;
    private String repair_status_color;
    private String repair_status_text;
    /**
     * Null until setAttachments is called. The getter hands back the stored list itself, so adding
     * or removing entries through it changes this object's contents.
     */
    private List<AttachmentsBean> attachments;

    public String getRepair_id() {
        return repair_id;
    }

    public void setRepair_id(String repair_id) {
        this.repair_id = repair_id;
    }

    public String getRepair_title() {
        return repair_title;
    }

    public void setRepair_title(String repair_title) {
        this.repair_title = repair_title;
    }

    public String getRepair_category() {
        return repair_category;
    }

    public void setRepair_category(String repair_category) {
        this.repair_category = repair_category;
    }

    public String getRepair_description() {
        return repair_description;
    }

    public void setRepair_description(String repair_description) {
        this.repair_description = repair_description;
    }

    public String getRepair_status() {
        return repair_status;
    }

    public void setRepair_status(String repair_status) {
        this.repair_status = repair_status;
    }

    public String getRepair_apply_at() {
        return repair_apply_at;
    }

    public void setRepair_apply_at(String repair_apply_at) {
        this.repair_apply_at = repair_apply_at;
    }

    public String getRepair_status_color() {
        return repair_status_color;
    }

    public void setRepair_status_color(String repair_status_color) {
        this.repair_status_color = repair_status_color;
    }

    public String getRepair_status_text() {
        return repair_status_text;
    }

    public void setRepair_status_text(String repair_status_text) {
        this.repair_status_text = repair_status_text;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentsBean> attachments) {
        this.attachments = attachments;
    }

    /**
     * The primitive boolean field gets an is-prefixed getter rather than get, following the
     * JavaBean naming convention, while its setter keeps the usual set-prefix.
     */
    public boolean isRepair_has_attachment() {
        return repair_has_attachment;
    }

    public void setRepair_has_attachment(boolean repair_has_attachment) {
        this.repair_has_attachment = repair_has_attachment;
    }

    /**
     * One attachment entry of a repair, held as strings with the same getter and setter pattern as
     * the outer class; it keeps no reference back to the enclosing record.
     */
    public static class AttachmentsBean extends BaseHelper {

        private String attachment_created_at;
        private String attachment_id;
        /**
         * The pivot carries its own attachment_id and repair_id, stored separately from this
         * entry's attachment_id and the outer repair_id; no code here compares or copies them.
         */
        private PivotBean pivot;
        private String attachment_mime;
        private String attachment_name;
        private String attachment_path;
        /**
         * The size is a string, so no unit or numeric range is imposed; a value such as "2048"
         * must be parsed before any arithmetic.
         */
        private String attachment_size;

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
         * A nested pair of string ids with no other state; it is reached only through the getPivot
         * and setPivot methods of its enclosing attachment entry.
         */
        public static class PivotBean extends BaseHelper {

            private String attachment_id;
            private String repair_id;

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
}
