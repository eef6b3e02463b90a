/*
 * Declares paged loading of transaction records by id, date and offset; the view callback also
 * carries an offset, so results can be matched to the page that was requested.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TransactionDetailsResponse;

import java.util.List;

/**
 * 描述：
 * 支付记录列表功能接口
 *
 */

public interface TransactionContract {
    interface View extends Marker{
        void showTransactions(boolean isSuccess, List<TransactionDetailsResponse> data,int offset, String errorMsg);
    }

    interface Presenter extends Subscription{
        void loadTransactions(String id,String date,int offset);
    }
}
