/*
 * Cached profile of another user, stored in the local database through LitePal and also
 * Serializable. Instances come from the static factories: getContact fills or refreshes the full
 * profile, getContact3 fills only the fields a list row shows, and both start with fillBase.
 * Nested server objects are flattened into app entity types whose field names don't match their
 * contents, such as roles in AddressInfo and homepage stories in UserProfile, while toSpace turns
 * each space response into a Space. The flags favorite, check and selectOrMember are never set by
 * the factories and are left to callers.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.logic.json.AreaNameResponseJE;
import cc.elnoria.app.logic.json.ComplexesResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.CustomerServiceResponseJE;
import cc.elnoria.app.logic.json.LockDeviceResponseJE;
import cc.elnoria.app.logic.json.RoleResponse;
import cc.elnoria.app.logic.json.ShareResponse;
import cc.elnoria.app.logic.json.SpaceResponseJE;
import cc.elnoria.app.logic.json.StoryResponseJE;
import cc.elnoria.app.logic.json.ThirdPartResponse;
import cc.elnoria.app.logic.json.UserTagResponseJE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * 联系人（缓存的用户资料）
 *
 * @see User
 */
public class Contact extends LitePalSupport implements Serializable {
  /**
   * Set by fillBase; getContact then copies it into the share card's id, so fillBase has to run
   * before the share block.
   */
  protected String userId;
  protected String phone;
  protected String account;
  protected String isAccount;
  protected String accountCheck;
  protected String avatar;
  protected String nickname;
  protected String realName;
  protected String birthday;
  protected String gender;
  protected String constellation;
  protected String emotion;
  protected String signature;
  protected String education;
  protected String collegeName;
  protected String occupation;
  protected String industry;
  protected String company;
  protected String pet;
  protected String petName;
  protected String status;
  protected String interest;
  /**
   * fillBase sets this for list and full contacts alike, while the password below is only filled
   * by the full getContact.
   */
  protected String easeMobId;
  protected String easeMobPsw;
  protected String cityId;
  protected String cityName;
  protected String provinceName;
  protected String hometownCityName;
  protected String hometownProvinceName;
  protected String checkIn;
  protected String roomName;
  /**
   * The three counts stay as the server's strings; nothing here parses them, so callers must
   * handle null or non-numeric values.
   */
  protected String favoriteCount;
  protected String attentionCount;
  protected String postReactionCount;
  /**
   * The server's follow state as a string; it is separate from the boolean favorite, which no
   * factory sets.
   */
  protected String favoriteStatus;
  protected boolean service;// 是否是客服
  protected boolean favorite;// 是否是星标联系人
  protected boolean check;// 是否被选中
  protected boolean selectOrMember;// 已选中或已是群成员
  /**
   * Null when the response has no current space, since toSpace returns null for a null input.
   */
  protected Space currentSpace;
  protected List<Space> spaceList;
  protected List<AddressInfo> roleList;// 角色：city 图标，district 名称，status 等级，detail 描述
  protected List<ListItem> tagList;
  protected List<UserProfile> homepageList;// 主页图片，字段对应见 StoryApiImpl
  protected List<ValueQuad> thirdPartList;// 第三方绑定：类型，uid，昵称，unionId
  /**
   * Being transient also drops it from Java serialization, so a Contact read back from a stream
   * has no share card until it is refreshed.
   */
  protected transient ShareContent shareContent;// 名片分享，随资料刷新，不存库

