/*
 * Pairs a presenter that submits TokenData for signing with a view that shows the resulting token
 * string or an error code and text.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

public interface TokenContract {
    interface TokenView {
        void showTokenMessage(String token);

        void showTokenError(String code, String errorMsg);
    }

    interface TokenPresenter<V> extends PresenterContract<V> {
        void submitToken(TokenData tokenData);
    }


}
