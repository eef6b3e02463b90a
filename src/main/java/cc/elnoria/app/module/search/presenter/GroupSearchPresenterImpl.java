/*
 * Loads one group by id for the group search screen and turns the server response into a YPGroup
 * with member count, membership flag and member contacts. The request is unwrapped and mapped,
 * then moved onto the app's schedulers. The built group or the failure message goes to
 * view.showGroupResult, and the subscription is added to BaseSubscriber.
 */
package cc.elnoria.app.module.search.presenter;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.search.mvp.contract.GroupSearchContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchPresenterImpl extends BaseSubscriber
        implements GroupSearchContract.KeywordPresenter {

    private GroupSearchContract.GroupSearchView view;

    public final ContactRepository contactRepository;

    public GroupSearchPresenterImpl(GroupSearchContract.GroupSearchView view) {
        this.view = view;
        contactRepository = ContactRepositoryImpl.getInstance();
    }

    /**
     * Each call adds a new subscription, and the group id and "5" are passed to getGroup as
     * given.
     */
    @Override
    public void loadGroup(String groupId) {
        addSubscription(ApiHolder.getApi().getGroup(groupId, "5")
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<GroupResponseJE, YPGroup>() {
                    @Override
                    public YPGroup call(GroupResponseJE groupResponseJE) {
                        return toYPGroup(groupResponseJE);
                    }

                    // Starts from YPGroup.getGroup and then copies the affiliation count and the
                    // in-group flag. Each affiliation becomes a Contact through getContact2, so
                    // three affiliations give a member list of three. When the affiliation list is
                    // null, setMembers is not called, and a null response gives null.
                    YPGroup toYPGroup(GroupResponseJE groupResponseJE) {
                        if (groupResponseJE != null) {
                            YPGroup ypGroup = YPGroup.getGroup(groupResponseJE);
                            ypGroup.setMemberCount(groupResponseJE.getAffiliations_count());
                            ypGroup.setInGroup(groupResponseJE.getIn_group());
                            List<ContactResponseJE> affiliations
                                    = groupResponseJE.getAffiliations_info();
                            if (affiliations != null) {
                                List<Contact> members = new ArrayList<>();
                                for (ContactResponseJE contactResponseJE : affiliations) {
                                    members.add(Contact.getContact2(contactResponseJE));
                                }
                                ypGroup.setMembers(members);
                            }
                            return ypGroup;
                        }
                        return null;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<YPGroup>() {
                    @Override
                    public void onSuccess(YPGroup data) {
                        notifyGroup(data);
                    }

                    void notifyGroup(YPGroup group) {
                        // Success is reported with whatever the map produced, with no message.
                        view.showGroupResult(true, group, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The error code is not passed on; the view gets null data and the
                        // message.
                        view.showGroupResult(false, null, msg);
                    }
                }));
    }
}