  /**
   * 用服务器返回的资料更新 contact；contact 为空时新建一个。
   */
  public static Contact getContact(Contact contact, ContactResponseJE je) {
    if (contact == null) {
      contact = new Contact();
    }
    // fillBase runs first so userId is in place for the share id and roleList is rebuilt before
    // the full-only fields are set.
    fillBase(contact, je);
    contact.phone = je.getUser_phone();
    contact.isAccount = je.getUser_is_account();
    contact.accountCheck = je.getUser_account_check();
    contact.realName = je.getUser_realname();
    contact.birthday = je.getUser_birthday();
    contact.constellation = je.getUser_constellation();
    contact.emotion = je.getUser_marital_status();
    contact.education = je.getUser_education();
    contact.collegeName = je.getUser_college_name();
    contact.occupation = je.getUser_occupation();
    contact.industry = je.getUser_industry();
    contact.company = je.getUser_company();
    contact.pet = je.getUser_pet();
    contact.petName = je.getUser_pet_name();
    contact.status = je.getUser_status();
    contact.interest = je.getUser_interests();
    contact.easeMobPsw = je.getUser_easemob_password();
    contact.cityId = je.getUser_city_id();
    contact.checkIn = je.getUser_checkin();
    contact.favoriteCount = je.getFavorite_count();
    contact.attentionCount = je.getAttention_count();
    contact.postReactionCount = je.getPost_reaction_count();
    // Only the exact string "1" marks a service account; "0" or null both give false without an
    // exception.
    contact.service = "1".equals(je.getUser_is_service());
    AreaNameResponseJE hometown = je.getHometown_area_name();
    // Hometown is only written when the response carries it, so on a reused contact a missing
    // hometown keeps the old names.
    if (hometown != null) {
      contact.hometownProvinceName = hometown.getProvince_name();
      contact.hometownCityName = hometown.getCity_name();
    }
    // Unlike hometown, currentSpace is always overwritten and becomes null when the response has
    // none.
    contact.currentSpace = toSpace(je.getCurrent_space());
    // Each call builds a fresh list and drops the old one; null entries are skipped, so spaces [A,
    // null, B] give a list of two.
    contact.spaceList = new ArrayList<>();
    if (je.getCheckin() != null && je.getCheckin().getSpaces() != null) {
      for (SpaceResponseJE space : je.getCheckin().getSpaces()) {
        if (space != null) {
          contact.spaceList.add(toSpace(space));
        }
      }
    }
    contact.tagList = new ArrayList<>();
    if (je.getTag_names() != null) {
      for (UserTagResponseJE tag : je.getTag_names()) {
        if (tag != null) {
          // Only id, name and colour come from the tag; the other four arguments are fixed colour
          // strings shared by every tag.
          contact.tagList.add(new ListItem(tag.getId(), tag.getName(), "#ECECEC", tag.getColor(), "#484848", "#FFFFFF"));
        }
      }
    }
    contact.homepageList = new ArrayList<>();
    if (je.getHomepage() != null) {
      for (StoryResponseJE story : je.getHomepage()) {
        if (story != null) {
          // Story fields go into UserProfile setters with unrelated names: photo into account,
          // description into avatar, homepage into easeMobPsw, user id into interest and story id
          // into phone. Readers must use the matching getters.
          UserProfile profile = new UserProfile();
          profile.setAccount(story.getStory_photo());
          profile.setAvatar(story.getStory_description());
          profile.setEaseMobPsw(story.getStory_homepage());
          profile.setInterest(story.getStory_user_id());
          profile.setPhone(story.getStory_id());
          contact.homepageList.add(profile);
        }
      }
    }
    contact.thirdPartList = new ArrayList<>();
    if (je.getThird_part() != null) {
      for (ThirdPartResponse third : je.getThird_part()) {
        if (third != null) {
          ValueQuad quad = new ValueQuad();
          quad.setFirstValue(third.getUser_type());
          quad.setSecondValue(third.getUser_ruid());
          quad.setThirdValue(third.getUser_rnickname());
          quad.setFourthValue(third.getUser_union_id());
          contact.thirdPartList.add(quad);
        }
      }
    }
    ShareResponse share = je.getUser_share();
    // With no share block, the previous shareContent of a reused contact is kept rather than
    // cleared.
    if (share != null) {
      contact.shareContent = new ShareContent();
      contact.shareContent.setId(contact.userId);
      contact.shareContent.setTitle(share.getTitle());
      contact.shareContent.setContent(share.getContent());
      contact.shareContent.setImage(share.getImage());
      contact.shareContent.setLink(share.getLink());
      // The type is always "user" for a profile card, and the id is this contact's userId.
      contact.shareContent.setType("user");
    }
    return contact;
  }

  /**
   * 完整资料的新联系人
   */
  public static Contact getContact2(ContactResponseJE je) {
    // Always builds a new contact with every field the full path fills.
    return getContact(null, je);
  }

  /**
   * 列表用的联系人，只取列表行显示的资料
   */
  public static Contact getContact3(ContactResponseJE je) {
    // Only fillBase runs, so spaceList, tagList, homepageList and thirdPartList stay null and
    // service stays false, unlike getContact, which makes them empty lists at the least.
    Contact contact = new Contact();
    fillBase(contact, je);
    return contact;
  }

  /**
   * Sets the fields shown in both list rows and full profiles; it replaces roleList with a new
   * list on each call and skips null roles.
   */
  private static void fillBase(Contact contact, ContactResponseJE je) {
    contact.userId = je.getUser_id();
    contact.account = je.getUser_account();
    contact.avatar = je.getUser_avatar();
    contact.nickname = je.getUser_nickname();
    contact.gender = je.getUser_gender();
    contact.signature = je.getUser_signature();
    contact.easeMobId = je.getUser_easemob_id();
    contact.roomName = je.getRoom_name();
    contact.favoriteStatus = je.getFavorite_status();
    AreaNameResponseJE area = je.getArea_name();
    // Like hometown, the area names are only overwritten when the response carries an area.
    if (area != null) {
      contact.provinceName = area.getProvince_name();
      contact.cityName = area.getCity_name();
    }
    contact.roleList = new ArrayList<>();
    if (je.getRoles() != null) {
      for (RoleResponse role : je.getRoles()) {
        if (role != null) {
          AddressInfo info = new AddressInfo();
          info.setCity(role.getRole_icon());
          info.setDistrict(role.getRole_name());
          info.setStatus(role.getRole_level());
          info.setDetail(role.getRole_description());
          contact.roleList.add(info);
        }
      }
    }
  }

