/*
 * Pairs a view that receives a bind result as a string with a presenter that binds from an id and
 * name.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface BindContract {
    interface View extends Marker{
        void showBindResult(boolean isSuccess,String data,String error);
    }

    interface Presenter extends Subscription{
        void bindAccount(String id, String name_string);
    }
}
