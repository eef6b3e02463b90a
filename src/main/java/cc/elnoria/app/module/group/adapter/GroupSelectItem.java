/*
 * Row model for a multi-type list adapter. Each item carries a type code that getItemType hands
 * back, plus either a text label or a Contact, depending on which constructor built it. The codes
 * 1, 2 and 3 stand for header, contact and footer rows.
 */
package cc.elnoria.app.module.group.adapter;

import cc.elnoria.app.common.entry.Contact;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupSelectItem implements MultiItemEntity{
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_FOOTER = 3;

    private int itemType;
    private Contact contact;

    /**
     * Builds a text-only item. Its contact stays null until setContact is called.
     */
    public GroupSelectItem(int itemType, String text) {
        this.itemType = itemType;
        this.text = text;
    }

    /**
     * Builds a contact item. Its text stays null until setText is called.
     */
    public GroupSelectItem(int itemType, Contact contact) {
        this.itemType = itemType;
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
