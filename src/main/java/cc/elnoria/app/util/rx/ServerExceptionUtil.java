/*
 * Converts any throwable from a request pipeline into a ServerException that carries an integer
 * code and a user-facing message, so subscribers such as ServerSubscriber report failures in one
 * shape. For HTTP errors the code switches on the status. Some statuses read the error body
 * through the shared Retrofit converter and parse it with fastjson; others use string resources.
 * Status 401 also has side effects: a toast, a chat-client logout, an account logout and the login
 * screen. Network, timeout and chat-SDK exceptions get fixed codes, and any exception thrown
 * during conversion is caught and becomes code 1001.
 */
package cc.elnoria.app.util.rx;

import android.app.Activity;
import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 服务器异常处理工具类。
 */
public class ServerExceptionUtil {

    private static final String TAG = "ServerExceptionUtil";

    /**
     * Field read from a 404 error body to replace the default not_found text.
     */
    private final static String KEY_MESSAGE = "message";

    /**
     * Statuses matched by the switch below. 408 is also reused as the code for timeouts and
     * connection failures, which have no HTTP status.
     */
    private static final int HTTP_BAD_REQUEST = 400;
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_TIMEOUT = 408;
    private static final int HTTP_SERVER_ERROR = 500;
    private static final int HTTP_UNPROCESSABLE = 422;

    /**
     * Code for throwables of no recognised type, and for any exception raised while converting.
     */
    private static final int UNKNOWN_ERROR_CODE = 1001;

    /**
     * 转化异常为ServerException。
     *
     * @param throwable 异常对象
     * @return ServerException对象
     */
    public static ServerException toServerException(Throwable throwable) {
        // Every branch returns. Exceptions from body conversion, casts or JSON parsing fall to the
        // catch at the end and become code 1001 with that exception's message.
        try {

            // 包含HTTP状态错误
            if (throwable instanceof HttpException) {

                int code = ((HttpException) throwable).code();

                Logger2.e(TAG, "HttpException code: " + code);

                switch (code) {

                    case HTTP_BAD_REQUEST:
                        // 自定义错误
                        return buildHttpError(throwable,
                                AppContext.getContext().getString(R.string.bad_request));

                    // Returns code 401 with the token_invalid text. It first shows that text as a
                    // toast. Only when an activity is on the stack does it also log out of the
                    // chat client on ThreadUtil's executor, clear the account and open the login
                    // screen. With no top activity, only the toast and the return happen.
                    case HTTP_UNAUTHORIZED:

                        // 清除缓存，退出登录
                        // 返回登录页
                        String message = AppContext.getContext().getString(R.string.token_invalid);
                        ToastUtils.show(message);

                        Activity act = ActivityStack.getInstance().getTopActivity();
                        if(act != null) {
                            ThreadUtil.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    EMClient.getInstance().logout(false);
                                }
                            });
                            // 清除用户帐户信息
                            AccountHelper.logout(act);
                            // 跳转到登录页面
                            PhoneNumberLoginActivity.startActivity(act, "user_register_to_main");
                        }

                        String msg = AppContext.getContext().getString(R.string.token_invalid);
                        return new ServerException(code, msg);

                    case HTTP_FORBIDDEN:
                        // 自定义错误
                        return buildHttpError(throwable,
                                AppContext.getContext().getString(R.string.forbidden));

                    case HTTP_NOT_FOUND:
                        // Reads the raw error body as a string. A non-empty message field replaces
                        // the default, and a missing or empty field falls back to not_found.
                        // Example: body {"message":"gone"} gives ServerException(404, "gone"),
                        // while an empty body keeps the not_found text.
                        String data404 = (String) RetrofitClient.retrofit.responseBodyConverter(String.class, new Annotation[0]).convert(((HttpException) throwable).response().errorBody());
                        Logger2.e(TAG, "data404 = " + data404);
                        String msg404 = AppContext.getContext().getString(R.string.not_found);

                        if(!TextUtils.isEmpty(data404)) {
                            // A body that parses to something other than a JSON object fails this
                            // cast and ends in the outer catch as code 1001.
                            JSONObject jsonObject404 = (JSONObject) JSON.parse(data404);
                            msg404 = (String) jsonObject404.get(KEY_MESSAGE);
                        }
                        Logger2.e(TAG, "msg = " + msg404);
                        if(TextUtils.isEmpty(msg404)) {
                            msg404 = AppContext.getContext().getString(R.string.not_found);
                        }
                        return new ServerException(code, msg404);

                    case HTTP_UNPROCESSABLE:
                        // Expects the first key of the body object to map to an array of messages,
                        // and returns that array's first element. Example: {"phone":["invalid
                        // phone","too short"]} gives ServerException(422, "invalid phone"). With
                        // several keys, "first" is whichever key the key set yields first.
                        String data = (String) RetrofitClient.retrofit.responseBodyConverter(String.class, new Annotation[0]).convert(((HttpException) throwable).response().errorBody());

                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = (JSONObject) JSON.parse(data);

                            // 取第一个字段的错误信息数组
                            JSONArray array = jsonObject.getJSONArray(jsonObject.keySet().iterator().next());

                            // 如果解析成功
                            if (array != null && array.size() > 0) {
                                String msg422 = (String) array.get(0);
                                return new ServerException(code, msg422);
                            }

                            // 判断解析失败，返回默认错误
                            String msgUnknownError = AppContext.getContext().getString(R.string.post_data_error);
                            return new ServerException(code, msgUnknownError);

                        }

