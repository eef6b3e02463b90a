package cc.elnoria.app.module.chat.repository;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;

import h.g_2;

import java.util.List;

/**
 * Methods that return a Contact or a List directly answer synchronously. The others return
 * deferred results built from server calls.
 */
public interface ContactRepository {
    Contact fetchContactSync(String phone);

    g_2<Contact> fetchContactByUserId(String userId);

    g_2<Contact> fetchContactByEaseMobId(String easeMobId);

    Contact getContactByEaseMobId(String easeMobId);

    Contact getContactByUserId(String userId);

    g_2<List<Contact>> getGroupContacts(String easeMobGroupId);

    g_2<List<Contact>> searchContacts(String keywords, int offset);

    List<Contact> getContactsByEaseMobIds(List<String> hxIds);

    g_2<List<Contact>> fetchContactsByEaseMobIds(List<String> hxGroupMembers);

    g_2<List<ContactSection>> getGroupMembersWithHeader(List<String> groupMembers);
}
