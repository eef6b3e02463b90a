/*
 * Changes a group's description on the server and mirrors the change locally. updateGroup sends a
 * body with a single field and unwraps the server envelope into a GroupResponseJE. It then
 * converts that to a YPGroup and, when a group results, writes the new description into
 * GroupHelper under the group's Hx id. That conversion and local write happen in map, before the
 * scheduler transformer is applied. The view hears the result through onGroupUpdated.
 */
package cc.elnoria.app.module.group.presenter;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.contract.GroupUpdateContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

public class GroupInfoPresenter extends BaseSubscriber implements GroupUpdateContract.GroupUpdatePresenter {
    private GroupUpdateContract.GroupUpdateView view;

    public GroupInfoPresenter(GroupUpdateContract.GroupUpdateView view) {
        this.view = view;
    }

    @Override
    public void updateGroup(String groupId, final String description) {
        addSubscription(
                ApiHolder.getApi()
                        .updateGroup(groupId, RetrofitClient.buildSingleEntryBody("description", description))
                        .compose(ResponseUnwrapper.<GroupResponseJE>unwrapResponse())
                        .map(new Func1<GroupResponseJE, YPGroup>() {
                            @Override
                            public YPGroup call(GroupResponseJE responseJE) {
                                return toGroup(responseJE);
                            }

                            public YPGroup toGroup(GroupResponseJE responseJE) {
                                YPGroup group = YPGroup.getGroup(responseJE);
                                // YPGroup.getGroup can return null. In that case the local update
                                // is skipped and null travels on to onSuccess, so the view can
                                // receive a success flag with a null group.
                                if (group != null) {
                                    GroupHelper.getInstance().updateGroupDescription(group.getHxId(), group.getGroupDescription());
                                }
                                return group;
                            }
                        })
                        .compose(SchedulerTransformer.<YPGroup>applySchedulers())
                        .subscribe(new ServerSubscriber<YPGroup>() {
                            @Override
                            public void onSuccess(YPGroup ypGroup) {
                                handleGroup(ypGroup);
                            }

                            public void handleGroup(YPGroup ypGroup) {
                                view.onGroupUpdated(true, ypGroup, null);
                            }

                            @Override
                            public void onFail(int error, String message) {
                                // On failure the view gets a null group and the server message.
                                view.onGroupUpdated(false, null, message);
                            }
                        }));
    }
}
