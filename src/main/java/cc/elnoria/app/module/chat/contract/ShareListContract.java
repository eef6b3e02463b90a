/*
 * Pairs a presenter whose loadShareList takes no arguments with a view that receives the share
 * items, a success flag and a message.
 */
package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.chat.model.ShareBeanMultipleItem;

import java.util.ArrayList;

public interface ShareListContract {

    public interface View2 extends Marker {
        void onShareListLoaded(boolean success, ArrayList<ShareBeanMultipleItem> data, String msg);

    }

    public interface Presenter extends Subscription {
        void loadShareList();
    }
}
