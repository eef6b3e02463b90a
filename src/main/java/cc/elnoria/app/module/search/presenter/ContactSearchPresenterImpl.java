/*
 * Runs a paged contact search through the shared ContactRepository and reports each page to the
 * contact list view. onSearch always starts at offset 0, and loadContactPage handles later pages.
 * The offset is passed back with every result so the view can tell a first page from an appended
 * one. The subscription is handed to BaseSubscriber.
 */
package cc.elnoria.app.module.search.presenter;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.search.mvp.contract.ContactListContract;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class ContactSearchPresenterImpl extends BaseSubscriber
        implements ContactListContract.ContactListPresenter {

    private ContactListContract.ContactListView view;

    private ContactRepository contactRepository;

    public ContactSearchPresenterImpl(ContactListContract.ContactListView view) {
        this.view = view;
        // Uses the repository's shared instance rather than its own copy.
        contactRepository = ContactRepositoryImpl.getInstance();
    }

    @Override
    public void onSearch(String word) {
        loadContactPage(word, 0);
    }

    @Override
    public void loadContactPage(String word, final int offset) {
        addSubscription(contactRepository.searchContacts(word, offset)
                .subscribe(new ServerSubscriber<List<Contact>>() {
                    @Override
                    public void onSuccess(List<Contact> contactList) {
                        // The offset this request used is captured as final, so the view receives
                        // the same offset it asked for.
                        view.showContacts(true, offset, contactList, null);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        // The error code is dropped, and the view gets only the success flag, the
                        // offset and the message.
                        view.showContacts(false, offset, null, msg);
                    }
                }));
    }
}
