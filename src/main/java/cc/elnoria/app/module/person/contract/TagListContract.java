package cc.elnoria.app.module.person.contract;

import java.util.ArrayList;
import java.util.List;

import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.common.entry.TagCategory;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * 标签选择
 *
 */

public interface TagListContract {
    /**
     * Only loading goes through this presenter. showTags delivers the tag categories with a success
     * flag.
     */
    interface TagListPresenter extends Subscription {

        void loadTags(ArrayList<ListItem> data);
    }

    interface TagListView extends Marker {


        void showTags(boolean success, List<TagCategory> result, String message);
    }
}
