/*
 * Holds one lock device record as a flat set of text values and two flags, each reached only
 * through a getter and setter that store and return the value unchanged. No method checks,
 * converts or links the values, so the frozen flag and the last-freeze and last-unfreeze details
 * can disagree if a caller sets them that way. String fields that are never set stay null, and the
 * two flags stay false.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 设备资料 response
 */
public class LockDeviceResponseJE extends BaseHelper
{
    /**
     * Every identifier here, including the complex, space and lockable ids, is kept as a String,
     * so no numeric range or format is enforced on it.
     */
    private String lock_id;
    private String lock_complex_id;
    private String lock_space_id;
    private String lock_name;
    private String lock_building;
    private String lock_floor;
    /**
     * Primitive boolean: when no value is ever set, the lock reads as offline, because there is no
     * null state to mark it as unknown.
     */
    private boolean lock_is_online;
    /**
     * Like the online flag, this defaults to false, and setting it does not touch the freeze or
     * unfreeze details stored below.
     */
    private boolean lock_is_frozen;
    /**
     * The timestamp fields are plain strings; nothing in this class parses or compares them, so
     * their format is whatever the caller stores.
     */
    private String lock_last_frozen_at;
    private String lock_last_frozen_reason;
    private String lock_last_frozen_admin_user_id;
    /**
     * The unfreeze group mirrors the freeze group field for field, and neither group is cleared
     * when the other is set.
     */
    private String lock_last_unfreeze_at;
    private String lock_last_unfreeze_reason;
    private String lock_last_unfreeze_admin_user_id;
    private String lock_type;
    private String lock_supplier_name;
    private String lock_status;
    /**
     * lock_lockable_type and lock_lockable_id are stored separately, and nothing here requires
     * both to be set together.
     */
    private String lock_lockable_type;
    private String lock_lockable_id;
    private String lock_ability;
    /**
     * A non-null lock_deleted_at does not change what any other getter returns, so callers must
     * check it themselves.
     */
    private String lock_deleted_at;
    private String lock_created_at;
    private String lock_updated_at;

    public String getLock_id()
    {
        return lock_id;
    }

    public void setLock_id(String lock_id)
    {
        this.lock_id = lock_id;
    }

    public String getLock_complex_id()
    {
        return lock_complex_id;
    }

    public void setLock_complex_id(String lock_complex_id)
    {
        this.lock_complex_id = lock_complex_id;
    }

    public String getLock_space_id()
    {
        return lock_space_id;
    }

    public void setLock_space_id(String lock_space_id)
    {
        this.lock_space_id = lock_space_id;
    }

    public String getLock_name()
    {
        return lock_name;
    }

    public void setLock_name(String lock_name)
    {
        this.lock_name = lock_name;
    }

    public String getLock_building()
    {
        return lock_building;
    }

    public void setLock_building(String lock_building)
    {
        this.lock_building = lock_building;
    }

    public String getLock_floor()
    {
        return lock_floor;
    }

    public void setLock_floor(String lock_floor)
    {
        this.lock_floor = lock_floor;
    }

    /**
     * Boolean getters use the is prefix, so the bean-style property name here is lock_is_online,
     * even though the field name already contains is.
     */
    public boolean isLock_is_online()
    {
        return lock_is_online;
    }

    public void setLock_is_online(boolean lock_is_online)
    {
        this.lock_is_online = lock_is_online;
    }

    public boolean isLock_is_frozen()
    {
        return lock_is_frozen;
    }

    public void setLock_is_frozen(boolean lock_is_frozen)
    {
        this.lock_is_frozen = lock_is_frozen;
    }

    public String getLock_last_frozen_at()
    {
        return lock_last_frozen_at;
    }

    public void setLock_last_frozen_at(String lock_last_frozen_at)
    {
        this.lock_last_frozen_at = lock_last_frozen_at;
    }

    public String getLock_last_frozen_reason()
    {
        return lock_last_frozen_reason;
    }

    public void setLock_last_frozen_reason(String lock_last_frozen_reason)
    {
        this.lock_last_frozen_reason = lock_last_frozen_reason;
    }

    public String getLock_last_frozen_admin_user_id()
    {
        return lock_last_frozen_admin_user_id;
    }

    public void setLock_last_frozen_admin_user_id(String lock_last_frozen_admin_user_id)
    {
        this.lock_last_frozen_admin_user_id = lock_last_frozen_admin_user_id;
    }

    public String getLock_last_unfreeze_at()
    {
        return lock_last_unfreeze_at;
    }

    public void setLock_last_unfreeze_at(String lock_last_unfreeze_at)
    {
        this.lock_last_unfreeze_at = lock_last_unfreeze_at;
    }

    public String getLock_last_unfreeze_reason()
    {
        return lock_last_unfreeze_reason;
    }

    public void setLock_last_unfreeze_reason(String lock_last_unfreeze_reason)
    {
        this.lock_last_unfreeze_reason = lock_last_unfreeze_reason;
    }

    public String getLock_last_unfreeze_admin_user_id()
    {
        return lock_last_unfreeze_admin_user_id;
    }

    public void setLock_last_unfreeze_admin_user_id(String lock_last_unfreeze_admin_user_id)
    {
        this.lock_last_unfreeze_admin_user_id = lock_last_unfreeze_admin_user_id;
    }

    public String getLock_type()
    {
        return lock_type;
    }

    public void setLock_type(String lock_type)
    {
        this.lock_type = lock_type;
    }

    public String getLock_supplier_name()
    {
        return lock_supplier_name;
    }

    public void setLock_supplier_name(String lock_supplier_name)
    {
        this.lock_supplier_name = lock_supplier_name;
    }

    public String getLock_status()
    {
        return lock_status;
    }

    public void setLock_status(String lock_status)
    {
        this.lock_status = lock_status;
    }

    public String getLock_lockable_type()
    {
        return lock_lockable_type;
    }

    public void setLock_lockable_type(String lock_lockable_type)
    {
        this.lock_lockable_type = lock_lockable_type;
    }

    public String getLock_lockable_id()
    {
        return lock_lockable_id;
    }

    public void setLock_lockable_id(String lock_lockable_id)
    {
        this.lock_lockable_id = lock_lockable_id;
    }

    public String getLock_ability()
    {
        return lock_ability;
    }

    public void setLock_ability(String lock_ability)
    {
        this.lock_ability = lock_ability;
    }

    public String getLock_deleted_at()
    {
        return lock_deleted_at;
    }

    public void setLock_deleted_at(String lock_deleted_at)
    {
        this.lock_deleted_at = lock_deleted_at;
    }

    public String getLock_created_at()
    {
        return lock_created_at;
    }

    public void setLock_created_at(String lock_created_at)
    {
        this.lock_created_at = lock_created_at;
    }

    public String getLock_updated_at()
    {
        return lock_updated_at;
    }

    /**
     * Like every setter in this class, this stores the reference as given, so passing null clears
     * the value and later getter calls return null.
     */
    public void setLock_updated_at(String lock_updated_at)
    {
        this.lock_updated_at = lock_updated_at;
    }
}
