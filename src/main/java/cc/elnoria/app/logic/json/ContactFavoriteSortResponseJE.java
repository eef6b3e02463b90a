/*
 * Maps one named group of favourite contacts; each member is a full ContactResponseJE with no
 * extra group fields.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * A named group of favourite contacts (GET user/{user_id}/favorite-list).
 */
public class ContactFavoriteSortResponseJE extends BaseHelper {

    private String name;
    /**
     * The JSON key is user even though it holds many contacts; a missing key leaves the list null,
     * not empty.
     */
    private List<ContactResponseJE> user;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ContactResponseJE> getUser() {
        return user;
    }

    public void setUser(List<ContactResponseJE> user) {
        this.user = user;
    }
}
