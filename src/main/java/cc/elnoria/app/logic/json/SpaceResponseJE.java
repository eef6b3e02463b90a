/*
 * Holds one space record as string fields, plus a nested complex object and a list of lock
 * devices. Every getter returns its field as stored and every setter overwrites it, with no
 * validation. No field is derived from another, so related ids and nested objects can disagree
 * unless callers set them consistently.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class SpaceResponseJE extends BaseHelper {

    private String space_id;
    /**
     * Kept as a raw string like the other ids; nothing here resolves it to another
     * SpaceResponseJE.
     */
    private String space_pid;
    private String space_logo_id;
    /**
     * This id is stored independently of the complex object below, and setting either one leaves
     * the other unchanged.
     */
    private String space_complex_id;
    private String space_name;
    private String space_spaceable_type;
    private String space_spaceable_id;
    /**
     * The fee is held as text, so a value such as "12.50" keeps its exact digits, but it must be
     * parsed before any sum or comparison.
     */
    private String space_property_fee;
    private String space_status;
    /**
     * Both locked and space_locked_type are separate strings, and neither is computed from the
     * other or from lock_devices.
     */
    private String locked;
    private String space_deleted_at;
    private String space_created_at;
    private String space_updated_at;

    /**
     * The check-in time is a string in whatever format it was set with; this class never parses or
     * compares it.
     */
    private String checkin_time;
    /**
     * Null until setComplex is called. The getter returns the same object that was stored, so
     * changes made through it show up here.
     */
    private ComplexesResponseJE complex;
    /**
     * Null until set. The getter returns the stored list itself, so an empty list and an unset
     * field are different states that callers must tell apart.
     */
    private List<LockDeviceResponseJE> lock_devices;
    private String space_locked_type;
    /**
     * A further raw string id, stored without any relation to space_id or space_spaceable_id.
     */
    private String rentable_id;
    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public String getSpace_pid() {
        return space_pid;
    }

    public void setSpace_pid(String space_pid) {
        this.space_pid = space_pid;
    }

    public String getSpace_logo_id() {
        return space_logo_id;
    }

    public void setSpace_logo_id(String space_logo_id) {
        this.space_logo_id = space_logo_id;
    }

    public String getSpace_complex_id() {
        return space_complex_id;
    }

    public void setSpace_complex_id(String space_complex_id) {
        this.space_complex_id = space_complex_id;
    }

    public String getSpace_name() {
        return space_name;
    }

    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    public String getSpace_spaceable_type() {
        return space_spaceable_type;
    }

    public void setSpace_spaceable_type(String space_spaceable_type) {
        this.space_spaceable_type = space_spaceable_type;
    }

    public String getSpace_spaceable_id() {
        return space_spaceable_id;
    }

    public void setSpace_spaceable_id(String space_spaceable_id) {
        this.space_spaceable_id = space_spaceable_id;
    }

    public String getSpace_property_fee() {
        return space_property_fee;
    }

    public void setSpace_property_fee(String space_property_fee) {
        this.space_property_fee = space_property_fee;
    }

    public String getSpace_status() {
        return space_status;
    }

    public void setSpace_status(String space_status) {
        this.space_status = space_status;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getSpace_deleted_at() {
        return space_deleted_at;
    }

    public void setSpace_deleted_at(String space_deleted_at) {
        this.space_deleted_at = space_deleted_at;
    }

    public String getSpace_created_at() {
        return space_created_at;
    }

    public void setSpace_created_at(String space_created_at) {
        this.space_created_at = space_created_at;
    }

    public String getSpace_updated_at() {
        return space_updated_at;
    }

    public void setSpace_updated_at(String space_updated_at) {
        this.space_updated_at = space_updated_at;
    }

    public String getSpace_locked_type() {
        return space_locked_type;
    }

    public void setSpace_locked_type(String space_locked_type) {
        this.space_locked_type = space_locked_type;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(String checkin_time) {
        this.checkin_time = checkin_time;
    }

    public ComplexesResponseJE getComplex() {
        return complex;
    }

    public void setComplex(ComplexesResponseJE complex) {
        this.complex = complex;
    }

    public List<LockDeviceResponseJE> getLock_devices() {
        return lock_devices;
    }

    public void setLock_devices(List<LockDeviceResponseJE> lock_devices) {
        this.lock_devices = lock_devices;
    }

    public String getRentable_id() {
        return rentable_id;
    }

    public void setRentable_id(String rentable_id) {
        this.rentable_id = rentable_id;
    }
}
