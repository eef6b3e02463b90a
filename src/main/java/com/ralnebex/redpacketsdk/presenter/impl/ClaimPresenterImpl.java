/*
 * Forwards a claim's TokenData to a TokenRequest and relays its callbacks to the attached
 * ClaimView. A token string becomes a claim message, and a failure becomes a claim error with its
 * code unchanged.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.contract.ClaimContract;
import com.ralnebex.redpacketsdk.presenter.TokenRequest;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

public class ClaimPresenterImpl extends BasePresenter<ClaimContract.ClaimView> implements TokenRequest.TokenCallback, ClaimContract.ClaimPresenter<ClaimContract.ClaimView> {
    private TokenRequest claimModel;

    public ClaimPresenterImpl() {
        this.claimModel = new TokenRequest();
        claimModel.setCallback(this);
    }

    @Override
    public void submitClaim(TokenData tokenData) {
        claimModel.requestToken(tokenData);
    }

    /**
     * The base class clears the view only when detach is true, but the request is released on
     * every call, whatever the flag.
     */
    @Override
    public void onDetach(boolean detach) {
        super.onDetach(detach);
        claimModel.release();
    }

    @Override
    public void onError(String code, String errorMsg) {
        view.showClaimError(code, errorMsg);
    }

    @Override
    public void onToken(String str) {
        view.showClaimMessage(str);
    }

}
