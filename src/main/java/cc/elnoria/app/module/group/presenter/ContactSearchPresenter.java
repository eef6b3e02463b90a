/*
 * Loads the members of one group for a member view. loadMembers asks the shared contact repository
 * for the group's contacts and reports the outcome through view.onMembersLoaded. The subscription
 * is registered through the inherited addSubscription, so BaseSubscriber tracks it.
 */
package cc.elnoria.app.module.group.presenter;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.group.contract.MemberContract;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class ContactSearchPresenter extends BaseSubscriber implements MemberContract.MemberPresenter {
    private MemberContract.MemberView view;
    public final ContactRepository contactRepository;

    public ContactSearchPresenter(MemberContract.MemberView view) {
        this.view = view;
        contactRepository = ContactRepositoryImpl.getInstance();
    }

    @Override
    public void loadMembers(String groupId) {
        // The repository observable is subscribed as returned, with no scheduler transformer added
        // here. On success the message argument is null. On failure the list is null and the
        // server message is passed, so the view must check the flag before using either.
        addSubscription(
                contactRepository.getGroupContacts(groupId)

                        .subscribe(new ServerSubscriber<List<Contact>>() {
                            @Override
                            public void onSuccess(List<Contact> contacts) {
                                view.onMembersLoaded(true, contacts, null);
                            }

                            @Override
                            public void onFail(int error, String message) {
                                view.onMembersLoaded(false, null, message);
                            }
                        }));
    }
}
