/*
 * Exchanges token data for a token with a PUT to the base URL plus token/sign, whose body
 * parameters come from ApiUrls.getRegisterParams. SignTokenListener forwards the token to
 * onSignToken, or the error to onError, unless the presenter is detached.
 */
package com.ralnebex.redpacketsdk.presenter;

import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.request.AuthTokenRequest;
import com.ralnebex.redpacketsdk.api.ApiUrls;

public class SignTokenRequest extends BasePresenter<SignTokenRequest.SignTokenCallback> {

    public interface SignTokenCallback {

        void onSignToken(String rpToken);

        void onError(String errorCode, String errorMessage);
    }

    private class SignTokenListener implements ResultCallback<String> {

        @Override
        public void onSuccess(String rpToken) {
            handleSignToken(rpToken);
        }

        private void handleSignToken(String rpToken) {
            if (isDetached()) return;
            view.onSignToken(rpToken);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onError(errorCode, errorMessage);
        }
    }

    public void signToken(TokenData tokenData) {
        AuthTokenRequest request = new AuthTokenRequest();
        request.setCallback(new SignTokenListener());
        // Sends register parameters, while TokenRequest sends IM parameters to a URL chosen per
        // auth method.
        request.put(ApiUrls.getInstance().getBaseUrl() + "token/sign", ApiUrls.getInstance().getRegisterParams(tokenData));
    }
}
