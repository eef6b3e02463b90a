package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.UserTagResponseJE;

import java.util.List;

/**
 * Loads the tag list and removes tags. Removal reports back through onTagSaved.
 */
public interface UserTagContract {

    interface UserTagView extends Marker {
        void onTagsLoaded(boolean success, List<UserTagResponseJE> data, String message);
        void onTagSaved(boolean success, String message);
    }

    interface UserTagPresenter extends Subscription {
        void loadTags();
        void removeTag(String tagIds);
    }
}
