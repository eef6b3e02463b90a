/*
 * Implements LoginApi as a lazily created singleton that turns each call into one request on
 * ApiHolder.getApi(). Most methods put their arguments into a HashMap under the key constants
 * below and build a JSON body with RequestBodyUtil. The call is then composed with
 * ResponseUnwrapper.unwrapResponse() and SchedulerTransformer.applySchedulers(). Methods returning
 * a User put a map step between those two. Most of these steps read the stored account from
 * AccountHelper, copy response fields onto it or replace it, and save it again. The login,
 * register and refreshUser paths also pass the nickname to the Hyphenate push manager.
 */
package cc.elnoria.app.module.login.account;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.LoginUserResponseJE;
import cc.elnoria.app.logic.json.UserTagResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RequestBodyUtil;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;

import com.hyphenate.chat.EMClient;

import rx.functions.Func1;
import rx.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

/**
 * LoginApi的实现
 */

public class LoginApiImpl implements LoginApi {

    /**
     * JSON field names sent to the server; changing a value changes the field name every request
     * using it sends.
     */
    private static final String ACCOUNT_KEY = "user_account";
    private static final String PHONE_KEY = "user_phone";
    private static final String PASSWORD_KEY = "user_password";
    private static final String CONFIRM_PASSWORD_KEY = "confirm_password";
    /**
     * The only key readable outside this class; the rest are private.
     */
    public static final String AVATAR_KEY = "user_avatar";
    private static final String NICKNAME_KEY = "user_nickname";
    private static final String BIRTHDAY_KEY = "user_birthday";
    private static final String GENDER_KEY = "user_gender";
    private static final String CAPTCHA_KEY = "captcha";
    private static final String CODE_KEY = "user_code";
    private static final String TYPE_KEY = "user_type";
    private static final String RUID_KEY = "user_ruid";
    private static final String UNION_ID_KEY = "user_union_id";
    private static final String RNICKNAME_KEY = "user_rnickname";

    /**
     * Stays null until the first getInstance call and then holds the one shared object.
     */
    @Nullable
    private static LoginApiImpl instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static LoginApiImpl getInstance() {
        if (instance == null) {
            instance = new LoginApiImpl();
        }
        return instance;
    }

