package cc.elnoria.app.module.search.mvp.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface ContactListContract {
    interface ContactListView extends Marker {
        /**
         * 显示数据
         *
         * @param result  成功与失败
         * @param offset  偏移量
         * @param data    contact list
         * @param message message
         */
        void showContacts(boolean result, int offset, List<Contact> data, String message);
    }

    /**
     * onSearch starts a new keyword search and loadContactPage fetches one page; showContacts
     * echoes that offset so the view knows which page the data belongs to.
     */
    interface ContactListPresenter extends Subscription {
        void onSearch(String keyword);

        /**
         * 根据关键词搜索Contact
         *
         * @param keyword  关键字
         * @param offset   偏移量
         */
        void loadContactPage(String keyword, int offset);
    }
}
