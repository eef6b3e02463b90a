/*
 * Passes TokenData to a SignTokenRequest for signing and relays its callbacks to the attached
 * TokenView. The signed string is shown as a token message, and a failure is shown with its
 * original code and text.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.contract.TokenContract;
import com.ralnebex.redpacketsdk.presenter.SignTokenRequest;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

public class TokenPresenterImpl extends BasePresenter<TokenContract.TokenView>
        implements SignTokenRequest.SignTokenCallback, TokenContract.TokenPresenter<TokenContract.TokenView> {

    private SignTokenRequest tokenModel;

    public TokenPresenterImpl() {
        this.tokenModel = new SignTokenRequest();
        tokenModel.setCallback(this);
    }

    @Override
    public void submitToken(TokenData tokenData) {
        tokenModel.signToken(tokenData);
    }

    /**
     * The base onDetach clears the view only when detach is true; the request is released in
     * either case.
     */
    @Override
    public void onDetach(boolean detach) {
        super.onDetach(detach);
        tokenModel.release();
    }

    @Override
    public void onError(String code, String errorMsg) {
        view.showTokenError(code, errorMsg);
    }

    @Override
    public void onSignToken(String str) {
        view.showTokenMessage(str);
    }

}
