/*
 * Loads the groups the user has joined and relays group change events from the EventBus to the
 * list view. Registration with the default EventBus happens in onStart and is undone in
 * unsubscribe, so events reach the view only between those two calls. The calls must come in
 * pairs, because EventBus rejects registering the same subscriber twice.
 */
package cc.elnoria.app.module.group.presenter;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.common.event.ActionEvent;
import cc.elnoria.app.common.event.ContentEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.group.contract.GroupListContract;
import cc.elnoria.app.module.group.data.GroupRepository;
import cc.elnoria.app.module.group.data.GroupRepositoryImpl;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinedGroupListPresenter extends BaseSubscriber implements GroupListContract.GroupListPresenter {
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Unregistering happens after the tracked subscriptions are ended, and it stops any
        // further delivery to the event handlers below.
        EventBus.getDefault().unregister(this);
    }

    private GroupListContract.GroupListView view;
    public GroupRepository groupRepository;

    public JoinedGroupListPresenter(GroupListContract.GroupListView view) {
        this.view = view;
        groupRepository = GroupRepositoryImpl.getInstance();
    }

    @Override
    public void loadGroups() {
        // On success the message is null. On failure the list is null and the server message is
        // passed on.
        addSubscription(
                groupRepository.fetchJoinedGroups().subscribe(new ServerSubscriber<List<YPGroup>>() {
                    @Override
                    public void onSuccess(List<YPGroup> ypGroups) {
                        view.onGroupsLoaded(true, ypGroups, null);
                    }

                    @Override
                    public void onFail(int error, String message) {
                        view.onGroupsLoaded(false, null, message);
                    }
                }));
    }

    /**
     * Delivered on the main thread, so the view can be touched directly. Both handlers forward
     * through view.onGroupChanged, with a code and the event's label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshJoinedGroupListEvent(ActionEvent actionEvent){
        Logger2.e("groupListImpl onRefreshJoinedGroupListEvent "+actionEvent.getAction());
        if(actionEvent != null){
            // The action code and label are passed through unchanged.
            view.onGroupChanged(actionEvent.getAction(),actionEvent.getLabel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoAcceptInvitationFromGroup(ContentEvent contentEvent){
        if(contentEvent != null){
            // Auto-accepted invitations always report the fixed code 1, together with the event's
            // label.
            view.onGroupChanged(1,contentEvent.getLabel());
        }
    }
}
