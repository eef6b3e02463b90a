/*
 * Sends a favorite request for a contact and pages through the subscribers of a page, reporting
 * each result to a FavoriteContract view. Each request is an Rx chain from ApiHolder: the response
 * goes through ResponseUnwrapper, is optionally mapped, gets schedulers from SchedulerTransformer,
 * and lands in a ServerSubscriber. That subscriber's onSuccess or onFail calls back into the view.
 * Every subscription is handed to addSubscription from BaseSubscriber. Caller-supplied values such
 * as position and offset are not sent to the server; they are only echoed back to the view.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.module.page.contract.FavoriteContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Favorites a contact and pages through a page's subscribers.
 */
public class FavoriteContactPresenter extends BaseSubscriber implements FavoriteContract.FavoritePresenter {

    /**
     * Receives every result; set once in the constructor and never replaced.
     */
    private FavoriteContract.FavoriteView view;

    public FavoriteContactPresenter(FavoriteContract.FavoriteView view) {
        this.view = view;
    }

    /**
     * The body is a single entry keyed favorite_liked_user_id holding contactId. The position of
     * the row in the list stays local and is passed back unchanged in both outcomes.
     */
    @Override
    public void favorite(final String contactId, final int position) {
        addSubscription(ApiHolder.getApi().postFavorite(RetrofitClient.buildSingleEntryBody("favorite_liked_user_id", contactId))
                .compose(ResponseUnwrapper.<FavoriteResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<FavoriteResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE response) {
                        // The entry event is posted before the view is told, and only on success.
                        EventPoster.postEntryEvent();
                        view.onFavoriteLoaded(true, response,null, position);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On failure the response slot is null and only errMsg reaches the view;
                        // errCode is dropped.
                        view.onFavoriteLoaded(false, null, errMsg, position);
                    }
                }));
    }

    /**
     * Loads the first page of subscribers for id.
     */
    @Override
    public void refresh(String id) {
        // A refresh is simply the page at offset 0.
        loadSubscribers(id, 0);
    }

    /**
     * Requests 20 subscribers from offset. offset is echoed to onSubscribersLoaded in both outcomes.
     */
    @Override
    public void loadSubscribers(final String id, final int offset) {
        // Offset and the fixed page size of 20 are sent as decimal strings, so offset 40 goes out
        // as "40".
        addSubscription(ApiHolder.getApi().getPageUsers(id,
                String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<ContactResponseJE>>unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<ContactResponseJE> contactResponses) {
                        // A null or empty response becomes Collections.emptyList(), which is
                        // immutable, so the view must not add to it. Null entries are skipped, so
                        // the result can be shorter than the response: 20 entries with 2 nulls
                        // give 18 contacts.
                        if (contactResponses != null && contactResponses.size() > 0) {
                            List<Contact> mData = new ArrayList<>();
                            for (ContactResponseJE contactResponse : contactResponses) {
                                if (contactResponse != null) {
                                    mData.add(Contact.getContact3(contactResponse));
                                }
                            }
                            return mData;
                        } else {
                            return Collections.emptyList();
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<Contact>>applySchedulers())
                .subscribe(new ServerSubscriber<List<Contact>>() {
                    @Override
                    public void onSuccess(List<Contact> data) {
                        view.onSubscribersLoaded(true, data, offset, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onSubscribersLoaded(false, null, offset, errMsg);
                    }
                }));
    }

}
