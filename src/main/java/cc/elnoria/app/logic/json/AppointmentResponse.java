/*
 * Holds one appointment record: visitor details, visit and check-in times, complex contact and
 * location data, and an optional nested ComplexesResponseJE. Every value except the nested object
 * is a string, so times, coordinates and flags arrive unparsed and each caller converts them.
 * Accessors only store or return fields and fill no defaults, so unset fields stay null. Accessors
 * are not in field order, with the complex and location ones first, and each name repeats its
 * snake_case field after get or set.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 预约客户信息
 */
public class AppointmentResponse extends BaseHelper {

    /**
     * 预约ID
     */
    private String appointment_id;
    /**
     * 预约状态
     */
    private String appointment_status;
    /**
     * 参观时间
     */
    private String appointment_visit_time;
    /**
     * 园区名/楼盘名
     */
    private String complex_name;
    /**
     * 园区预约联系方式
     */
    private String complex_appointment_contact;
    /**
     * 园区地址
     */
    private String complex_address;
    /**
     * 预约人
     */
    private String appointment_name;
    /**
     * 预约人联系方式
     */
    private String appointment_mobile;
    /**
     * 创建时间
     */
    private String appointment_created_at;
    /**
     * The complex id as text; the nested complex below and the flat complex_name, complex_address
     * and coordinate fields are separate copies that nothing here keeps in sync.
     */
    private String appointment_complex_id;
    /**
     * Null unless set; check before reading through getComplex.
     */
    private ComplexesResponseJE complex;
    /**
     * 园区经度
     */
    private String complex_longtitude;
    /**
     * 园区纬度
     */
    private String complex_latitude;
    /**
     * 用户留言信息
     */
    private String appointment_user_comment;
    /**
     * 邀请码
     */
    private String appointment_invite_code;
    /**
     * 性别
     */
    private String appointment_gender;
    /**
     * 是否完成预约
     */
    private String appointment_is_finished;
    /**
     * 签到开始时间
     */
    private String appointment_checkin_start_time;
    /**
     * 签到结束时间
     */
    private String appointment_checkin_end_time;
    /**
     * 生日
     */
    private String appointment_birthday;
    /**
     * 标题
     */
    private String appointment_app_title;
    /**
     * 内容
     */
    private String appointment_app_content;

    /**
     * Returns the stored object itself, so edits made through it change this record.
     */
    public ComplexesResponseJE getComplex() {
        return complex;
    }

    public void setComplex(ComplexesResponseJE complex) {
        this.complex = complex;
    }

    /**
     * Longitude and latitude are strings, so converting them to numbers for a map or distance must
     * handle null and malformed text.
     */
    public String getComplex_longtitude() {
        return complex_longtitude;
    }

    public void setComplex_longtitude(String complex_longtitude) {
        this.complex_longtitude = complex_longtitude;
    }

    public String getComplex_latitude() {
        return complex_latitude;
    }

    public void setComplex_latitude(String complex_latitude) {
        this.complex_latitude = complex_latitude;
    }

    public String getAppointment_user_comment() {
        return appointment_user_comment;
    }

    public void setAppointment_user_comment(String appointment_user_comment) {
        this.appointment_user_comment = appointment_user_comment;
    }

    public String getAppointment_invite_code() {
        return appointment_invite_code;
    }

    public void setAppointment_invite_code(String appointment_invite_code) {
        this.appointment_invite_code = appointment_invite_code;
    }

    /**
     * Gender is held as a plain string; the class maps it to nothing.
     */
    public String getAppointment_gender() {
        return appointment_gender;
    }

    public void setAppointment_gender(String appointment_gender) {
        this.appointment_gender = appointment_gender;
    }

    /**
     * The finished flag is text rather than a boolean, so its meaning depends on which string
     * value the caller checks for.
     */
    public String getAppointment_is_finished() {
        return appointment_is_finished;
    }

    public void setAppointment_is_finished(String appointment_is_finished) {
        this.appointment_is_finished = appointment_is_finished;
    }

    public String getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    /**
     * Status is free text here; no set of allowed values is enforced.
     */
    public String getAppointment_status() {
        return appointment_status;
    }

    public void setAppointment_status(String appointment_status) {
        this.appointment_status = appointment_status;
    }

    public String getAppointment_visit_time() {
        return appointment_visit_time;
    }

    public void setAppointment_visit_time(String appointment_visit_time) {
        this.appointment_visit_time = appointment_visit_time;
    }

    public String getComplex_name() {
        return complex_name;
    }

    public void setComplex_name(String complex_name) {
        this.complex_name = complex_name;
    }

    public String getComplex_appointment_contact() {
        return complex_appointment_contact;
    }

    public void setComplex_appointment_contact(String complex_appointment_contact) {
        this.complex_appointment_contact = complex_appointment_contact;
    }

    public String getComplex_address() {
        return complex_address;
    }

    public void setComplex_address(String complex_address) {
        this.complex_address = complex_address;
    }

    public String getAppointment_name() {
        return appointment_name;
    }

    public void setAppointment_name(String appointment_name) {
        this.appointment_name = appointment_name;
    }

    /**
     * The phone number is kept as text, which preserves leading zeros and symbols that a numeric
     * type would drop.
     */
    public String getAppointment_mobile() {
        return appointment_mobile;
    }

    public void setAppointment_mobile(String appointment_mobile) {
        this.appointment_mobile = appointment_mobile;
    }

    public String getAppointment_created_at() {
        return appointment_created_at;
    }

    public void setAppointment_created_at(String appointment_created_at) {
        this.appointment_created_at = appointment_created_at;
    }

    public String getAppointment_complex_id() {
        return appointment_complex_id;
    }

    public void setAppointment_complex_id(String appointment_complex_id) {
        this.appointment_complex_id = appointment_complex_id;
    }

    /**
     * The check-in window bounds are separate strings; nothing here checks that the end follows
     * the start or that the visit time falls inside the window.
     */
    public String getAppointment_checkin_end_time() {
        return appointment_checkin_end_time;
    }

    public void setAppointment_checkin_end_time(String appointment_checkin_end_time) {
        this.appointment_checkin_end_time = appointment_checkin_end_time;
    }

    public String getAppointment_checkin_start_time() {
        return appointment_checkin_start_time;
    }

    public void setAppointment_checkin_start_time(String appointment_checkin_start_time) {
        this.appointment_checkin_start_time = appointment_checkin_start_time;
    }

    /**
     * Birthday is stored as text with no date format enforced.
     */
    public String getAppointment_birthday() {
        return appointment_birthday;
    }

    public void setAppointment_birthday(String appointment_birthday) {
        this.appointment_birthday = appointment_birthday;
    }

    /**
     * Title and content are two independent strings with no length or format limit here.
     */
    public String getAppointment_app_title() {
        return appointment_app_title;
    }

    public void setAppointment_app_title(String appointment_app_title) {
        this.appointment_app_title = appointment_app_title;
    }

    public String getAppointment_app_content() {
        return appointment_app_content;
    }

    public void setAppointment_app_content(String appointment_app_content) {
        this.appointment_app_content = appointment_app_content;
    }
}
