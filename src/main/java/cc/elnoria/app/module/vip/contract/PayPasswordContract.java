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
         * token is the raw token reply. PayPasswordPresenter passes null here on failure.
         */
        void showToken(boolean success,String token,String error);
    }

    interface Presenter extends Subscription{

        void setDealPassword(String password, String confirm_password, String captcha);

        void loadToken();
    }
}
