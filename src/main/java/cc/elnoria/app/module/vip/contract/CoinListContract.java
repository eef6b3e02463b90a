package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CoinListResponse;

import java.util.List;

/**
 * 描述：
 * 币列表 功能接口
 *
 */

public interface CoinListContract {
    /**
     * Follows the module pattern: a success flag, then data, then an error message.
     */
    interface View extends Marker{
        void showCoinList(boolean isSuccess, List<CoinListResponse> data, String error);
    }

    interface Presenter extends Subscription{
        /**
         * Both the user id and the last id are passed as strings.
         */
        void requestCoinList(String userId,String lastId);
    }
}
