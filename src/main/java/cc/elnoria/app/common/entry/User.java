/*
 * Represents the account user: a Contact plus session token values, login flags, the current Space
 * and a MemberShip. The static getUser starts from the cached AccountHelper user, merges contact
 * fields through Contact.getContact, then syncs the first membership and the current space with
 * local storage through AccountHelper, saving or deleting as the response dictates. getUser2
 * performs only the contact merge and leaves stored membership and space untouched.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.MemberShipResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;

import java.util.List;

/**
 * 用户类
 *
 * @see AccountHelper
 * 获取请使用：{@link AccountHelper#getUser() AccountHelper.getUser()}
 * {@link User#getUser(ContactResponseJE)}
 * {@link User#getUser2(ContactResponseJE)}
 */

public class User extends Contact {
  private String token;
  private long tokenExpire;
  private long tokenRefresh;
  private int geeTest;
  private int restLogin;
  private Space userCurrentSpace;
  private String bindStatus;
  private MemberShip memberShip;

  //<editor-fold desc="get set">
  public long getTokenExpire() {
    return tokenExpire;
  }

  public void setTokenExpire(long tokenExpire) {
    this.tokenExpire = tokenExpire;
  }

  public long getTokenRefresh() {
    return tokenRefresh;
  }

  public void setTokenRefresh(long tokenRefresh) {
    this.tokenRefresh = tokenRefresh;
  }

  public int getGeeTest() {
    return geeTest;
  }

  public void setGeeTest(int geeTest) {
    this.geeTest = geeTest;
  }

  public int getRestLogin() {
    return restLogin;
  }

  public void setRestLogin(int restLogin) {
    this.restLogin = restLogin;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public Space getUserCurrentSpace() {
    return userCurrentSpace;
  }

  public void setUserCurrentSpace(Space userCurrentSpace) {
    this.userCurrentSpace = userCurrentSpace;
  }

  public String getBindStatus() {
    return bindStatus;
  }

  public void setBindStatus(String bindStatus) {
    this.bindStatus = bindStatus;
  }

  public MemberShip getMemberShip() {
    return memberShip;
  }

  public void setMemberShip(MemberShip memberShip) {
    this.memberShip = memberShip;
  }
  //</editor-fold>

  @Override
  public String toString() {
    return "User{" +
        "token='" + token + '\'' +
        ", tokenExpire=" + tokenExpire +
        ", tokenRefresh=" + tokenRefresh +
        ", geeTest=" + geeTest +
        ", restLogin=" + restLogin +
        ", userId='" + userId + '\'' +
        ", phone='" + phone + '\'' +
        ", account='" + account + '\'' +
        ", isAccount='" + isAccount + '\'' +
        ", avatar='" + avatar + '\'' +
        ", nickname='" + nickname + '\'' +
        ", birthday='" + birthday + '\'' +
        ", gender='" + gender + '\'' +
        ", status='" + status + '\'' +
        ", interest='" + interest + '\'' +
        ", easeMobId='" + easeMobId + '\'' +
        ", easeMobPsw='" + easeMobPsw + '\'' +
        '}';
  }

  /**
   * 获取 User 类，保存会员信息 和 当前空间信息
   *
   * @see AccountHelper#saveMemberShip(MemberShip)
   * @see AccountHelper#saveCurrentSpace(Space)
   * @see AccountHelper#saveServiceContact(Space)
   */
  public static User getUser(ContactResponseJE contactResponse) {
    User user = AccountHelper.getUser();
    // Read before the merge so the previously stored space is available afterwards, either to
    // receive the new values or to be deleted.
    Space currentSpace = AccountHelper.getUserCurrentSpace();
    // The cast only succeeds if getContact returns a User instance; otherwise a ClassCastException
    // is thrown here.
    user = (User) Contact.getContact(user, contactResponse);

    // 保存会员信息至本地
    List<MemberShipResponse> memberShipList = contactResponse.getMemberships();
    // An empty membership list means the stored membership, if any, is deleted from local storage.
    if (ListUtils.isEmpty(memberShipList)) {
      // 没有会员信息时删除本地旧的会员信息
      MemberShip oldMemberShip = AccountHelper.getMemberShip2();
      if (oldMemberShip != null)
        AccountHelper.deleteMemberShip(oldMemberShip);
      Logger2.e("getUser", "2.memberShip == null");
    } else {
      // Only the first membership is used; any further entries in the list are ignored.
      MemberShipResponse memberShipResponse = memberShipList.get(0);
      if (memberShipResponse != null) {
        // A fresh MemberShip is built from the response fields, attached to user and saved, so the
        // stored copy mirrors the response's first entry.
        MemberShip memberShip = new MemberShip();
        memberShip.setType(memberShipResponse.getType());
        memberShip.setName(memberShipResponse.getName());
        memberShip.setLogoImage(memberShipResponse.getLogo_image());
        memberShip.setBackgroundImage(memberShipResponse.getBackground_image());
        memberShip.setExpiredAt(memberShipResponse.getExpired_at());
        memberShip.setVipCardId(memberShipResponse.getVip_card_id());
        memberShip.setVipTemplateId(memberShipResponse.getVip_template_id());
        user.setMemberShip(memberShip);
        AccountHelper.saveMemberShip(memberShip);
        Logger2.e("getUser", "memberShip isSaved" + memberShip.isSaved());
      } else {
        // 没有会员信息时删除本地旧的会员信息
        MemberShip oldMemberShip = AccountHelper.getMemberShip2();
        if (oldMemberShip != null)
          AccountHelper.deleteMemberShip(oldMemberShip);
        Logger2.e("getUser", "1.memberShip == null");
      }
    }

    // 保存当前空间信息至本地
    Space newCurrentSpace = user.getCurrentSpace();
    if (newCurrentSpace != null) {
      // With a cached space, the new values are copied into it so the existing object is what gets
      // saved; without one, the new object is saved as is.
      if (currentSpace != null)
        newCurrentSpace = Space.setCurrentSpace(currentSpace, newCurrentSpace);
      user.setUserCurrentSpace(newCurrentSpace);
      Logger2.e("getUser", "currentSpace:" + newCurrentSpace.hashCode());
      Logger2.e("getUser", "isSave " + newCurrentSpace.isSaved());
      // The save itself runs inside this log call's argument, so removing or disabling this log
      // line would also skip saving the current space.
      Logger2.e("getUser", "save: currentSpace " + AccountHelper.saveCurrentSpace(newCurrentSpace));
      AccountHelper.saveServiceContact(newCurrentSpace);
    } else {
      Logger2.e("getUser", "newCurrentSpace == null");
      if (currentSpace != null) {
        Logger2.e("getUser", "zzz currentSpace != null");
        AccountHelper.deleteSpace(currentSpace);
      } else
        Logger2.e("getUser", "currentSpace == null");
    }
    return user;
  }

  /**
   * 不处理会员信息和空间信息
   */
  public static User getUser2(ContactResponseJE contactResponse) {
    // Merges the response into the cached user only; membership and space storage stay as they
    // were.
    return (User) Contact.getContact(AccountHelper.getUser(), contactResponse);
  }
}
