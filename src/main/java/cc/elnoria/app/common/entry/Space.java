/*
 * Models a space together with its complex, its lock and its customer-service contact, all as
 * strings, and can be persisted through LitePal because it extends LitePalSupport. The static
 * setCurrentSpace copies every field from one instance into another, so an existing object takes
 * on a new space's values while remaining the same object. User.getUser reads a cached Space,
 * merges the response's space into it with setCurrentSpace and hands the result to AccountHelper
 * for saving, or deletes the cached one when the response has none.
 */
package cc.elnoria.app.common.entry;

import org.litepal.crud.LitePalSupport;

/**
 * 空间、房间、锁 实体类
 *
 * @see User
 */

public class Space extends LitePalSupport implements java.io.Serializable {

  //<editor-fold desc="属性">
  private String spaceId;        // 空间id
  private String spaceName;      // 空间名称
  private String complexId;      // 小区id
  private String rentableId;     // 房间id
  private String complexName;    // 小区名称
  /**
   * Province and city names of the complex sit beside complexName as plain strings; nothing
   * derives one from another.
   */
  private String complexCityName;
  private String complexProvinceName;
  /**
   * Check-in time is held as a string with no parsing here, so its format is whatever the source
   * provided.
   */
  private String checkInTime;

  //门锁相关
  private String lockId;         // 锁的id
  private String lockName;       // 锁的名称
  private String lockType;       // 锁的类型
  /**
   * Like the other lock fields this is an opaque string; no values are interpreted in this class.
   */
  private String lockAbleType;   // 可用哪种开锁方式

  //客服相关
  private String serviceEaseMobId;// 客服环信id
  /**
   * The service fields are copied by setCurrentSpace and passed, with the whole Space, to
   * AccountHelper.saveServiceContact in User.getUser.
   */
  private String serviceName;     // 客服名称
  private String serviceAvatar;   // 客服头像
  private String servicePhone;    // 客服电话
  private String serviceSignature;// 客服签名
  //</editor-fold>

  //<editor-fold desc="get set">
  public String getComplexId() {
    return complexId;
  }

  public void setComplexId(String complexId) {
    this.complexId = complexId;
  }

  public String getComplexName() {
    return complexName;
  }

  public void setComplexName(String complexName) {
    this.complexName = complexName;
  }

  public String getSpaceId() {
    return spaceId;
  }

  public void setSpaceId(String spaceId) {
    this.spaceId = spaceId;
  }

  public String getSpaceName() {
    return spaceName;
  }

  public void setSpaceName(String spaceName) {
    this.spaceName = spaceName;
  }

  public String getLockId() {
    return lockId;
  }

  public void setLockId(String lockId) {
    this.lockId = lockId;
  }

  public String getLockName() {
    return lockName;
  }

  public void setLockName(String lockName) {
    this.lockName = lockName;
  }

  public String getLockType() {
    return lockType;
  }

  public void setLockType(String lockType) {
    this.lockType = lockType;
  }

  public String getLockAbleType() {
    return lockAbleType;
  }

  public void setLockAbleType(String lockAbleType) {
    this.lockAbleType = lockAbleType;
  }

  public String getServiceEaseMobId() {
    return serviceEaseMobId;
  }

  public void setServiceEaseMobId(String serviceEaseMobId) {
    this.serviceEaseMobId = serviceEaseMobId;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getServiceAvatar() {
    return serviceAvatar;
  }

  public void setServiceAvatar(String serviceAvatar) {
    this.serviceAvatar = serviceAvatar;
  }

  public String getServicePhone() {
    return servicePhone;
  }

  public void setServicePhone(String servicePhone) {
    this.servicePhone = servicePhone;
  }

  public String getServiceSignature() {
    return serviceSignature;
  }

  public void setServiceSignature(String serviceSignature) {
    this.serviceSignature = serviceSignature;
  }

  public String getCheckInTime() {
    return checkInTime;
  }

  public void setCheckInTime(String checkInTime) {
    this.checkInTime = checkInTime;
  }

  public String getComplexCityName() {
    return complexCityName;
  }

  public void setComplexCityName(String complexCityName) {
    this.complexCityName = complexCityName;
  }

  public String getComplexProvinceName() {
    return complexProvinceName;
  }

  public void setComplexProvinceName(String complexProvinceName) {
    this.complexProvinceName = complexProvinceName;
  }

  public String getRentableId() {
    return rentableId;
  }

  public void setRentableId(String rentableId) {
    this.rentableId = rentableId;
  }
  //</editor-fold>

  @Override
  public String toString() {
    // Lists fifteen of the seventeen fields; complexProvinceName and checkInTime do not appear, so
    // two spaces differing only in those print the same text.
    return "Space{" +
        "spaceId='" + spaceId + '\'' +
        ", spaceName='" + spaceName + '\'' +
        ", complexId='" + complexId + '\'' +
        ", rentableId='" + rentableId + '\'' +
        ", complexName='" + complexName + '\'' +
        ", complexCityName='" + complexCityName + '\'' +
        ", lockId='" + lockId + '\'' +
        ", lockName='" + lockName + '\'' +
        ", lockType='" + lockType + '\'' +
        ", lockAbleType='" + lockAbleType + '\'' +
        ", serviceEaseMobId='" + serviceEaseMobId + '\'' +
        ", serviceName='" + serviceName + '\'' +
        ", serviceAvatar='" + serviceAvatar + '\'' +
        ", servicePhone='" + servicePhone + '\'' +
        ", serviceSignature='" + serviceSignature + '\'' +
        '}';
  }

  /**
   * 设置当前空间的值
   *
   * @param currentSpace    旧值
   * @param executeNewSpace 新值
   * @return Space
   */
  public static Space setCurrentSpace(Space currentSpace, Space executeNewSpace) {
    // Either argument being null returns null without touching anything, so callers get null even
    // when the other side is valid.
    if (currentSpace == null || executeNewSpace == null)
      return null;
    // Copies all seventeen fields, null ones included, from executeNewSpace into currentSpace; a
    // null field in the new space therefore clears the old value rather than keeping it.
    currentSpace.setComplexId(executeNewSpace.getComplexId());
    currentSpace.setComplexName(executeNewSpace.getComplexName());
    currentSpace.setComplexProvinceName(executeNewSpace.getComplexProvinceName());
    currentSpace.setComplexCityName(executeNewSpace.getComplexCityName());
    currentSpace.setSpaceId(executeNewSpace.getSpaceId());
    currentSpace.setSpaceName(executeNewSpace.getSpaceName());
    currentSpace.setRentableId(executeNewSpace.getRentableId());
    currentSpace.setCheckInTime(executeNewSpace.getCheckInTime());
    currentSpace.setLockId(executeNewSpace.getLockId());
    currentSpace.setLockName(executeNewSpace.getLockName());
    currentSpace.setLockType(executeNewSpace.getLockType());
    currentSpace.setLockAbleType(executeNewSpace.getLockAbleType());
    currentSpace.setServiceEaseMobId(executeNewSpace.getServiceEaseMobId());
    currentSpace.setServiceName(executeNewSpace.getServiceName());
    currentSpace.setServiceAvatar(executeNewSpace.getServiceAvatar());
    currentSpace.setServicePhone(executeNewSpace.getServicePhone());
    currentSpace.setServiceSignature(executeNewSpace.getServiceSignature());
    // Returns the mutated old instance, not executeNewSpace: after the call getSpaceId() on the
    // result equals executeNewSpace.getSpaceId(), yet the reference is still currentSpace.
    return currentSpace;
  }
}
