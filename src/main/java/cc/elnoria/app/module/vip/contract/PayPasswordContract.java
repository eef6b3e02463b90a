package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * 描述：
 * 交易密码 功能接口
 *
 */

public interface PayPasswordContract {
    interface View extends Marker{
        /**
         * Results carry only a message string, with no data.
         */
        void showSetPasswordResult(boolean success, String result);

        /**
         * status is the raw state string. PayPasswordPresenter passes null here on failure.
         */
        void showAccountState(boolean success,String status,String error);
    }

    interface Presenter extends Subscription{

        void setDealPassword(String password, String confirm_password, String captcha);

        void loadAccountState();
    }
}
