/*
 * Pairs a view that shows a claim result message or an error code and text with a presenter that
 * submits TokenData for a claim.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

public interface ClaimContract {
    interface ClaimView {
        void showClaimMessage(String message);

        void showClaimError(String code, String errorMsg);
    }

    interface ClaimPresenter<V> extends PresenterContract<V> {
        void submitClaim(TokenData claimData);
    }
}
