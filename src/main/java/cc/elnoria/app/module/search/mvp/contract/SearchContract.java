package cc.elnoria.app.module.search.mvp.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import me.drakeet.multitype.Items;

public interface SearchContract {
    interface SearchView extends Marker {
        /**
         * 显示查询结果
         *
         * @param result  查询成功与失败
         * @param data    数据
         * @param message msg
         */
        void showResult(boolean result, Items data, String message);
    }

    /**
     * The view gets one combined result per search; SearchActivity shows the message only when
     * result is false.
     */
    interface UserSearchPresenter extends Subscription {
        /**
         * 查询
         *
         * @param keyword keyword
         */
        void onSearch(String keyword);
    }
}