  private static Space toSpace(SpaceResponseJE je) {
    // A null input gives a null Space, which is how currentSpace ends up null.
    if (je == null) {
      return null;
    }
    Space space = new Space();
    space.setSpaceId(je.getSpace_id());
    space.setSpaceName(je.getSpace_name());
    space.setComplexId(je.getSpace_complex_id());
    space.setRentableId(je.getRentable_id());
    space.setCheckInTime(je.getCheckin_time());
    ComplexesResponseJE complex = je.getComplex();
    // Complex, its city and its customer service are each optional; a missing part leaves those
    // Space fields unset.
    if (complex != null) {
      space.setComplexName(complex.getComplex_name());
      AreaNameResponseJE city = complex.getComplex_city_info();
      if (city != null) {
        space.setComplexProvinceName(city.getProvince_name());
        space.setComplexCityName(city.getCity_name());
      }
      CustomerServiceResponseJE service = complex.getCustomer_service();
      if (service != null) {
        space.setServiceEaseMobId(service.getCustomer_service_easemob_id());
        space.setServiceName(service.getCustomer_service_name());
        space.setServiceAvatar(service.getCustomer_service_avatar());
        space.setServicePhone(service.getCustomer_service_phone());
        space.setServiceSignature(service.getCustomer_service_signature());
      }
    }
    // Only the first lock device is used: with two locks the second is ignored, and a null or
    // empty list leaves the lock fields unset.
    if (je.getLock_devices() != null && !je.getLock_devices().isEmpty()) {
      LockDeviceResponseJE lock = je.getLock_devices().get(0);
      space.setLockId(lock.getLock_id());
      space.setLockName(lock.getLock_name());
      space.setLockType(lock.getLock_type());
      space.setLockAbleType(lock.getLock_ability());
    }
    return space;
  }

  //<editor-fold desc="get set">
  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setIsAccount(String isAccount) {
    this.isAccount = isAccount;
  }

  public String getAccountCheck() {
    return accountCheck;
  }

  public void setAccountCheck(String accountCheck) {
    this.accountCheck = accountCheck;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getRealName() {
    return realName;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getConstellation() {
    return constellation;
  }

  public String getEmotion() {
    return emotion;
  }

  public String getSignature() {
    return signature;
  }

  public String getEducation() {
    return education;
  }

  public String getCollegeName() {
    return collegeName;
  }

  public String getOccupation() {
    return occupation;
  }

  public String getIndustry() {
    return industry;
  }

  public String getCompany() {
    return company;
  }

  public String getPet() {
    return pet;
  }

  public String getPetName() {
    return petName;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setInterest(String interest) {
    this.interest = interest;
  }

  public String getEaseMobId() {
    return easeMobId;
  }

  public void setEaseMobId(String easeMobId) {
    this.easeMobId = easeMobId;
  }

  public String getEaseMobPsw() {
    return easeMobPsw;
  }

  public void setEaseMobPsw(String easeMobPsw) {
    this.easeMobPsw = easeMobPsw;
  }

  public String getCityId() {
    return cityId;
  }

  public String getCityName() {
    return cityName;
  }

  public String getProvinceName() {
    return provinceName;
  }

  public String getHometownCityName() {
    return hometownCityName;
  }

  public String getHometownProvinceName() {
    return hometownProvinceName;
  }

  public String getCheckIn() {
    return checkIn;
  }

  public String getRoomName() {
    return roomName;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }

  public String getFavoriteCount() {
    return favoriteCount;
  }

  public String getAttentionCount() {
    return attentionCount;
  }

  public String getPostReactionCount() {
    return postReactionCount;
  }

  public String getFavoriteStatus() {
    return favoriteStatus;
  }

  public void setFavoriteStatus(String favoriteStatus) {
    this.favoriteStatus = favoriteStatus;
  }

  public boolean isService() {
    return service;
  }

  public void setService(boolean service) {
    this.service = service;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public boolean isCheck() {
    return check;
  }

  public void setCheck(boolean check) {
    this.check = check;
  }

  public boolean isSelectOrMember() {
    return selectOrMember;
  }

  public void setSelectOrMember(boolean selectOrMember) {
    this.selectOrMember = selectOrMember;
  }

  public Space getCurrentSpace() {
    return currentSpace;
  }

  /**
   * Null for contacts made by getContact3 or created empty; after getContact it is always a list,
   * possibly empty.
   */
  public List<Space> getSpaceList() {
    return spaceList;
  }

  public List<AddressInfo> getRoleList() {
    return roleList;
  }

  public List<ListItem> getTagList() {
    return tagList;
  }

  public List<UserProfile> getHomepageList() {
    return homepageList;
  }

  public List<ValueQuad> getThirdPartList() {
    return thirdPartList;
  }

  /**
   * Null when the response had no share block, or after Java deserialization, since the field is
   * transient.
   */
  public ShareContent getShareContent() {
    return shareContent;
  }
  //</editor-fold>
}
