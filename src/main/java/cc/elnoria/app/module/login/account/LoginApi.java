/*
 * Declares the account operations the login module calls. These cover sending text and voice
 * captchas, registering, logging in by password, captcha or third-party identity, binding and
 * unbinding third-party identities, resetting and changing passwords, refreshing the token or
 * user, and editing profile, interests and tags. Every method returns an rx Observable.
 * LoginApiImpl is the implementation shown, and there the methods returning a User also write
 * their result into the stored account.
 */
package cc.elnoria.app.module.login.account;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.logic.json.UserTagResponseJE;

import rx.Observable;

import java.util.List;

import okhttp3.RequestBody;

public interface LoginApi {

    Observable<String> sendPhoneCaptcha(final String code, final String phone);

    /**
     * In LoginApiImpl the third-party type, ruid and unionId go in the same JSON body as code and
     * phone, so the captcha request carries that identity.
     */
    Observable<String> sendThirdPartyCaptcha(final String type, final String ruid, final String unionId,
                               final String code, final String phone);

    Observable<User> register(final String type, final String ruid, final String unionId,
                       final String gender,
                       final String rnickname, final String avatar,
                       final String code, final String phone, final String captcha,
                       final String password);

    Observable<String> unbindThirdParty(final String type, final String ruid, final String unionId);

    Observable<String> bindThirdPartyNickname(String type, String ruid, String unionId,
                                       String rnickname);

    Observable<User> thirdPartyLogin(final String type, final String ruid, final String unionId);

    Observable<String> sendPhoneVoiceCaptcha(final String code, final String phone);

    /**
     * Takes no arguments; LoginApiImpl replaces only the three token fields of the stored user and
     * keeps the rest.
     */
    Observable<User> refreshToken();

    Observable<String> sendRetrieveCaptcha(final String code, final String phone);

    Observable<String> sendRetrieveVoiceCaptcha(final String code, final String phone);

    Observable<String> resetPasswordByCode(final String code, final String phone,
                                    final String captcha,
                                    final String password);

    Observable<User> loginByCode(final String code, final String phone, final String captcha);

    Observable<User> updateAccount(final String account, final String password);

    /**
     * userId comes from the caller here, whereas updateAccount and updateProfile use the id of
     * the stored account.
     */
    Observable<User> changePassword(final String userId, final String password, String confirmPassword);

    Observable<User> loginByPassword(final String account, final String password);

    Observable<User> refreshUser();

    Observable<User> updateProfile(final String avatar, final String nickname,
                            final String birthday, final String gender);

    Observable<List<UserTagResponseJE>> fetchUserTags();

    Observable<User> updateInterests(final String interests);

    /**
     * The caller builds the whole body and picks the userId; LoginApiImpl saves the answer as the
     * stored account.
     */
    Observable<User> updateUserInfo(final String userId, RequestBody requestBody);

}