    /**
     * Sends code and phone as user_code and user_phone to postPhoneSendCaptcha. Emits the String
     * the unwrapped response carries and neither reads nor writes the stored account.
     */
    @Override
    public Observable<String> sendPhoneCaptcha(String code, String phone) {
        // Arguments are put even when null, since HashMap accepts null values; whether such a key
        // reaches the server depends on RequestBodyUtil.buildJsonBody.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        return ApiHolder.getApi().postPhoneSendCaptcha(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Same body as sendPhoneCaptcha plus the three third-party identity fields, posted to
     * postThirdSendCaptcha.
     */
    @Override
    public Observable<String> sendThirdPartyCaptcha(String type, String ruid, String unionId, String code, String phone) {
        HashMap<String, String> params = new HashMap<>(5);
        params.put(TYPE_KEY, type);
        params.put(RUID_KEY, ruid);
        params.put(UNION_ID_KEY, unionId);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        return ApiHolder.getApi().postThirdSendCaptcha(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Posts all ten arguments in one body to postBindUser, so the phone, captcha, password and
     * third-party identity travel together.
     */
    @Override
    public Observable<User> register(final String type, final String ruid,
                              final String unionId, final String gender,
                              final String rnickname, final String avatar,
                              String code, String phone, String captcha,
                              String password) {
        HashMap<String, String> params = new HashMap<>(10);
        params.put(TYPE_KEY, type);
        params.put(RUID_KEY, ruid);
        params.put(UNION_ID_KEY, unionId);
        params.put(GENDER_KEY, gender);
        params.put(RNICKNAME_KEY, rnickname);
        params.put(AVATAR_KEY, avatar);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        params.put(CAPTCHA_KEY, captcha);
        params.put(PASSWORD_KEY, password);
        return ApiHolder.getApi().postBindUser(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((LoginUserResponseJE) o);
                    }

                    public User toUser(LoginUserResponseJE je) {
                        // Tokens are set on the stored user first; if the response also has a user
                        // record, the User that User.getUser returns for it replaces the local
                        // variable and is what gets saved and returned.
                        User user = AccountHelper.getUser();
                        // je is not null-checked in this method, so a null response throws
                        // NullPointerException here and the stream ends with that error.
                        user.setToken(je.getToken());
                        user.setTokenExpire(je.getToken_expire());
                        user.setTokenRefresh(je.getToken_refresh());

                        ContactResponseJE responseJE = je.getUser();
                        if (responseJE != null) {
                            user = User.getUser(responseJE);
                        }
                        // Uses the nickname of whichever user object was chosen above, before
                        // saving.
                        EMClient.getInstance().pushManager().updatePushNickname(user.getNickname());
                        AccountHelper.saveUser(user);
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Sends only the identity triple to postUnbindUser; the stored account is not changed.
     */
    @Override
    public Observable<String> unbindThirdParty(String type, String ruid, String unionId) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put(TYPE_KEY, type);
        params.put(RUID_KEY, ruid);
        params.put(UNION_ID_KEY, unionId);
        return ApiHolder.getApi().postUnbindUser(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Posts the identity triple plus rnickname to postBindLoggedInUser; the stored account is left
     * as it is.
     */
    @Override
    public Observable<String> bindThirdPartyNickname(String type, String ruid, String unionId,
                                              String rnickname) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put(TYPE_KEY, type);
        params.put(RUID_KEY, ruid);
        params.put(UNION_ID_KEY, unionId);
        params.put(RNICKNAME_KEY, rnickname);
        return ApiHolder.getApi().postBindLoggedInUser(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Logs in with the identity triple alone; the answer decides whether the account is usable yet
     * or must be bound first.
     */
    @Override
    public Observable<User> thirdPartyLogin(String type, String ruid, String unionId) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put(TYPE_KEY, type);
        params.put(RUID_KEY, ruid);
        params.put(UNION_ID_KEY, unionId);
        return ApiHolder.getApi().postThirdLogin(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((LoginUserResponseJE) o);
                    }

                    public User toUser(LoginUserResponseJE je) {
                        User user = AccountHelper.getUser();
                        // Set before the check, so the returned User carries the bind status on
                        // both paths.
                        user.setBindStatus(je.getBind_status());
                        // a non-empty bind status means the account still has to be bound
                        if (!TextUtils.isEmpty(je.getBind_status()))
                            return user;
                        // Reached only when bind_status is null or empty. With a value such as any
                        // non-empty string, the method returned above before saveUser, so no token
                        // was changed and nothing was saved through AccountHelper.
                        user.setToken(je.getToken());
                        user.setTokenExpire(je.getToken_expire());
                        user.setTokenRefresh(je.getToken_refresh());
                        ContactResponseJE responseJE = je.getUser();
                        if (responseJE != null) {
                            user = User.getUser(responseJE);
                        }
                        // As in register, the push nickname and the saved user come from the
                        // record when one was returned.
                        EMClient.getInstance().pushManager().updatePushNickname(user.getNickname());
                        AccountHelper.saveUser(user);
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Voice counterpart of sendPhoneCaptcha: same two fields, posted to postPhoneSendVoiceCaptcha.
     */
    @Override
    public Observable<String> sendPhoneVoiceCaptcha(final String code, final String phone) {
        final HashMap<String, String> params = new HashMap<>(2);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        return ApiHolder.getApi().postPhoneSendVoiceCaptcha(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Calls refreshAuth with no request body.
     */
    @Override
    public Observable<User> refreshToken() {
        return ApiHolder.getApi().refreshAuth()
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((LoginUserResponseJE) o);
                    }

                    public User toUser(LoginUserResponseJE userResponseJE) {
                        User user = AccountHelper.getUser();
                        // A null response returns the stored user unchanged and unsaved; otherwise
                        // only the three token fields are replaced and saved, and profile fields
                        // stay as they were.
                        if (userResponseJE != null) {
                            user.setToken(userResponseJE.getToken());
                            user.setTokenExpire(userResponseJE.getToken_expire());
                            user.setTokenRefresh(userResponseJE.getToken_refresh());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }


    /**
     * Retrieval captcha: same two fields as sendPhoneCaptcha, but posted to
     * postSendRetrieveCaptcha, so the endpoint alone tells the flows apart.
     */
    @Override
    public Observable<String> sendRetrieveCaptcha(String code, String phone) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        return ApiHolder.getApi().postSendRetrieveCaptcha(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Voice variant of sendRetrieveCaptcha with the same body.
     */
    @Override
    public Observable<String> sendRetrieveVoiceCaptcha(String code, String phone) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        return ApiHolder.getApi().postSendRetrieveVoiceCaptcha(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Sends phone, captcha and the new password to postRetrievePassword; the stored account, token
     * included, is left untouched.
     */
    @Override
    public Observable<String> resetPasswordByCode(String code, String phone, String captcha, String password) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        params.put(CAPTCHA_KEY, captcha);
        params.put(PASSWORD_KEY, password);
        return ApiHolder.getApi().postRetrievePassword(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Logs in with phone and captcha; unlike register, a null response is guarded and returns the
     * stored user unchanged and unsaved.
     */
    @Override
    public Observable<User> loginByCode(String code, String phone, String captcha) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put(CODE_KEY, code);
        params.put(PHONE_KEY, phone);
        params.put(CAPTCHA_KEY, captcha);
        return ApiHolder.getApi().postPhoneLogin(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((LoginUserResponseJE) o);
                    }

                    public User toUser(LoginUserResponseJE je) {
                        User user = AccountHelper.getUser();
                        if (je != null) {
                            user.setToken(je.getToken());
                            user.setTokenExpire(je.getToken_expire());
                            user.setTokenRefresh(je.getToken_refresh());
                            // Among the login methods here, only loginByCode copies geetest and
                            // rest_login from the response; both are set on the stored user before
                            // any replacement below.
                            user.setGeeTest(je.getGeetest());
                            user.setRestLogin(je.getRest_login());
                            ContactResponseJE responseJE = je.getUser();
                            if (responseJE != null)
                                user = User.getUser(responseJE);
                            EMClient.getInstance().pushManager().updatePushNickname(user.getNickname());
                            // The result of saveUser is only written to Logger2; the user is
                            // returned whatever that result is.
                            Logger2.e("login save: " + AccountHelper.saveUser(user));
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * The response here is a ContactResponseJE, not a login response. Only account, the is-account
     * flag and status are copied, and the tokens are kept.
     */
    @Override
    public Observable<User> updateAccount(String account, String password) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(ACCOUNT_KEY, account);
        params.put(PASSWORD_KEY, password);
        // getUserId() is read while the Observable is built, that is when updateAccount is called,
        // not when it is subscribed.
        return ApiHolder.getApi().updateAccount(AccountHelper.getUserId(), RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((ContactResponseJE) o);
                    }

                    public User toUser(ContactResponseJE userResponseJE) {
                        User user = AccountHelper.getUser();
                        if (userResponseJE != null) {
                            user.setAccount(userResponseJE.getUser_account());
                            user.setIsAccount(userResponseJE.getUser_is_account());
                            user.setStatus(userResponseJE.getUser_status());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    @Override
    public Observable<User> changePassword(final String userId, String password, String confirmPassword) {
        // Sends password and confirm_password as given; the two are not compared locally.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(PASSWORD_KEY, password);
        params.put(CONFIRM_PASSWORD_KEY, confirmPassword);
        // Same local update as updateAccount, but the request goes to the userId given by the
        // caller. The answer is still written into the locally stored account.
        return ApiHolder.getApi().updatePassword(userId, RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((ContactResponseJE) o);
                    }

                    public User toUser(ContactResponseJE userResponseJE) {
                        User user = AccountHelper.getUser();
                        if (userResponseJE != null) {
                            user.setAccount(userResponseJE.getUser_account());
                            user.setIsAccount(userResponseJE.getUser_is_account());
                            user.setStatus(userResponseJE.getUser_status());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }


    /**
     * Same mapping as register, but a null response returns the stored user unchanged and unsaved.
     */
    @Override
    public Observable<User> loginByPassword(String account, String password) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(ACCOUNT_KEY, account);
        params.put(PASSWORD_KEY, password);
        return ApiHolder.getApi().postLogin(RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((LoginUserResponseJE) o);
                    }

                    public User toUser(LoginUserResponseJE je) {
                        User user = AccountHelper.getUser();
                        if (je != null) {
                            user.setToken(je.getToken());
                            user.setTokenExpire(je.getToken_expire());
                            user.setTokenRefresh(je.getToken_refresh());

                            ContactResponseJE responseJE = je.getUser();
                            if (responseJE != null)
                                user = User.getUser(responseJE);

                            EMClient.getInstance().pushManager().updatePushNickname(user.getNickname());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    @Override
    public Observable<User> refreshUser() {
        // The stored id is read when refreshUser is called, before subscription.
        return ApiHolder.getApi().getUser(AccountHelper.getUserId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((ContactResponseJE) o);
                    }

                    public User toUser(ContactResponseJE userResponseJE) {
                        User user = AccountHelper.getUser();
                        if (userResponseJE != null) {
                            // A non-null record replaces the stored account as a whole through
                            // User.getUser instead of copying single fields; the push nickname is
                            // then updated and the result saved.
                            user = User.getUser(userResponseJE);
                            EMClient.getInstance().pushManager().updatePushNickname(user.getNickname());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Sends the four profile fields under the stored id. From the response it copies them back
     * together with status and the easemob id and password.
     */
    @Override
    public Observable<User> updateProfile(final String avatar, final String nickname, final String birthday, final String gender) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put(AVATAR_KEY, avatar);
        params.put(NICKNAME_KEY, nickname);
        params.put(BIRTHDAY_KEY, birthday);
        params.put(GENDER_KEY, gender);
        return ApiHolder.getApi().updateProfile(AccountHelper.getUserId(), RequestBodyUtil.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((ContactResponseJE) o);
                    }

                    public User toUser(ContactResponseJE userResponseJE) {
                        User user = AccountHelper.getUser();
                        if (userResponseJE != null) {
                            user.setAvatar(userResponseJE.getUser_avatar());
                            user.setNickname(userResponseJE.getUser_nickname());
                            user.setBirthday(userResponseJE.getUser_birthday());
                            user.setGender(userResponseJE.getUser_gender());
                            user.setStatus(userResponseJE.getUser_status());
                            user.setEaseMobId(userResponseJE.getUser_easemob_id());
                            user.setEaseMobPsw(userResponseJE.getUser_easemob_password());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Read-only: emits the tag list with no map step and no change to the stored account.
     */
    @Override
    public Observable<List<UserTagResponseJE>> fetchUserTags() {
        return ApiHolder.getApi().getUserTags()
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * The body comes from buildSingleEntryBody under the literal key user_interests, not from the
     * key constants and a HashMap as in the other methods.
     */
    @Override
    public Observable<User> updateInterests(final String interests) {
        return ApiHolder.getApi().updateInterests(AccountHelper.getUserId(),
                RequestBodyUtil.buildSingleEntryBody("user_interests", interests))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((ContactResponseJE) o);
                    }

                    public User toUser(ContactResponseJE userResponseJE) {
                        User user = AccountHelper.getUser();
                        if (userResponseJE != null) {
                            // Copies interests, status and the easemob id and password; tokens and
                            // profile fields stay as stored.
                            user.setInterest(userResponseJE.getUser_interests());
                            user.setStatus(userResponseJE.getUser_status());
                            user.setEaseMobId(userResponseJE.getUser_easemob_id());
                            user.setEaseMobPsw(userResponseJE.getUser_easemob_password());
                            AccountHelper.saveUser(user);
                        }
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * The caller supplies both userId and a ready RequestBody; nothing here reads
     * AccountHelper.getUserId().
     */
    @Override
    public Observable<User> updateUserInfo(String userId, RequestBody requestBody) {
        return ApiHolder.getApi().updateUser(userId, requestBody)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toUser((ContactResponseJE) o);
                    }

                    public User toUser(ContactResponseJE contactResponseJE) {
                        // Built from the response by User.getUser2 without reading the stored
                        // account, then saved in its place. Unlike most methods here, no null
                        // check guards the response.
                        User user = User.getUser2(contactResponseJE);
                        AccountHelper.saveUser(user);
                        return user;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }
}
