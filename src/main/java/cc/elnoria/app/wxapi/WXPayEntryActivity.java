/*
 * Receives WeChat's callback intent and lets the SDK dispatch it to onResp. A pay response posts
 * its error code through EventPoster, and every response closes the screen. An intent the SDK does
 * not handle closes it at once.
 */
package cc.elnoria.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.common.ApiKeys;
import cc.elnoria.app.core.EventPoster;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands a pay result to {applicationId}.wxapi.WXPayEntryActivity. Its error code (0 paid,
 * -1 failed, -2 cancelled) goes on as a WxPayEvent, which the pay presenters receive, and the
 * screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onNewIntent reuses the same instance for later callbacks.
        api = WXAPIFactory.createWXAPI(this, ApiKeys.WECHAT_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step when the running activity receives a later callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only pay responses post an event; other response types just close the screen.
            EventPoster.postCountEvent(resp.errCode);
        }
        finish();
    }
}
