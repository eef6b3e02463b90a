/*
 * Carries one customer service record as ten String fields, each reached through a matching getter
 * and setter pair with no logic between them. The identifiers, the phone and the three timestamps
 * all stay text, so comparing or ordering them needs parsing by the caller. The accessor names
 * keep the snake_case field names, which makes each bean property name identical to its field
 * name.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class CustomerServiceResponseJE extends BaseHelper {

    /**
     * Every field is null until its setter is called; no constructor or default fills them.
     */
    private String customer_service_id;
    /**
     * Held apart from customer_service_id; nothing here ties the two values together.
     */
    private String customer_service_easemob_id;
    private String customer_service_name;
    /**
     * Text id of a related complex record; this class makes no link to any complex type.
     */
    private String customer_service_complex_id;
    private String customer_service_avatar;
    private String customer_service_phone;
    private String customer_service_signature;
    /**
     * The created, updated and deleted stamps are plain strings in whatever form the source
     * supplies, and a null deleted stamp is simply stored as null.
     */
    private String customer_service_created_at;
    private String customer_service_updated_at;
    private String customer_service_deleted_at;

    public String getCustomer_service_id() {
        return customer_service_id;
    }

    public void setCustomer_service_id(String customer_service_id) {
        this.customer_service_id = customer_service_id;
    }

    public String getCustomer_service_easemob_id() {
        return customer_service_easemob_id;
    }

    public void setCustomer_service_easemob_id(String customer_service_easemob_id) {
        this.customer_service_easemob_id = customer_service_easemob_id;
    }

    public String getCustomer_service_name() {
        return customer_service_name;
    }

    public void setCustomer_service_name(String customer_service_name) {
        this.customer_service_name = customer_service_name;
    }

    public String getCustomer_service_complex_id() {
        return customer_service_complex_id;
    }

    public void setCustomer_service_complex_id(String customer_service_complex_id) {
        this.customer_service_complex_id = customer_service_complex_id;
    }

    public String getCustomer_service_avatar() {
        return customer_service_avatar;
    }

    public void setCustomer_service_avatar(String customer_service_avatar) {
        this.customer_service_avatar = customer_service_avatar;
    }

    public String getCustomer_service_phone() {
        return customer_service_phone;
    }

    public void setCustomer_service_phone(String customer_service_phone) {
        this.customer_service_phone = customer_service_phone;
    }

    public String getCustomer_service_signature() {
        return customer_service_signature;
    }

    public void setCustomer_service_signature(String customer_service_signature) {
        this.customer_service_signature = customer_service_signature;
    }

    public String getCustomer_service_created_at() {
        return customer_service_created_at;
    }

    public void setCustomer_service_created_at(String customer_service_created_at) {
        this.customer_service_created_at = customer_service_created_at;
    }

    public String getCustomer_service_updated_at() {
        return customer_service_updated_at;
    }

    public void setCustomer_service_updated_at(String customer_service_updated_at) {
        this.customer_service_updated_at = customer_service_updated_at;
    }

    public String getCustomer_service_deleted_at() {
        return customer_service_deleted_at;
    }

    /**
     * Stores the given value unchanged, including null or an empty string.
     */
    public void setCustomer_service_deleted_at(String customer_service_deleted_at) {
        this.customer_service_deleted_at = customer_service_deleted_at;
    }
}
