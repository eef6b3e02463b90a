/*
 * Wraps a ShareBean with an item type for a multi-type list adapter, which reads getItemType to
 * pick the row layout: 1 marks a primary row and 2 a secondary one. The pair is Parcelable, with
 * the type written first and the nested ShareBean after it.
 */
package cc.elnoria.app.module.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShareBeanMultipleItem implements Parcelable ,MultiItemEntity{

    private int itemType;  // 标识一级 或者二级
    private ShareBean shareBean;

    public static final int ITEM_TYPE_PRIMARY = 1;  // 标识一级
    public static final int ITEM_TYPE_SECONDARY = 2;  // 标识二级

    public ShareBeanMultipleItem(int itemType, ShareBean shareBean) {
        this.itemType = itemType;
        this.shareBean = shareBean;

    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeParcelable(this.shareBean, flags);
    }

    protected ShareBeanMultipleItem(Parcel in) {
        this.itemType = in.readInt();
        // The ShareBean class loader is passed so the nested Parcelable can be rebuilt to match
        // the writeParcelable call in writeToParcel. A null bean round-trips as null.
        this.shareBean = in.readParcelable(ShareBean.class.getClassLoader());
    }

    public static final Creator<ShareBeanMultipleItem> CREATOR = new Creator<ShareBeanMultipleItem>() {
        public ShareBeanMultipleItem createFromParcel(Parcel source) {
            return new ShareBeanMultipleItem(source);
        }

        public ShareBeanMultipleItem[] newArray(int size) {
            return new ShareBeanMultipleItem[size];
        }
    };
}
