/*
 * Loads the current user's favourite contacts and community users from the server and gives the
 * view one flat list of section headers and contact rows. loadContacts builds an Rx chain with
 * these steps in order: the API call for the current user and complex, response unwrapping,
 * conversion to ShareSection items, the scheduler switch, and a ServerSubscriber that reports
 * success or failure to the view. The subscription is passed to addSubscription.
 */
package cc.elnoria.app.module.chat.impl;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareSection;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactFavoriteResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.contract.GroupListContract;
import cc.elnoria.app.module.chat.model.ShareBean;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListPresenter extends BaseSubscriber implements GroupListContract.Presenter {
    /**
     * Set once in the constructor, and every result of loadContacts is reported to it.
     */
    private GroupListContract.View2 view;

    public ContactListPresenter(GroupListContract.View2 view2) {
        this.view = view2;
    }

    @Override
    public void loadContacts() {
        // Each call starts a new request, and the outcome comes back through view.onContactsLoaded
        // after the SchedulerTransformer thread switch.
        addSubscription(ApiHolder
                .getApi()
                .getFavorite(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<Object, List<ShareSection>>() {
                    @Override
                    public List<ShareSection> call(Object o) {
                        // The unwrapped payload is cast to ContactFavoriteResponseJE. Any other
                        // type throws ClassCastException inside map, which ends the stream with an
                        // error instead of a list.
                        return buildContactSections((ContactFavoriteResponseJE) o);
                    }

                    public List<ShareSection> buildContactSections(ContactFavoriteResponseJE contactFavoriteResponseJE) {
                        // A null response gives Collections.emptyList(), which is immutable. A
                        // real response always gives a new ArrayList, even when both of its lists
                        // are empty.
                        if (contactFavoriteResponseJE != null) {
                            List<ContactResponseJE> favorites = contactFavoriteResponseJE.getFavorites();
                            List<ContactResponseJE> users = contactFavoriteResponseJE.getUsers();
                            List<ShareSection> result = new ArrayList<>();
                            // A header is added only when its list has entries, so no empty
                            // section appears. Example: 2 favourites and 0 users give [my_friend
                            // header, row, row], and 0 favourites with 3 users give
                            // [community_contact header, row, row, row].
                            if (!ListUtils.isEmpty(favorites)) {
                                result.add(new ShareSection(true, AppContext.getContext().getString(R.string.my_friend)));
                                for (ContactResponseJE je : favorites) {
                                    ShareBean item = new ShareBean();
                                    // Rows from both lists get type 1 and the same three fields,
                                    // so only the preceding header tells a favourite apart from a
                                    // community user.
                                    item.setType(1);
                                    item.setName(je.getUser_nickname());
                                    item.setAvatar(je.getUser_avatar());
                                    item.setEaseMobId(je.getUser_easemob_id());
                                    result.add(new ShareSection(item));
                                }
                            }
                            if (!ListUtils.isEmpty(users)) {
                                result.add(new ShareSection(true, AppContext.getContext().getString(R.string.community_contact)));
                                for (ContactResponseJE je : users) {
                                    ShareBean item = new ShareBean();
                                    item.setType(1);
                                    item.setName(je.getUser_nickname());
                                    item.setAvatar(je.getUser_avatar());
                                    item.setEaseMobId(je.getUser_easemob_id());
                                    result.add(new ShareSection(item));
                                }
                            }
                            return result;
                        }
                        return Collections.emptyList();

                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<ShareSection>>() {
                    @Override
                    public void onSuccess(List<ShareSection> shareSections) {
                        // The list on success may be empty, so the view must handle zero rows as
                        // well as the null list sent on failure.
                        view.onContactsLoaded(true, shareSections, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onContactsLoaded(false, null, msg);
                    }
                }));
    }
}
