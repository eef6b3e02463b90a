/*
 * Lists the users someone follows, 20 per request, and lets the view follow a listed contact.
 * loadFollowing fetches a page, unwraps it, maps every ContactResponseJE to a Contact, and passes
 * the page with its offset to showContacts. favorite takes the user id from the Contact, posts it,
 * and reports back with the row index. A successful favorite first posts an entry event through
 * EventPoster, then notifies the view.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.module.person.contract.AttentionUserContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowingPresenter extends BaseSubscriber implements AttentionUserContract.AttentionUserPresenter {

    private AttentionUserContract.AttentionUserView view;

    public FollowingPresenter(AttentionUserContract.AttentionUserView view) {
        this.view = view;
    }

    @Override
    public void refresh(String userId) {
        // Restarts at offset 0 for the given user.
        loadFollowing(userId, 0);
    }

    @Override
    public void loadFollowing(String authorId, final int offset) {
        // Offset and the page size 20 are sent as strings, so loadFollowing(id, 60) asks for
        // offset "60" and count "20".
        addSubscription(ApiHolder.getApi().getAttentions(authorId,
                String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<ContactResponseJE>>unwrapResponse())
                .map(new Func1<List<ContactResponseJE>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<ContactResponseJE> response) {
                        // When ListUtils reports the response empty, the result is the immutable
                        // Collections.emptyList; otherwise each entry is converted in server
                        // order.
                        if (!ListUtils.isEmpty(response)) {
                            List<Contact> contacts = new ArrayList<>();
                            for (ContactResponseJE contact : response) {
                                contacts.add(Contact.getContact2(contact));
                            }
                            return contacts;
                        }
                        return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.<List<Contact>>applySchedulers())
                .subscribe(new ServerSubscriber<List<Contact>>() {
                    @Override
                    public void onSuccess(List<Contact> result) {
                        // Success carries a fixed message text instead of null, while the failure
                        // path carries the server's message.
                        view.showContacts(true, result, offset, "还没有关注任何人");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showContacts(false, null, offset, message);
                    }
                }));
    }

    @Override
    public void favorite(Contact contact, final int index) {
        // contact must be non-null, since its user id is read before the request is built.
        addSubscription(ApiHolder.getApi().postFavorite(
                RetrofitClient.buildSingleEntryBody("favorite_liked_user_id", contact.getUserId()))
                .compose(ResponseUnwrapper.<FavoriteResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<FavoriteResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE result) {
                        handleFavorite(result);
                    }

                    private void handleFavorite(FavoriteResponseJE result) {
                        // Posting happens before the view callback, so the event goes out even if
                        // onFavoriteResult throws.
                        EventPoster.postEntryEvent();
                        view.onFavoriteResult(true, result, null, index);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onFavoriteResult(false, null, message, index);
                    }
                }));
    }
}
