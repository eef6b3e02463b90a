/*
 * Builds the contact lists for a member picker, as header rows followed by contact rows, and
 * reports them to a MentionContract view. showMentions fetches the current user's favorites and
 * community users for the current complex and ticks contacts that appear in a given mention list.
 * showContacts and showSearchResults page through a name search and tick contacts already in a
 * given selection. In all of these the current user is left out of the rows that are built for the
 * community and search results, but not out of the favorites.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactFavoriteResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.page.contract.MentionContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSelectMemberPresenter extends BaseSubscriber implements MentionContract.MentionPresenter {

    /**
     * Receives both the sectioned favorites list and the search pages.
     */
    private MentionContract.MentionView view;

    public GroupSelectMemberPresenter(MentionContract.MentionView view) {
        this.view = view;
    }

    /**
     * Works against AccountHelper's current user id and complex id at call time. mentionsResponses
     * only decides the tick marks; it is not sent to the server.
     */
    @Override
    public void showMentions(final List<MentionsResponse> mentionsResponses) {
        // False for null or empty input. In that case setCheck is never called, and each contact
        // keeps whatever check value Contact.getContact2 gave it.
        final boolean showMentions = !(mentionsResponses == null || mentionsResponses.size() <= 0);
        addSubscription(ApiHolder.getApi()
                .getFavorite(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId())
                .compose(ResponseUnwrapper.<ContactFavoriteResponseJE>unwrapResponse())
                .map(new Func1<ContactFavoriteResponseJE, List<ContactSection>>() {
                    @Override
                    public List<ContactSection> call(ContactFavoriteResponseJE contactFavorites) {
                        // A null response yields the immutable Collections.emptyList(). A non-null
                        // response always yields a fresh ArrayList, even if both lists inside it
                        // are empty.
                        if (contactFavorites != null) {
                            List<ContactResponseJE> contactFavoriteList = contactFavorites.getFavorites();
                            List<ContactResponseJE> contactResponseList = contactFavorites.getUsers();
                            List<ContactSection> mData = new ArrayList<>();

                            // The favorites header is added only when the favorites list has
                            // entries, so an empty list leaves out the whole section.
                            if (!ListUtils.isEmpty(contactFavoriteList)) {
                                mData.add(new ContactSection(true,
                                        AppContext.getContext().getString(R.string.my_friend)));
                                for (ContactResponseJE contactResponse : contactFavoriteList) {
                                    Contact contact = Contact.getContact2(contactResponse);
                                    contact.setFavorite(true);
                                    // check ends true if any mention id equals this contact's user
                                    // id. The loop does not stop at the first match, so duplicates
                                    // in the mention list change nothing.
                                    if (showMentions) {
                                        boolean check = false;
                                        for (int i = 0; i < mentionsResponses.size(); i++) {
                                            if (mentionsResponses.get(i).getMention_user_id()
                                                    .equals(contactResponse.getUser_id())) {
                                                check = true;
                                            }
                                        }
                                        contact.setCheck(check);
                                    }
                                    mData.add(new ContactSection(contact));
                                }
                            }

                            if (!ListUtils.isEmpty(contactResponseList)) {
                                // This header is added before the current-user filter below. A
                                // users list holding only the current user therefore still gives a
                                // header with no rows under it.
                                mData.add(new ContactSection(true,
                                        AppContext.getContext().getString(R.string.community_contact)));
                                for (ContactResponseJE contactResponse : contactResponseList) {
                                    Contact contact = Contact.getContact2(contactResponse);
                                    // Room name is set only for community contacts, not for
                                    // favorites.
                                    contact.setRoomName(contactResponse.getRoom_name());
                                    contact.setFavorite(false);
                                    if (showMentions) {
                                        boolean check = false;
                                        for (int i = 0; i < mentionsResponses.size(); i++) {
                                            if (mentionsResponses.get(i).getMention_user_id()
                                                    .equals(contactResponse.getUser_id())) {
                                                check = true;
                                            }
                                        }
                                        contact.setCheck(check);
                                    }
                                    // the current user is left out of the community list
                                    if (!contactResponse.getUser_id().equals(AccountHelper.getUserId())) {
                                        mData.add(new ContactSection(contact));
                                    }
                                }
                            }
                            // Example: favorites [A] and users [B, me] give [my_friend header, A,
                            // community_contact header, B].
                            return mData;
                        }
                        return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.<List<ContactSection>>applySchedulers())
                .subscribe(new ServerSubscriber<List<ContactSection>>() {
                    @Override
                    public void onSuccess(List<ContactSection> data) {
                        Logger2.e("GroupSelectMemberImpl onSuccess");
                        view.onRecentContactsLoaded(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger2.e("GroupSelectMemberImpl onFail " + errCode + " " + errMsg);
                        // errCode and errMsg are only logged; the view receives just errMsg.
                        view.onRecentContactsLoaded(false, null, errMsg);
                    }
                }));
    }

    /**
     * A new search always starts at offset 0, so its first page carries the search_result header.
     */
    @Override
    public void showSearchResults(final List<Contact> selected, final String name) {
        showContacts(selected, name, 0);
    }

    @Override
    public void showContacts(final List<Contact> selected, final String name, final int offset) {
        // selected must be non-null, because size() is read here before any request is made. Only
        // the size is captured now; the list itself is read later, inside map.
        final int selectedSize = selected.size();

        // The search term, offset and page size 20 go out as string query parameters.
        Map<String, String> params = new HashMap<>(3);
        params.put("search", name);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(20));

        addSubscription(ApiHolder.getApi().searchUsers(params)
                .compose(ResponseUnwrapper.<List<ContactResponseJE>>unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<ContactSection>>() {
                    @Override
                    public List<ContactSection> call(List<ContactResponseJE> contactResponses) {
                        // An empty or null page yields the immutable Collections.emptyList() with
                        // no header, even at offset 0.
                        if (contactResponses != null && contactResponses.size() > 0) {
                            List<ContactSection> searchData = new ArrayList<>();
                            // The header goes only on the first page, so appended pages carry
                            // contact rows only.
                            if (offset == 0) {
                                searchData.add(new ContactSection(true,
                                        AppContext.getContext().getString(R.string.search_result)));
                            }
                            for (ContactResponseJE contactResponse : contactResponses) {
                                if (contactResponse != null) {
                                    Contact contact = Contact.getContact3(contactResponse);
                                    // A contact is ticked when any selected contact has the same
                                    // user id. setCheck is never reset to false here.
                                    if (selectedSize > 0) {
                                        for (Contact contactTemp : selected) {
                                            if (contactTemp.getUserId().equals(contact.getUserId())) {
                                                contact.setCheck(true);
                                            }
                                        }
                                    }
                                    // The current user is dropped after being ticked, so a page
                                    // can hold fewer than 20 rows.
                                    if (!contact.getUserId().equals(AccountHelper.getUserId())) {
                                        searchData.add(new ContactSection(contact));
                                    }
                                }
                            }
                            return searchData;
                        } else {
                            return Collections.emptyList();
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<ContactSection>>applySchedulers())
                .subscribe(new ServerSubscriber<List<ContactSection>>() {
                    @Override
                    public void onSuccess(List<ContactSection> data) {
                        // name and offset are echoed so the view can match the result to the
                        // search that produced it.
                        view.onContactsLoaded(true, data, name, offset, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onContactsLoaded(false, null, name, offset, errMsg);
                    }
                }));
    }

}
