/*
 * Carries the inputs for changing a lock password: the user and lock identifiers, a one-time token
 * with its key and scope, and the new password, all as strings on top of whatever BaseHelper
 * provides.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.util.base.BaseHelper;

public class ChangeLockPassword extends BaseHelper {

    /**
     * No field is checked or defaulted here; each stays null until its setter runs, so an unset
     * value reaches whoever reads it as null.
     */
    private String user_id;
    private String lock_id;
    private String once_token_key;
    private String once_token_scope;
    private String once_token;
    private String password;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLock_id() {
        return lock_id;
    }

    public void setLock_id(String lock_id) {
        this.lock_id = lock_id;
    }

    public String getOnce_token_key() {
        return once_token_key;
    }

    public void setOnce_token_key(String once_token_key) {
        this.once_token_key = once_token_key;
    }

    public String getOnce_token_scope() {
        return once_token_scope;
    }

    public void setOnce_token_scope(String once_token_scope) {
        this.once_token_scope = once_token_scope;
    }

    public String getOnce_token() {
        return once_token;
    }

    public void setOnce_token(String once_token) {
        this.once_token = once_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