                        // 判断解析失败，返回默认错误
                        String msgUnknownError = AppContext.getContext().getString(R.string.post_data_error);
                        return new ServerException(code, msgUnknownError);

                    case HTTP_SERVER_ERROR:
                        // 返回自定义的服务器异常
                        String msgServerError = AppContext.getContext().getString(R.string.server_error);
                        return new ServerException(code, msgServerError);

                    // Any other status keeps its own code and uses the exception's message.
                    default:
                        // 返回自定义的服务器异常
                        return new ServerException(code, throwable.getMessage());

                }

            } else if (throwable instanceof ServerException) {
                Logger2.e(TAG, "ServerException");
                return (ServerException) throwable;
            } else if (throwable instanceof SocketTimeoutException) {
                Logger2.e(TAG, "SocketTimeoutException");
                String msg = AppContext.getContext().getString(R.string.request_timeout);
                return new ServerException(HTTP_TIMEOUT, msg);

            } else if (throwable instanceof ConnectException
                    || throwable instanceof UnknownServiceException
                    || throwable instanceof UnknownHostException) {

                Logger2.e(TAG, "ConnectException");
                String msg = AppContext.getContext().getString(R.string.network_error);
                return new ServerException(HTTP_TIMEOUT, msg);

            } else if(throwable instanceof HyphenateException) {
                Logger2.e(TAG, "HyphenateException " + ((HyphenateException) throwable).getErrorCode());
                return new ServerException(((HyphenateException) throwable).getErrorCode(), ((HyphenateException) throwable).getDescription());
            } else {
                // 返回自定义的服务器异常
                Logger2.e(TAG, "UNKNOWN_ERROR_CODE " + throwable.getMessage());
                // Fallback for every other type: code 1001 with the throwable's message, which may
                // be null.
                return new ServerException(UNKNOWN_ERROR_CODE, throwable.getMessage());
            }


        } catch (Exception e1) {
            Logger2.e(TAG, "Exception e1: " + e1.getMessage());
            return new ServerException(UNKNOWN_ERROR_CODE, e1.getMessage());
        }
    }

    /**
     * 生成HTTP错误的ServerException对象。
     *
     * @param throwable      异常对象
     * @param defaultMessage 默认的异常信息
     * @return HTTP错误的ServerException对象
     * @throws IOException
     */
    private static ServerException buildHttpError(Throwable throwable, String defaultMessage) throws IOException {

        // Used for 400 and 403, and both results carry code 400. When the request URL string is
        // non-empty, the message comes from the error body converted to ResponseJE; otherwise
        // defaultMessage is used. An IOException from the converter propagates to
        // toServerException's catch and becomes code 1001.
        HttpException httpException = (HttpException) throwable;

        if (!TextUtils.isEmpty(httpException.response().raw().request().url().toString())) {

            ResponseJE responseJE = (ResponseJE) RetrofitClient.retrofit.responseBodyConverter(ResponseJE.class, new Annotation[0]).convert(httpException.response().errorBody());

            return new ServerException(HTTP_BAD_REQUEST, responseJE.getMessage());
        } else {
            return new ServerException(HTTP_BAD_REQUEST, defaultMessage);
        }
    }
}
