/*
 * Supports choosing contacts for a group and then creating or extending that group. loadContacts
 * builds a list with a favorites section and a community section from the favorites endpoint.
 * searchContacts pages through user search results twenty at a time. createGroup builds a
 * GroupResponseJE request and sends it to the group repository, uploading a photo first when a
 * path is given. addMembers adds users through the Hyphenate group manager. Both list builders
 * flag existing members, matched by EaseMob id, with setSelectOrMember, and each operation reports
 * to its own view callback.
 */
package cc.elnoria.app.module.group.presenter;

import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactFavoriteResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.group.contract.GroupInviteContract;
import cc.elnoria.app.module.group.data.GroupRepository;
import cc.elnoria.app.module.group.data.GroupRepositoryImpl;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSelectionPresenter extends BaseSubscriber implements GroupInviteContract.GroupInvitePresenter {
    private GroupInviteContract.GroupInviteView view;

    /**
     * Image uploader used only by createGroup when a photo path is supplied.
     */
    private ImageUploader fileRepository;
    private GroupRepository groupRepository;

    public GroupSelectionPresenter(GroupInviteContract.GroupInviteView view) {
        this.view = view;
        groupRepository = GroupRepositoryImpl.getInstance();
        fileRepository = QiniuImageUploader.getInstance();
    }

    @Override
    public void loadContacts(final List<String> easeMobMembers) {
        // A null or empty member list both mean there is nothing to match against, so the contains
        // checks below are skipped and no contact is marked as a member.
        final boolean isExisting = easeMobMembers != null && easeMobMembers.size() > 0;
        addSubscription(ApiHolder.getApi()
                .getFavorite(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId())
                .compose(ResponseUnwrapper.<ContactFavoriteResponseJE>unwrapResponse())
                .map(new Func1<ContactFavoriteResponseJE, List<ContactSection>>() {
                    @Override
                    public List<ContactSection> call(ContactFavoriteResponseJE favoritesJsonEntry) {
                        return toContactSections(favoritesJsonEntry);
                    }

                    public List<ContactSection> toContactSections(ContactFavoriteResponseJE favoritesJsonEntry) {
                        // A null response gives an empty immutable list rather than null, so the
                        // view receives success with no rows.
                        if (favoritesJsonEntry != null) {
                            List<ContactResponseJE> favorites = favoritesJsonEntry.getFavorites();
                            List<ContactResponseJE> members = favoritesJsonEntry.getUsers();

                            List<ContactSection> contacts = new ArrayList<>();

                            // Each section header is added only when its list has entries. So with
                            // no favorites the list starts with the community header. With two
                            // favorites and three users it has seven rows: a header, two
                            // favorites, a header and three users.
                            if (!ListUtils.isEmpty(favorites)) {
                                contacts.add(new ContactSection(true, AppContext.getContext().getString(R.string.my_friend)));
                                for (ContactResponseJE contactResponseJE : favorites) {
                                    Contact contact = Contact.getContact2(contactResponseJE);
                                    contact.setFavorite(true);
                                    // Membership is matched on the EaseMob id from the response,
                                    // not on the app user id.
                                    if (isExisting && easeMobMembers.contains(contactResponseJE.getUser_easemob_id())) {
                                        contact.setSelectOrMember(true);
                                    }
                                    contacts.add(new ContactSection(contact));
                                }
                            }

                            if (!ListUtils.isEmpty(members)) {
                                contacts.add(new ContactSection(true, AppContext.getContext().getString(R.string.community_contact)));
                                for (ContactResponseJE contactResponseJE : members) {
                                    Contact contact = Contact.getContact2(contactResponseJE);
                                    // Only community contacts get a room name. Favorites are
                                    // marked as favorites, and community contacts are set
                                    // explicitly to not favorite.
                                    contact.setRoomName(contactResponseJE.getRoom_name());
                                    contact.setFavorite(false);
                                    if (isExisting && easeMobMembers.contains(contactResponseJE.getUser_easemob_id())) {
                                        contact.setSelectOrMember(true);
                                    }
                                    contacts.add(new ContactSection(contact));
                                }
                            }
                            return contacts;

                        }
                        return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.<List<ContactSection>>applySchedulers())
                .subscribe(new ServerSubscriber<List<ContactSection>>() {
                    @Override
                    public void onSuccess(List<ContactSection> contacts) {
                        Logger2.e("GroupSelectMemberImpl onSuccess");
                        view.onContactsLoaded(true, contacts, null);
                    }

                    @Override
                    public void onFail(int error, String message) {
                        Logger2.e("GroupSelectMemberImpl onFail " + error + " " + message);
                        view.onContactsLoaded(false, null, message);
                    }
                }));
    }

    @Override
    public void searchContacts(List<Contact> selectedContacts, String searchKey, List<String> easeMobMembers) {
        // A new search always starts at offset 0, so its result begins with the search header row.
        int pageIndex = 0;
        searchContacts(selectedContacts, searchKey, easeMobMembers, pageIndex);
    }

    @Override
    public void searchContacts(final List<Contact> selectedContacts, final String searchKey, final List<String> members, final int offset) {
        // selectedContacts must be non-null, because its size is read before the request is made.
        final int selectedSize = selectedContacts.size();

        final boolean isExisting = members != null && members.size() > 0;

        // The page size is fixed at 20 and is not passed back to the view, while offset is sent as
        // given. Callers that page must work out the next offset themselves.
        int limit = 20;
        Map<String, String> queryParamsMap = new HashMap<>(3);
        queryParamsMap.put("search", searchKey);
        queryParamsMap.put("offset", String.valueOf(offset));
        queryParamsMap.put("limit", String.valueOf(limit));

        addSubscription(ApiHolder.getApi()
                .searchUsers(queryParamsMap)
                .compose(ResponseUnwrapper.<List<ContactResponseJE>>unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<ContactSection>>() {
                    @Override
                    public List<ContactSection> call(List<ContactResponseJE> data) {
                        return toSearchSections(data);
                    }

                    public List<ContactSection> toSearchSections(List<ContactResponseJE> data) {
                        if (data != null && data.size() > 0) {
                            List<ContactSection> contactSections = new ArrayList<>();
                            // Only results for offset 0 begin with a header row. Later pages
                            // contain contact rows only.
                            if (offset == 0) {
                                contactSections.add(new ContactSection(true, AppContext.getContext().getString(R.string.search_result)));
                            }
                            for (ContactResponseJE contactResponseJE : data) {
                                // Null entries in the response are skipped.
                                if (contactResponseJE != null) {
                                    Contact contact = Contact.getContact3(contactResponseJE);
                                    // Each result is compared by user id against every contact
                                    // already selected, and a match is pre-checked. The check flag
                                    // is separate from the member flag set below.
                                    if (selectedSize > 0) {
                                        for (Contact c : selectedContacts) {
                                            if (c.getUserId().equals(contact.getUserId())) {
                                                contact.setCheck(true);
                                            }
                                        }
                                    }
                                    if (isExisting && members.contains(contactResponseJE.getUser_easemob_id())) {
                                        contact.setSelectOrMember(true);
                                    }
                                    contactSections.add(new ContactSection(contact));
                                }
                            }
                            return contactSections;
                        } else {
                            // A null or empty page gives an empty list that is still reported as
                            // success, with the same searchKey and offset.
                            return Collections.emptyList();
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<ContactSection>>applySchedulers())
                .subscribe(new ServerSubscriber<List<ContactSection>>() {
                    @Override
                    public void onSuccess(List<ContactSection> contactSections) {
                        // searchKey and offset are echoed back in both outcomes, so the view can
                        // match each response to the request that produced it.
                        view.onSearchResult(true, contactSections, searchKey, offset, null);
                    }

                    @Override
                    public void onFail(int error, String message) {
                        view.onSearchResult(false, null, searchKey, offset, message);
                    }
                }));
    }

    @Override
    public void createGroup(String groupName, String groupType, String photoPath, String isCheckinRequired, List<String> members) {
        // Declared final because the photo branch sets the photo URL on this request inside
        // flatMap.
        final GroupResponseJE request = new GroupResponseJE();
        request.setName(groupName);
        request.setPub(groupType);
        request.setYpgroup_checkin_only(isCheckinRequired);
        request.setMembers(members);
        // Every new group starts with the same default description string resource.
        request.setDescription(AppContext.getContext().getString(R.string.default_group_description));
        String cityId = AccountHelper.getUserCityId();
        boolean cityEmpty = TextUtils.isEmpty(cityId);
        // A missing city or complex id is sent as the string "0". For example, an empty city id
        // gives a ypgroup_city_id of "0".
        request.setYpgroup_city_id(cityEmpty ? "0" : cityId);
        String roomId = AccountHelper.getCurrentComplexId();
        boolean complexEmpty = TextUtils.isEmpty(roomId);
        request.setYpgroup_complex_id(complexEmpty ? "0" : roomId);
        // With no photo path the request goes straight to the repository, and no scheduler
        // transformer is added in this branch, unlike the photo branch.
        if (TextUtils.isEmpty(photoPath)) {
            addSubscription(groupRepository.createGroup(request)
                    .subscribe(new ServerSubscriber<YPGroup>() {
                        @Override
                        public void onSuccess(YPGroup ypGroup) {
                            handleGroup(ypGroup);
                        }

                        public void handleGroup(YPGroup group) {
                            view.onGroupCreated(true, group, null);
                        }

                        @Override
                        public void onFail(int error, String message) {
                            view.onGroupCreated(false, null, message);
                        }
                    }));
        } else {
            // The upload runs first, and its URL is set on the request before createGroup is
            // called. So the group is created only after the upload has emitted a URL.
            addSubscription(fileRepository.uploadImage(photoPath)
                    .flatMap(new Func1<String, Observable<YPGroup>>() {
                        @Override
                        public Observable<YPGroup> call(String imageUrl) {
                            return uploadGroupWithPhoto(imageUrl);
                        }

                        public Observable<YPGroup> uploadGroupWithPhoto(String photoUrl) {
                            Logger2.e("photoUrl:" + photoUrl);
                            request.setYpgroup_photo_url(photoUrl);
                            return groupRepository.createGroup(request);
                        }
                    })
                    .compose(SchedulerTransformer.<YPGroup>applySchedulers())
                    .subscribe(new ServerSubscriber<YPGroup>() {
                        @Override
                        public void onSuccess(YPGroup ypGroup) {
                            handleGroup(ypGroup);
                        }

                        public void handleGroup(YPGroup group) {
                            view.onGroupCreated(true, group, null);
                        }

                        @Override
                        public void onFail(int error, String message) {
                            view.onGroupCreated(false, null, message);
                        }
                    }));
        }
    }

    /**
     * Converts the contacts to EaseMob ids and adds them to group rid asynchronously through the
     * Hyphenate group manager. The view hears the result through onMembersAdded.
     */
    @Override
    public void addMembers(String rid, List<Contact> members) {
        // A null contact leaves a null slot at the same index in the id array, so the array length
        // always equals the list size.
        int size = members.size();
        String[] members2 = new String[size];
        for (int i = 0; i < size; i++) {
            Contact contact = members.get(i);
            if (contact != null) {
                members2[i] = contact.getEaseMobId();
            }
        }
        members.toArray();
        // This call is not registered through addSubscription, so unsubscribe does not cancel it.
        // No thread switch is applied, so the view methods run on whichever thread the SDK uses
        // for its callbacks.
        EMClient.getInstance().groupManager().asyncAddUsersToGroup(rid, members2, new EMCallBack() {

            @Override
            public void onSuccess() {
                view.onMembersAdded(true, null);
            }

            @Override
            public void onError(int errCode, String s) {
                Logger2.e("onError", "code: " + errCode + " error" + s);
                view.onMembersAdded(false, s);
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(int i, String s) {

            }
        });

    }
}
