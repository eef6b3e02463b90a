/*
 * Holds one cell of a multi-type adapter list. A TYPE_ADD cell is built from the type alone, while
 * a TYPE_IMAGE cell also carries a UserProfile.
 */
package cc.elnoria.app.module.person.entity;

import cc.elnoria.app.common.entry.UserProfile;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Serializing an item also serializes its UserProfile, which must then be serializable unless it
 * is null.
 */
public class ImageItem implements MultiItemEntity,Serializable {

  /**
   * 图片
   */
  public static final int TYPE_IMAGE=2;
  /**
   * 添加
   */
  public static final int TYPE_ADD=1;

  private int itemType;

  @Override
  public int getItemType() {
    return itemType;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  private UserProfile entity;

  public UserProfile getEntity() {
    return entity;
  }

  public void setEntity(UserProfile entity) {
    this.entity = entity;
  }

  public ImageItem(int itemType){
    this.itemType=itemType;
  }

  public ImageItem(UserProfile entity, int itemType) {
    this.entity = entity;
    this.itemType = itemType;
  }
}
