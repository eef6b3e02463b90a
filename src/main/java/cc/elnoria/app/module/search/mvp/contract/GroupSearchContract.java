package cc.elnoria.app.module.search.mvp.contract;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Single-group lookup: the presenter loads one group by its id and the view gets back one group,
 * not a list.
 */
public interface GroupSearchContract {
    interface GroupSearchView extends Marker {
        /**
         * 显示查询结果
         *
         * @param result  查询成功与失败
         * @param data    数据
         * @param message msg
         */
        void showGroupResult(boolean result, YPGroup data, String message);
    }

    interface KeywordPresenter extends Subscription {
        /**
         * 加载群详情
         *
         * @param groupId group id
         */
        void loadGroup(String groupId);
    }
}
