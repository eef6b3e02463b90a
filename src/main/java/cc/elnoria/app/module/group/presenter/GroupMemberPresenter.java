/*
 * Loads sectioned member lists for a group view and removes members through the Hyphenate group
 * manager. loadMembers passes ids to the contact repository, which returns ContactSection rows,
 * and forwards them to the view. removeMembers wraps the member list in an Observable, removes
 * each user in turn inside map, and then resyncs the local member list through GroupHelper. That
 * blocking work comes before the scheduler transformer, and the view gets a single boolean through
 * onMembersRemoved.
 */
package cc.elnoria.app.module.group.presenter;

import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.contract.GroupMemberContract;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

import java.util.List;

public class GroupMemberPresenter extends BaseSubscriber implements GroupMemberContract.GroupMemberPresenter {
    private GroupMemberContract.GroupMemberView view;
    public ContactRepository contactRepository;

    public GroupMemberPresenter(GroupMemberContract.GroupMemberView view) {
        this.view = view;
        contactRepository = ContactRepositoryImpl.getInstance();
    }

    @Override
    public void loadMembers(List<String> ids) {
        addSubscription(
                contactRepository.getGroupMembersWithHeader(ids).subscribe(new ServerSubscriber<List<ContactSection>>() {
                    @Override
                    public void onSuccess(List<ContactSection> contactSections) {
                        view.onMembersLoaded(true, contactSections, null);
                    }

                    @Override
                    public void onFail(int error, String message) {
                        view.onMembersLoaded(false, null, message);
                    }
                }));
    }

    @Override
    public void removeMembers(String groupId, List<String> members) {
        addSubscription(
                Observable.create(new Observable.OnSubscribe<List<String>>() {
                    @Override
                    public void call(final Subscriber<? super List<String>> subscriber) {
                        subscriber.onNext(members);
                        subscriber.onCompleted();
                    }
                }).map(new Func1<List<String>, Boolean>() {
                    @Override
                    public Boolean call(List<String> strings) {
                        // A HyphenateException on one user is recorded and the loop goes on with
                        // the users after it. The result is false if any user failed.
                        boolean success = true;
                        for (String s : strings) {
                            try {
                                // This is a blocking SDK call, one per id. For example, with ids
                                // a, b and c where b throws, a and c are still removed and the
                                // result is false. With an empty list no call is made, the result
                                // stays true and the sync still runs.
                                EMClient.getInstance().groupManager().removeUserFromGroup(groupId, s);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                success = false;
                            }
                        }

                        // Runs after every attempt, including ones that failed.
                        GroupHelper.getInstance().syncGroupMembers(groupId);

                        return success;
                    }
                }).compose(SchedulerTransformer.<Boolean>applySchedulers()).subscribe(new ServerSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    // The view is told the value that is passed in.
                    public void handleResult(Boolean result) {
                        view.onMembersRemoved(result, null);
                    }

                    @Override
                    public void onFail(int error, String message) {
                        // A per-user HyphenateException never arrives here. It is caught inside
                        // map and shows up as onSuccess with false.
                        view.onMembersRemoved(false, message);
                    }
                }));
    }
}
