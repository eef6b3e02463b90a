/*
 * Adapts Contact rows and string group headers into one SectionEntity type for a sectioned list
 * adapter.
 */
package cc.elnoria.app.common.entry;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ContactSection extends SectionEntity<Contact> {

    // 联系人条目
    public ContactSection(Contact contact) {
        super(contact);
    }

    // 分组标题条目
    public ContactSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
