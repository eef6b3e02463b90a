/*
 * Requests a token for IM-based auth: requestToken picks the URL from tokenData.authMethod and
 * sends a PUT with the IM parameters from ApiUrls.getImParams. TokenListener forwards the token or
 * the error to the view unless the presenter is detached.
 */
package com.ralnebex.redpacketsdk.presenter;

import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.request.RPTokenRequest;
import com.ralnebex.redpacketsdk.api.ApiUrls;

public class TokenRequest extends BasePresenter<TokenRequest.TokenCallback> {

    public interface TokenCallback {

        void onToken(String rpToken);

        void onError(String errorCode, String errorMessage);
    }

    private class TokenListener implements ResultCallback<String> {

        @Override
        public void onSuccess(String rpToken) {
            handleToken(rpToken);
        }

        private void handleToken(String rpToken) {
            if (isDetached()) return;
            view.onToken(rpToken);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onError(errorCode, errorMessage);
        }
    }

    public void requestToken(TokenData tokenData) {
        RPTokenRequest request = new RPTokenRequest();
        request.setCallback(new TokenListener());

        // Stays null when authMethod is neither value. authMethod must be non-null because equals
        // is called on it.
        String registerUrl = null;
        // Example: AUTH_METHOD_YTX selects the base URL plus "token/ronglian".
        if (tokenData.authMethod.equals("AUTH_METHOD_EASE_MOB")) {
            registerUrl = ApiUrls.getInstance().getBaseUrl() + "token/easemob";
        } else if (tokenData.authMethod.equals("AUTH_METHOD_YTX")) {
            registerUrl = ApiUrls.getInstance().getBaseUrl() + "token/ronglian";
        }
        request.put(registerUrl, ApiUrls.getInstance().getImParams(tokenData));
    }
}
