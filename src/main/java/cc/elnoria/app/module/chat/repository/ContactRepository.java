/*
 * Declares contact lookups keyed by easeMob id or user id. Plain methods return a result directly,
 * while the Observable methods deliver results later, covering group member lists, paged keyword
 * search and member lists with a section header.
 */
package cc.elnoria.app.module.chat.repository;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;

import rx.Observable;

import java.util.List;

public interface ContactRepository {
    Contact fetchContactSync(String easeMobId);

    Observable<Contact> fetchContactByUserId(String userId);

    Observable<Contact> fetchContactByEaseMobId(String easeMobId);

    Contact getContactByEaseMobId(String easeMobId);

    Contact getContactByUserId(String userId);

    Observable<List<Contact>> getGroupContacts(String easeMobGroupId);

    Observable<List<Contact>> searchContacts(String keywords, int offset);

    List<Contact> getContactsByEaseMobIds(List<String> hxIds);

    Observable<List<Contact>> fetchContactsByEaseMobIds(List<String> hxGroupMembers);

    Observable<List<ContactSection>> getGroupMembersWithHeader(List<String> groupMembers);
}
