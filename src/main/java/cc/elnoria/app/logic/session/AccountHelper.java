/*
 * Holds the signed-in User in memory and in the LitePal database, and offers static getters for
 * its profile, token times, current space, membership and roles. init must run first with the
 * Application. After that, getUser loads the last stored User on first use, falls back to an empty
 * User if none is stored, and caches the result, so later getters read the same object. The save
 * and delete helpers keep the cached reference in step with the stored rows. logout closes
 * activities, clears analytics and push registration, and then drops the user.
 */
package cc.elnoria.app.logic.session;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.common.entry.AddressInfo;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.MemberShip;
import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.ValueQuad;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.AnalyticsTracker;
import cc.elnoria.app.util.MiPushUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;

import java.util.List;

import org.litepal.LitePal;

public final class AccountHelper {

    public static final String ACCOUNT_TYPE_16 = "16";
    public static final String CHECKED_IN_FLAG = "1";

    /**
     * Results of getTokenState: valid, refreshable, or fully expired.
     */
    public static final int STATE_EXPIRED = 0;
    public static final int STATE_VALID = 1;
    public static final int STATE_REFRESHABLE = 2;

    private static final String TAG = "AccountHelper";
    @Nullable
    private static AccountHelper instance;

    private Application application;
    /**
     * Cached user. It is null until getUser loads it and again after clearUser; every getter goes
     * through getUser, so a null here is filled again on the next access.
     */
    private User user;

    private AccountHelper(Application application) {
        this.application = application;
    }

    /**
     * 在Application中进行初始化
     * 实例化AccountHelper
     * @param application
     */
    public static void init(Application application) {
        // The first call only stores the Application; the user is loaded lazily. A repeated call
        // keeps the existing instance and, through getUser, loads the stored user if none is
        // cached.
        if (instance == null) {
            instance = new AccountHelper(application);
        } else {
            instance.user = getUser();
            Logger2.e(TAG, "init reload:" + instance.user);
        }
    }


    /**
     * Synchronized so that concurrent first calls load the stored user only once. Without init,
     * each call returns a new, uncached User, so callers get an empty User rather than null.
     */
    public static synchronized User getUser() {
        if (instance == null) {
            Logger2.e("1. instance == null");
            Logger2.e("AccountHelper instances is null, you need call init() method.");
            return new User();
        }
        // findLast with eager loading also fills the User's associated models from the last saved
        // User row.
        if (instance.user == null) {
            Logger2.e("2. instance user == null");
            // try to find last
            instance.user = LitePal.findLast(User.class, true);
        }
        // If no user is stored, an empty User is cached but not saved. It stays until saveUser
        // replaces it or clearUser drops it.
        if (instance.user == null) {
            Logger2.e("3. instance user == null");
            instance.user = new User();
        }
        return instance.user;
    }

