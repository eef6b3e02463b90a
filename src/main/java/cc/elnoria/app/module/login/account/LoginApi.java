package cc.elnoria.app.module.login.account;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.logic.json.UserTagResponseJE;

import h.g_2;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Server calls for login, registration, third-party binding and profile edits. In the
 * implementation, calls that yield a User also save it as the current account, except a
 * third-party login that still needs binding.
 */
public interface LoginApi {

    g_2<String> sendBindCode(final String code, final String phone);

    g_2<String> bindThirdParty(final String type, final String ruid, final String unionId,
                               final String code, final String phone);

    g_2<User> register(final String type, final String ruid, final String unionId,
                       final String gender,
                       final String rnickname, final String avatar,
                       final String code, final String phone, final String captcha,
                       final String password);

    g_2<String> unbindThirdParty(final String type, final String ruid, final String unionId);

    g_2<String> bindThirdPartyNickname(String type, String ruid, String unionId,
                                       String rnickname);

    g_2<User> thirdPartyLogin(final String type, final String ruid, final String unionId);

    g_2<String> sendResetCode(final String code, final String phone);

    g_2<User> fetchCurrentUser();

    g_2<String> sendRegisterCode(final String code, final String phone);

    g_2<String> sendLoginCode(final String code, final String phone);

    g_2<String> resetPasswordByCode(final String code, final String phone,
                                    final String captcha,
                                    final String password);

    g_2<User> loginByCode(final String code, final String phone, final String captcha);

    g_2<User> loginByAccount(final String account, final String password);

    /**
     * userId comes from the caller here, whereas loginByAccount and updateProfile use the id of
     * the stored account.
     */
    g_2<User> changePassword(final String userId, final String password, String confirmPassword);

    g_2<User> loginByPassword(final String account, final String password);

    g_2<User> refreshUser();

    g_2<User> updateProfile(final String avatar, final String nickname,
                            final String birthday, final String gender);

    g_2<List<UserTagResponseJE>> fetchUserTags();

    g_2<User> updateInterests(final String interests);

    g_2<User> updateUserInfo(final String userId, RequestBody requestBody);

}
