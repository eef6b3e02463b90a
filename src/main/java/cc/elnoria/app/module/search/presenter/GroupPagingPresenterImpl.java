/*
 * Runs a paged group search through the shared GroupRepository and passes each page to the group
 * list view. onSearch starts at offset 0, and loadGroupPage serves later pages with a
 * caller-chosen offset. That offset is echoed in both the success and the failure callbacks, so
 * the view can tell a fresh search from a page being appended. Each request is added to
 * BaseSubscriber's subscriptions.
 */
package cc.elnoria.app.module.search.presenter;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.group.data.GroupRepository;
import cc.elnoria.app.module.group.data.GroupRepositoryImpl;
import cc.elnoria.app.module.search.mvp.contract.GroupListContract;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class GroupPagingPresenterImpl extends BaseSubscriber
        implements GroupListContract.GroupListPresenter {

    private GroupListContract.GroupListView view;

    public final GroupRepository groupRepository;

    public GroupPagingPresenterImpl(GroupListContract.GroupListView view) {
        this.view = view;
        // Taken from the repository's shared instance.
        groupRepository = GroupRepositoryImpl.getInstance();
    }

    @Override
    public void onSearch(String word) {
        loadGroupPage(word, 0);
    }

    @Override
    public void loadGroupPage(String word, final int offset) {
        addSubscription(groupRepository.searchGroups(word, offset)
                .subscribe(new ServerSubscriber<List<YPGroup>>() {
                    @Override
                    public void onSuccess(List<YPGroup> data) {
                        // Reports the captured offset together with the data, so the view can
                        // choose between replacing and appending.
                        view.showGroups(true, offset, data, null);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        // On failure the view gets null data and the message, and the error code
                        // is not forwarded.
                        view.showGroups(false, offset, null, msg);
                    }
                }));
    }
}