    /**
     * @return 如果登录则返回userId, 否则返回空字符串
     */
    public static String getUserId() {
        // A null id becomes an empty string, so callers can compare it without a null check.
        String result;
        result = getUser().getUserId();
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static String getUserEaseMobId() {
        String result;
        result = getUser().getEaseMobId();
        return TextUtils.isEmpty(result) ? "" : result;
    }


    public static String getUserNickname() {
        return getUser().getNickname();
    }

    public static String getUserRealName() {
        return getUser().getRealName();
    }

    public static String getUserAccount() {
        return TextUtils.isEmpty(getUser().getAccount()) ? "" : getUser().getAccount();
    }

    public static String getUserPhone() {
        return getUser().getPhone();
    }

    public static String getUserAvatar() {
        return getUser().getAvatar();
    }

    public static String getUserAvatarThumbnail() {
        // Builds the thumbnail URL from the avatar URL, with 50 as the size argument.
        return ImageLoader2.buildThumbnailUrl(getUserAvatar(), 50);
    }

    public static String getUserToken() {
        return getUser().getToken();
    }

    public static String getUserStatus() {
        return getUser().getStatus();
    }

    public static String getUserCityId() {
        return getUser().getCityId();
    }

    public static String getUserCityName() {
        return getUser().getCityName();
    }

    public static Space getUserCurrentSpace() {
        return getUser().getUserCurrentSpace();
    }

    public static boolean saveCurrentSpace(Space space) {
        // getUser() loads the user first if none is cached. Only the cached reference changes
        // here; space.save() persists the Space row itself.
        getUser().setUserCurrentSpace(space);

        return space.save();
    }

    /**
     * Deletes the stored row first, then clears the cached reference only if a user is already
     * cached, so this never triggers a load.
     */
    public static void deleteSpace(Space space){
        space.delete();
        if(instance!=null && instance.user!=null) {
            instance.user.setUserCurrentSpace(null);
        }
    }

    /**
     * Space (房产) 列表
     * @return
     */
    public static List<Space> getSpaceList() {
        return getUser().getSpaceList();
    }

    /**
     * @return current complex(社区) id or empty string.
     */
    public static String getCurrentComplexId() {
        // With no current space, this and the following id getters return an empty string, not
        // null.
        Space space = getUserCurrentSpace();

        return space != null ? space.getComplexId() : "";
    }

    /**
     * @return current space (房产) id or empty string.
     */
    public static String getCurrentSpaceId() {
        Space space = getUserCurrentSpace();

        return space != null ? space.getSpaceId() : "";
    }

    public static String getCurrentRentableId() {
        Space space = getUserCurrentSpace();

        return space != null ? space.getRentableId() : "";
    }

    public static String getCurrentLockId() {
        Space space = getUserCurrentSpace();

        return space != null ? space.getLockId() : "";
    }


    /**
     * 用户是否已入住
     * @return
     */
    public static boolean isCheckedIn() {
        // The constant comes first, so a null check-in value gives false instead of throwing.
        return CHECKED_IN_FLAG.equals(getUser().getCheckIn());
    }


    public static List<ValueQuad> getThirdPartList() {
        return getUser().getThirdPartList();
    }


    /**
     * 账号验证的结果
     * @return
     */
    public static String getAccountCheck() {
        return getUser().getAccountCheck();
    }

    /**
     * 保存对象到本地缓存
     * @param user
     * @return
     */
    public static boolean saveUser(final User user) {
        // Requires init to have run. The cached reference is replaced before the save, so getters
        // see the new user even if save returns false.
        AccountHelper.instance.user = user;
        return user.save();
    }

    /**
     * 清除缓存数据
     * 退出登录时做的动作之一
     */
    public static void clearUser() {
        // Also requires init. After the row is deleted and the cache dropped, the next getUser
        // falls back to findLast, which can return another stored User.
        if (instance.user == null) {
            Logger2.e("instance user null");
            return;
        }

        Logger2.e("instance user not null");
        instance.user.delete();
        instance.user = null;
    }

    /**
     * @return true, if user has a not empty user id and
     * the account status is "4"
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId())
                && "4".equals(getUserStatus());
    }

    public static int getTokenState() {
        // Epoch seconds, which is the unit tokenExpire and tokenRefresh are compared in. Example:
        // now 1000, expire 900, refresh 2000 gives STATE_REFRESHABLE. getUser() loads the user
        // first if none is cached.
        long nowTime = (System.currentTimeMillis() / 1000);
        long tokenExpire = getUser().getTokenExpire();
        long tokenRefresh = getUser().getTokenRefresh();

        Logger2.e("nowTime:" + nowTime + ", tokenExpire:" + tokenExpire + ",tokenRefresh" + tokenRefresh);

        // Both bounds are exclusive. When nowTime equals tokenExpire, the token is no longer
        // valid; when nowTime equals tokenRefresh, it is expired.
        if (nowTime < tokenExpire) {
            return STATE_VALID;
        } else if (nowTime < tokenRefresh) {
            return STATE_REFRESHABLE;
        } else {
            return STATE_EXPIRED;
        }
    }

    /**
     * Copies the space's service fields into a Contact marked as a service contact and upserts it
     * by easeMobId. Repeated calls for the same service update one row instead of adding another.
     */
    public static void saveServiceContact(Space space) {
        if (space == null) {
            return;
        }

        Contact contact = new Contact();
        contact.setEaseMobId(space.getServiceEaseMobId());
        contact.setAvatar(space.getServiceAvatar());
        contact.setPhone(space.getServicePhone());
        contact.setNickname(space.getServiceName());
        contact.setService(true);
        contact.saveOrUpdate("easeMobId = ?", String.valueOf(contact.getEaseMobId()));
    }


    public static boolean saveMemberShip(final MemberShip memberShip) {
        // The cached user is changed only after init, but the membership row is saved either way.
        if (instance != null) {
            getUser().setMemberShip(memberShip);
        }

        return memberShip.save();
    }

    public static MemberShip getMemberShip2() {
        return getUser().getMemberShip();
    }

    /**
     * True only when a membership exists and has a non-empty card id.
     */
    public static boolean hasVipCard() {
        return !TextUtils.isEmpty(getVipCardId());
    }

    public static String getVipTemplateId() {
        // This getter and the three after it return null when the user has no membership.
        String result = null;
        MemberShip membershipCard = AccountHelper.getMemberShip2();
        if (null != membershipCard) {
            result = membershipCard.getVipTemplateId();
        }
        return result;
    }

    public static String getMemberShipType() {
        String result = null;
        MemberShip membershipCard = AccountHelper.getMemberShip2();
        if (null != membershipCard) {
            result = membershipCard.getType();
        }
        return result;
    }

    public static String getMemberShipName() {
        String result = null;
        MemberShip membershipCard = AccountHelper.getMemberShip2();
        if (null != membershipCard) {
            result = membershipCard.getName();
        }
        return result;
    }

    public static String getVipCardId() {
        String result = null;
        MemberShip membershipCard = AccountHelper.getMemberShip2();
        if (null != membershipCard) {
            result = membershipCard.getVipCardId();
        }
        return result;
    }


    /**
     * Uses the first role in list order and returns its city field. Returns null when ListUtils
     * reports the role list empty.
     */
    public static String getPrimaryRoleId() {
        List<AddressInfo> roleList = getUser().getRoleList();
        if (!ListUtils.isEmpty(roleList)) {
            // first
            return roleList.get(0).getCity();
        }
        return null;
    }

    /**
     * Same order as deleteSpace: the stored row first, then the cached reference, and only if a
     * user is already cached.
     */
    public static void deleteMemberShip(MemberShip memberShip) {
        memberShip.delete();
        if (instance != null && instance.user != null) {
            instance.user.setMemberShip(null);
        }
    }

    /**
     * 退出登录
     *
     * @param context
     */
    public static void logout(Context context) {
        // The push alias is unset with the current user id, so clearUser has to come last. After
        // clearUser, getUserId no longer returns the logged-out user's id.
        UserPrefs.setClickLoginOut(true);
        ActivityStack.getInstance().finishAllActivities();
        AnalyticsTracker.clearUserId();

        MiPushUtils.unsetAlias(context, AccountHelper.getUserId());
        MiPushUtils.unregisterPush(context);
        clearUser();
    }


}
