package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.UserTagResponseJE;

import java.util.List;

/**
 * Loads the tag list and saves the chosen tags as the user's interests. Saving reports back
 * through onTagSaved.
 */
public interface UserTagContract {

    interface UserTagView extends Marker {
        void onTagsLoaded(boolean success, List<UserTagResponseJE> data, String message);
        void onTagSaved(boolean success, String message);
    }

    interface UserTagPresenter extends Subscription {
        void loadTags();
        void saveTags(String tagIds);
    }
}
