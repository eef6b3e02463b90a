/*
 * Serves contacts from two sources: the local LitePal table for direct lookups, and the app's HTTP
 * API for Observable fetches. Remote responses are unwrapped, converted to Contact and given the
 * shared schedulers. Group member ids come from GroupHelper's cached group or the Hyphenate SDK
 * and are then resolved by one batched request carrying a comma-joined id list. Single-contact
 * fetches merge the response into any stored row and write it back, so later local lookups see the
 * update.
 */
package cc.elnoria.app.module.chat.repository;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.util.BaseUtility;

import retrofit2.Call;

public class ContactRepositoryImpl implements ContactRepository {
    /////////////////// Singleton for repository     ///////////
    @Nullable
    private static ContactRepositoryImpl instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ContactRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new ContactRepositoryImpl();
        }
        return instance;
    }

    /////////////////////////   Interface implement   //////////////
    @Override
    public List<Contact> getContactsByEaseMobIds(List<String> groupMembers) {
        // An empty id list returns an immutable empty list without touching the database;
        // otherwise every row whose easeMobId is in the list is returned.
        if (groupMembers.size() > 0) {
            return LitePal.where(buildWhereClause(groupMembers))
                    .find(Contact.class);
        }
        return Collections.emptyList();
    }

    @Override
    public Contact getContactByEaseMobId(String easeMobId) {
        // findLast returns the last stored matching row, or null when none matches; the fetch
        // methods below use that null to choose between update and insert.
        return LitePal
                .where("easeMobId = ?", easeMobId)
                .findLast(Contact.class);
    }

    @Override
    public Contact getContactByUserId(String userId) {
        // Same lookup keyed by userId, with null when no row matches.
        return LitePal
                .where("userId = ?", userId)
                .findLast(Contact.class);
    }

    @Override
    public Observable<List<Contact>> fetchContactsByEaseMobIds(List<String> groupMembers) {
        // Remote only: the local table is not consulted.
        return fetchContactsRemote(groupMembers);
    }

    @Override
    public Observable<List<Contact>> searchContacts(String search, int offset) {
        // Each request asks for at most 20 matches; with offset 40 the request carries search,
        // limit 20 and offset 40.
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("search", search);
        paramsMap.put("limit", String.valueOf(20));
        paramsMap.put("offset", String.valueOf(offset));

        return ApiHolder.getApi()
                .searchUsers(paramsMap)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<ContactResponseJE> responses) {
                        return convertContacts(responses);
                    }

                    public List<Contact> convertContacts(List<ContactResponseJE> responses) {
                        // Null or empty responses give an immutable empty list. Null entries are
                        // skipped, and the rest become Contacts through getContact3, unlike the
                        // getContact2 used for member lookups.
                        if (responses != null && responses.size() > 0) {
                            List<Contact> contacts = new ArrayList<>();
                            for (ContactResponseJE response :
                                    responses) {
                                if (response != null) {
                                    Contact contact = Contact.getContact3(response);
                                    contacts.add(contact);
                                }
                            }
                            return contacts;
                        }
                        return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    @Override
    public Observable<List<ContactSection>> getGroupMembersWithHeader(List<String> groupMembers) {
        // Members are resolved remotely, and the result starts with a header section carrying the
        // fixed label passed here.
        return buildGroupMembersWithHeader("群成员", groupMembers);
    }

    @Override
    public Observable<List<Contact>> getGroupContacts(final String groupId) {
        return Observable
                .create(new Observable.OnSubscribe<List<String>>() {
                    @Override
                    public void call(Subscriber<? super List<String>> subscriber) {
                        // Runs when subscribed, so the group is read from GroupHelper at that
                        // moment, not when the Observable is built.
                        YPGroup group = GroupHelper.getInstance().getGroup2(groupId);
                        // An unknown group ends the stream with an error, so subscribers get no list.
                        if (group == null) {
                            subscriber.onError(new IllegalStateException("Group not found: " + groupId));
                            return;
                        }
                        List<String> groupMembers = group.getGroupMembers();
                        if (ListUtils.isEmpty(groupMembers)) {
                            // When the cached group has no members, they are fetched from the chat
                            // SDK, up to 2000, from an empty cursor. A HyphenateException is printed
                            // and passed on as an error.
                            try {
                                // 获取群组信息 获得群组成员
                                groupMembers = EMClient.getInstance().groupManager().fetchGroupMembers(groupId, "", 2000).getData();
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                                return;
                            }
                        }
                        // When the current user is not the owner, the user is removed and the
                        // owner is put first. For example, members [A, me, B] with owner O become
                        // [O, A, B]. When the user is the owner, the list is left as it is.
                        if (!AccountHelper.getUserEaseMobId().equals(group.getGroupOwner())) {
                            if (groupMembers.contains(AccountHelper.getUserEaseMobId())) {
                                groupMembers.remove(AccountHelper.getUserEaseMobId());
                            }
                            groupMembers.add(0, group.getGroupOwner());
                        }
                        // Emits the one id list and completes; flatMap then turns it into a single
                        // batched contact request.
                        subscriber.onNext(groupMembers);
                        subscriber.onCompleted();
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<Contact>>>() {
                    @Override
                    public Observable<List<Contact>> call(List<String> strings) {
                        return fetchRemoteContacts(strings);
                    }

                    public Observable<List<Contact>> fetchRemoteContacts(List<String> groupMembers) {
                      return   fetchContactsRemote(groupMembers);
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    @Override
    public Contact fetchContactSync(String easeMobId) {
        // execute runs the request on the calling thread and blocks until a response or an
        // IOException arrives, so this must not be called on the Android main thread.
        Call<ResponseJE<List<ContactResponseJE>>> call = ApiHolder.getApi().getEasemobUserById(easeMobId);
        try {
            ResponseJE<List<ContactResponseJE>> body = call.execute().body();
            // A missing body, an empty data list or an IOException all give null; otherwise only
            // the first entry is converted.
            if (body == null) {
                return null;
            }
            List<ContactResponseJE> responses = body.getData();
            if (!ListUtils.isEmpty(responses)) {
                return Contact.getContact2(responses.get(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /////////////////////////   Inner methods    //////////////////

    private Observable<List<Contact>> fetchContactsRemote(List<String> groupMembers) {
        // Do not allow array length less than 1
        if (groupMembers.size() == 0) {
            // An empty id list completes with an empty list and makes no request; no schedulers
            // are applied on this path, so it emits on the subscribing thread.
            return Observable.create(new Observable.OnSubscribe<List<Contact>>() {
                @Override
                public void call(Subscriber<? super List<Contact>> subscriber) {
                    subscriber.onNext(Collections.<Contact>emptyList());
                    subscriber.onCompleted();
                }
            });
        }
        // Else api call
        String idStr = TextUtils.join(",", groupMembers.toArray());
        // Ids go out as one comma-joined string with their count alongside: [a, b, c] is sent as
        // "a,b,c" and "3".
        return ApiHolder.getApi()
                .getEasemobUsers(idStr, String.valueOf(groupMembers.size()))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<ContactResponseJE> responses) {
                        return convertContacts(responses);
                    }

                    public List<Contact> convertContacts(List<ContactResponseJE> responses) {
                        // Null or empty responses give an immutable empty list. Null entries are
                        // skipped and the rest are converted with getContact2.
                        if (responses != null && responses.size() > 0) {
                            List<Contact> contacts = new ArrayList<>();
                            for (ContactResponseJE response :
                                    responses) {
                                if (response != null) {
                                    Contact contact = Contact.getContact2(response);
                                    contacts.add(contact);
                                }
                            }
                            return contacts;
                        }
                        return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    private Observable<List<ContactSection>> buildGroupMembersWithHeader(final String header, List<String> groupMembers) {
        // Do not allow array length less than 1
        if ((groupMembers != null ? groupMembers.size() : 0) == 0) {
            // A null list is treated like an empty one and completes with an empty section list,
            // with no request.
            return Observable.create(new Observable.OnSubscribe<List<ContactSection>>() {
                @Override
                public void call(Subscriber<? super List<ContactSection>> subscriber) {
                    subscriber.onNext(Collections.<ContactSection>emptyList());
                    subscriber.onCompleted();
                }
            });
        }
        // Else api call
        String idStr = TextUtils.join(",", groupMembers.toArray());
        return ApiHolder.getApi()
                .getEasemobUsers(idStr, String.valueOf(groupMembers.size()))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<ContactSection>>() {
                    @Override
                    public List<ContactSection> call(List<ContactResponseJE> responses) {
                        return convertContacts(responses);
                    }

                    public List<ContactSection> convertContacts(List<ContactResponseJE> responses) {
                        // The header is added only when the response has entries. Two contacts
                        // give three sections, header first, while an empty response gives no
                        // header at all.
                        if (responses != null && responses.size() > 0) {
                            List<ContactSection> contacts = new ArrayList<>();
                            contacts.add(new ContactSection(true, header));
                            for (ContactResponseJE response :
                                    responses) {
                                if (response != null) {
                                    Contact contact = Contact.getContact2(response);
                                    ContactSection contactSection = new ContactSection(contact);
                                    contacts.add(contactSection);
                                }
                            }
                            return contacts;
                        }
                        return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * Builds an IN clause for LitePal's where with each id single-quoted: [a, b'c] gives the
     * case-changed column name followed by IN ('a','b''c'). A null id becomes the quoted text null
     * through String.valueOf.
     */
    protected String buildWhereClause(List<String> hxIds) {
        StringBuilder builder = new StringBuilder();

        builder.append(BaseUtility.changeCase("easeMobId")).append(" IN (");
        boolean first = true;
        for (String id :
                hxIds) {
            if (!first) {
                builder.append(",");
            }
            first = false;
            // quotes are doubled so an id cannot end the SQL string literal
            builder.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
        }
        builder.append(")");
        // The full clause, ids included, is written to the log on every call.
        Logger2.e("getWhereOfHXIds", "" + builder.toString());

        // LitePal's changeCase is applied to the column name only, so id values keep their case.
        return builder.toString();
    }

    @Override
    public Observable<Contact> fetchContactByUserId(final String userId) {
        return ApiHolder
                .getApi()
                .getUser(userId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<ContactResponseJE, Contact>() {
                    @Override
                    public Contact call(ContactResponseJE je) {
                        return toSavedContact(je);
                    }

                    public Contact toSavedContact(ContactResponseJE je) {
                        // The stored row is looked up by userId before conversion. getContact
                        // merges the response into it and receives null when no row exists.
                        Contact local = getContactByUserId(userId);
                        Contact contact;
                        if (local != null) {
                            // update local info
                            contact = Contact.getContact(local, je);

                            // An existing row is updated by matching the merged contact's userId;
                            // a new contact is inserted with save.
                            contact.saveOrUpdate("userId = ?", contact.getUserId());
                        } else {
                            // save new contact
                            contact = Contact.getContact(local, je);

                            contact.save();
                        }
                        return contact;

                    }
                })
                .compose(SchedulerTransformer.applySchedulers());

    }

    @Override
    public Observable<Contact> fetchContactByEaseMobId(final String easeMobId) {
        return ApiHolder
                .getApi()
                .getEasemobUser(easeMobId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<ContactResponseJE, Contact>() {
                    @Override
                    public Contact call(ContactResponseJE je) {
                        return toSavedContact(je);
                    }

                    public Contact toSavedContact(ContactResponseJE je) {
                        // The stored row is found by easeMobId, but saveOrUpdate below matches on
                        // the merged contact's userId.
                        Contact local = getContactByEaseMobId(easeMobId);
                        Contact contact;
                        if (local != null) {
                            // update local info
                            contact = Contact.getContact(local, je);

                            contact.saveOrUpdate("userId = ?", contact.getUserId());
                        } else {
                            // save new contact
                            contact = Contact.getContact(local, je);

                            contact.save();
                        }
                        return contact;

                    }
                })
                .compose(SchedulerTransformer.applySchedulers());
    }


}
