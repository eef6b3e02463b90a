/*
 * Holds one row of a multi-type list: an item type code plus an optional payload, either MainData
 * or UploadEvent, set by the chosen constructor. getItemType, required by MultiItemEntity, lets a
 * multi-type adapter pick the row layout.
 */
package cc.elnoria.app.module.mainpanel.item;

import cc.elnoria.app.common.entry.MainData;
import cc.elnoria.app.common.event.UploadEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MainPanelItem implements MultiItemEntity, Serializable {
    /**
     * Type codes returned by getItemType; they are not contiguous (1 to 4, 7, 51 to 54 and 1000),
     * so they work as lookup keys, not array indices.
     */
    public static final int ITEM_TYPE_FIRST = 1;
    public static final int ITEM_TYPE_SECOND = 2;
    public static final int ITEM_TYPE_THIRD = 3;
    public static final int ITEM_TYPE_FOURTH = 4;
    public static final int ITEM_TYPE_FIFTY_ONE = 51;
    public static final int ITEM_TYPE_FIFTY_TWO = 52;
    public static final int ITEM_TYPE_FIFTY_THREE = 53;
    public static final int ITEM_TYPE_FIFTY_FOUR = 54;

    public static final int ITEM_TYPE_SEVEN = 7;
    public static final int ITEM_TYPE_THOUSAND = 1000;

    /**
     * Set only by the constructors and never changed afterwards.
     */
    private int itemType;
    private MainData mainData;
    private UploadEvent commonData;

    public MainData getMainData() {
        return mainData;
    }

    public void setMainData(MainData mainData) {
        this.mainData = mainData;
    }

    public UploadEvent getCommonData() {
        return commonData;
    }

    public void setCommonData(UploadEvent commonData) {
        this.commonData = commonData;
    }

    /**
     * Type-only row: both payloads stay null until a setter fills them, so readers of getMainData
     * and getCommonData must handle null.
     */
    public MainPanelItem(int itemType) {
        this.itemType = itemType;
    }

    public MainPanelItem(MainData mainData, int itemType) {
        this.mainData = mainData;
        this.itemType = itemType;
    }

    /**
     * Serializing this item also requires whichever payload is set to be serializable.
     */
    public MainPanelItem(UploadEvent commonData, int itemType) {
        this.commonData = commonData;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

}
