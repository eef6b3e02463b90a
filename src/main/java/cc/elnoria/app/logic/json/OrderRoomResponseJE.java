/*
 * Holds the fields of an appointment booking (complex, promotion slug, check-in time, contact
 * name, area code and mobile, gender, birthday, invite code and comment) plus separate date and
 * section strings. It implements Serializable, so instances can be written with Java object
 * serialization; each getter and setter only stores or returns a string, with no checks on format
 * or presence.
 */
package cc.elnoria.app.logic.json;

import java.io.Serializable;

import cc.elnoria.app.util.base.BaseHelper;

/**
 *  提交预约  response
 */
public class OrderRoomResponseJE extends BaseHelper implements Serializable
{
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class structure;
     * adding, removing or renaming fields changes it, and copies serialized earlier will then not
     * load.
     */
    private String appointment_complex_id;
    private String appointment_promotion_slug;
    /**
     * All values are strings: check-in time, birthday and mobile number are not parsed or
     * validated here.
     */
    private String appointment_checkin_time;
    private String appointment_name;
    /**
     * Area code and mobile are kept in separate fields, and nothing in this class joins them.
     */
    private String appointment_area_code;
    private String appointment_mobile;
    private String appointment_gender;
    private String appointment_birthday;
    private String appointment_invite_code;
    private String appointment_user_comment;


    /**
     * No method derives date or section from appointment_checkin_time or the reverse, so each must
     * be set on its own.
     */
    private String date;
    private String section;

    public String getAppointment_checkin_time()
    {
        return appointment_checkin_time;
    }

    public void setAppointment_checkin_time(String appointment_checkin_time)
    {
        this.appointment_checkin_time = appointment_checkin_time;
    }

    public String getAppointment_name()
    {
        return appointment_name;
    }

    public void setAppointment_name(String appointment_name)
    {
        this.appointment_name = appointment_name;
    }

    public String getAppointment_area_code()
    {
        return appointment_area_code;
    }

    public void setAppointment_area_code(String appointment_area_code)
    {
        this.appointment_area_code = appointment_area_code;
    }

    public String getAppointment_mobile()
    {
        return appointment_mobile;
    }

    public void setAppointment_mobile(String appointment_mobile)
    {
        this.appointment_mobile = appointment_mobile;
    }

    public String getAppointment_gender()
    {
        return appointment_gender;
    }

    public void setAppointment_gender(String appointment_gender)
    {
        this.appointment_gender = appointment_gender;
    }

    public String getAppointment_birthday()
    {
        return appointment_birthday;
    }

    public void setAppointment_birthday(String appointment_birthday)
    {
        this.appointment_birthday = appointment_birthday;
    }

    public String getAppointment_invite_code()
    {
        return appointment_invite_code;
    }

    public void setAppointment_invite_code(String appointment_invite_code)
    {
        this.appointment_invite_code = appointment_invite_code;
    }

    public String getAppointment_complex_id()
    {
        return appointment_complex_id;
    }

    public void setAppointment_complex_id(String appointment_complex_id)
    {
        this.appointment_complex_id = appointment_complex_id;
    }

    public String getAppointment_user_comment()
    {
        return appointment_user_comment;
    }

    public void setAppointment_user_comment(String appointment_user_comment)
    {
        this.appointment_user_comment = appointment_user_comment;
    }

    public String getAppointment_promotion_slug()
    {
        return appointment_promotion_slug;
    }

    public void setAppointment_promotion_slug(String appointment_promotion_slug)
    {
        this.appointment_promotion_slug = appointment_promotion_slug;
    }

    /**
     * These two accessors follow the same store-and-return rule as the rest, and null passes
     * through unchanged.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
