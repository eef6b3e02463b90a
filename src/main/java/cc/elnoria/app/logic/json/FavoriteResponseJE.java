/*
 * Represents one favorite link between an owner user id and a liked user id, with a status and
 * created and updated stamps. All values are strings behind plain getter and setter pairs whose
 * names match the snake_case fields.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class FavoriteResponseJE extends BaseHelper {

    private String favorite_id;
    /**
     * Owner and liked ids are separate fields, and nothing stops them from being equal or swapped,
     * so the direction depends on which setter receives which id.
     */
    private String favorite_owner_user_id;
    private String favorite_liked_user_id;
    /**
     * Status is text, and its values are not checked here.
     */
    private String favorite_status;
    private String favorite_created_at;
    private String favorite_updated_at;

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavorite_owner_user_id() {
        return favorite_owner_user_id;
    }

    public void setFavorite_owner_user_id(String favorite_owner_user_id) {
        this.favorite_owner_user_id = favorite_owner_user_id;
    }

    public String getFavorite_liked_user_id() {
        return favorite_liked_user_id;
    }

    public void setFavorite_liked_user_id(String favorite_liked_user_id) {
        this.favorite_liked_user_id = favorite_liked_user_id;
    }

    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }

    public String getFavorite_created_at() {
        return favorite_created_at;
    }

    public void setFavorite_created_at(String favorite_created_at) {
        this.favorite_created_at = favorite_created_at;
    }

    public String getFavorite_updated_at() {
        return favorite_updated_at;
    }

    public void setFavorite_updated_at(String favorite_updated_at) {
        this.favorite_updated_at = favorite_updated_at;
    }
}
