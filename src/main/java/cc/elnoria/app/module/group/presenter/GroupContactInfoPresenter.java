/*
 * Fetches contacts for a list of EaseMob ids and reports them to a group kick view through
 * onMembersLoaded. The contact repository singleton does the lookup, and the subscription is
 * tracked through the inherited addSubscription.
 */
package cc.elnoria.app.module.group.presenter;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.group.contract.GroupKickContract;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class GroupContactInfoPresenter extends BaseSubscriber implements GroupKickContract.GroupKickPresenter {
    private GroupKickContract.GroupKickView view;
    public ContactRepository contactRepository;

    public GroupContactInfoPresenter(GroupKickContract.GroupKickView view) {
        this.view = view;
        contactRepository = ContactRepositoryImpl.getInstance();
    }

    @Override
    public void loadMembers(List<String> ids) {
        // The id list goes to the repository unchanged. On success the message is null. On failure
        // the contacts are null and the server message is passed, so the view must branch on the
        // boolean first.
        addSubscription(
                contactRepository.fetchContactsByEaseMobIds(ids)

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
