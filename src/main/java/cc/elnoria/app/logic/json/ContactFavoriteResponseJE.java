/*
 * Pairs two lists of ContactResponseJE, one under favorites and one under users. The getters hand
 * back the stored lists themselves, so changing a returned list changes this object, and an unset
 * list is null rather than empty.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class ContactFavoriteResponseJE extends BaseHelper {
    private List<ContactResponseJE> favorites;
    private List<ContactResponseJE> users;

    public List<ContactResponseJE> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<ContactResponseJE> favorites) {
        this.favorites = favorites;
    }

    public List<ContactResponseJE> getUsers() {
        return users;
    }

    public void setUsers(List<ContactResponseJE> users) {
        this.users = users;
    }

}
