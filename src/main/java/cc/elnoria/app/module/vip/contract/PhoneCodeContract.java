/*
 * Declares the phone code contract: the presenter sends a code, sends a second kind of code, or
 * verifies a captcha for an area code and phone number, and each action has its own view callback.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * 描述：
 * 发送与验证手机验证码 功能接口
 *
 */

public interface PhoneCodeContract {
    interface View extends Marker{
        void showVerifyResult(boolean isSuccess, String result);//验证结果

        void showSendCodeResult(boolean isSuccess, String error);//发送结果

        //发送验证码的结果
        void showVerifyCodeResult(boolean isSuccess, String result);

    }

    interface Presenter extends Subscription{
        //验证手机号
        void verifyCaptcha(String area_code, String user_phone, String captcha);
        //发送验证码
        void sendCode(String area_code,String user_phone);
        //发送验证码
        void sendVerifyCode(String area_code,String user_phone);
    }
}
