/*
 * Loads the user's favourite contacts grouped by category and shows them as headers followed by
 * contact rows, reloading whenever a CommonEntry is posted on the default EventBus. onStart
 * registers this presenter with EventBus and unsubscribe removes it, so refresh events arrive only
 * between those two calls. loadContacts runs the API call, unwraps the response, flattens the
 * groups into ContactSection items and reports through view.onContactListLoaded.
 */
package cc.elnoria.app.module.chat.impl;

import android.text.TextUtils;

import cc.elnoria.app.common.entry.CommonEntry;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactFavoriteSortResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.contract.ContactListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavouriteListPresenter extends BaseSubscriber implements ContactListContract.Presenter {
    private ContactListContract.View2 view;

    public FavouriteListPresenter(ContactListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        // EventBus.register throws if this instance is already registered, so onStart must not run
        // twice without unsubscribe in between.
        super.onStart();
        //注册eventbus广播
        EventBus.getDefault().register(this);

    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        //释放ecentbus广播
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadContacts() {
        addSubscription(ApiHolder
                .getApi()
                .getFavoriteList(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<Object, List<ContactSection>>() {
                    @Override
                    public List<ContactSection> call(Object o) {
                        // This is an unchecked cast. A payload that is not a List fails right
                        // here, but a List of some other element type passes, and the failure
                        // comes later when contactProducts.get(i) is used.
                        return buildContactList((List<ContactFavoriteSortResponseJE>) o);
                    }

                    //将contactProducts转换成需要的ContactSections

                    /**
                     * transfer server data to require
                     */
                    public List<ContactSection> buildContactList(List<ContactFavoriteSortResponseJE> contactProducts) {
                        // A null or empty server list gives the immutable Collections.emptyList().
                        if (ListUtils.isEmpty(contactProducts)) {
                            return Collections.emptyList();
                        }
                        List<ContactSection> contacts = new ArrayList<>();
                        for (int i = 0; i < contactProducts.size(); i++) {
                            final List<ContactResponseJE> products = contactProducts.get(i).getUser();
                            // Groups with no users add nothing, not even a header. Example: group
                            // A with 2 users and group B with none give [A header, contact,
                            // contact].
                            if (!ListUtils.isEmpty(products)) {
                                contacts.add(new ContactSection(true, contactProducts.get(i).getName()));
                                for (ContactResponseJE je : products) {
                                    Contact contact = Contact.getContact2(je);
                                    // An empty room name is stored as null, so rows carry either a
                                    // non-empty name or null, never "".
                                    if (!TextUtils.isEmpty(je.getRoom_name())) {
                                        contact.setRoomName(je.getRoom_name());
                                    } else {
                                        contact.setRoomName(null);
                                    }
                                    contacts.add(new ContactSection(contact));
                                }
                            }
                        }
                        return contacts;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<ContactSection>>() {
                    @Override
                    public void onSuccess(List<ContactSection> contactSections) {
                        view.onContactListLoaded(true, contactSections, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onContactListLoaded(false, null, msg);
                    }
                }));
    }

    /**
     * refresh
     */
    @Subscribe
    public void onRefreshFavouriteListEvent(CommonEntry event) {
        // Every non-null CommonEntry posted on the default bus triggers a full reload, whatever it
        // holds, and each reload adds another subscription through addSubscription.
        if (event != null) {
            loadContacts();
        }
    }

}
