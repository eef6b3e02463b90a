/*
 * Carries out group-settings actions for one view and reports each outcome through the callback
 * that matches the request. Server edits call ApiHolder's updateGroup with a single-field body,
 * unwrap the response, turn it into a YPGroup and write the changed field into the GroupHelper
 * cache before the view hears of success. A photo change first uploads the image and then sends
 * the resulting URL. Leaving a group and push settings go through the chat SDK instead. Every Rx
 * chain is registered with addSubscription, and ServerSubscriber delivers its outcome through
 * onSuccess or onFail.
 */
package cc.elnoria.app.module.group.presenter;

import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.adapter.GroupSelectItem;
import cc.elnoria.app.module.group.contract.GroupManageContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupManagePresenter extends BaseSubscriber implements GroupManageContract.GroupManageContractPresenter {

    /**
     * Receives every result; the presenter never clears it, so callbacks assume the view is still
     * present.
     */
    private GroupManageContract.GroupManageView view;
    private ContactRepository contactRepository;
    /**
     * Turns a local photo path into the string stored on the server; only updatePhotoUrl uses it.
     */
    private ImageUploader imageUploader;

    /**
     * Both collaborators are taken from their singletons here, so each presenter instance shares
     * them with the rest of the app.
     */
    public GroupManagePresenter(GroupManageContract.GroupManageView view) {

        this.view = view;
        this.contactRepository = ContactRepositoryImpl.getInstance();
        this.imageUploader = QiniuImageUploader.getInstance();
    }

    @Override
    public void loadMembers(final boolean edit, final String groupId) {
        addSubscription(Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // Reads the locally cached group; if it is missing, the list stays empty and the
                // request goes out with an empty id string.
                YPGroup group = GroupHelper.getInstance().getGroup2(groupId);
                List<String> hxIds = new ArrayList<>();
                if (group != null && !ListUtils.isEmpty(group.getGroupMembers())) {
                    hxIds.addAll(group.getGroupMembers());
                }
                // The owner is appended after the members. With edit true and 9 members the list
                // holds 10 ids, only the first 8 are sent, and the owner is not requested.
                if (group != null && !TextUtils.isEmpty(group.getGroupOwner())) {
                    hxIds.add(group.getGroupOwner());
                }
                Logger2.e("members",hxIds.size()+"");
                subscriber.onNext(hxIds);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<String>, Observable<List<ContactResponseJE>>>() {
            @Override
            public Observable<List<ContactResponseJE>> call(List<String> hxIds) {
                // The same cap both trims the id list and is sent as the size parameter. For
                // example, 12 ids with edit false keep the first 10 and send "10".
                int maxSize = edit ? 8 : 10;
                // subList returns a view of the list built above and is used only to build the
                // joined string, so trimming it never touches the group's own lists.
                hxIds = hxIds.subList(0, hxIds.size() > maxSize ? maxSize : hxIds.size());
                String members = TextUtils.join(",", hxIds.toArray());
                return ApiHolder.getApi().getEasemobUsers(members, String.valueOf(maxSize))
                        .compose(ResponseUnwrapper.unwrapResponse());
            }
        }).map(new Func1<List<ContactResponseJE>, List<GroupSelectItem>>() {
            @Override
            public List<GroupSelectItem> call(List<ContactResponseJE> je) {
                // item types: 1 = add, 2 = delete, 3 = member
                List<GroupSelectItem> groupSelectItems = new ArrayList<>();
                // The add and delete entries come first so they lead the grid, ahead of all member
                // entries, in edit mode.
                if (edit) {
                    groupSelectItems.add(new GroupSelectItem(1, AppContext.getContext().getString(R.string.add)));
                    groupSelectItems.add(new GroupSelectItem(2, AppContext.getContext().getString(R.string.delete)));
                }
                // An empty or null server answer yields an empty list, so in edit mode the add and
                // delete entries are dropped as well.
                if (je != null && je.size() > 0) {
                    for (ContactResponseJE jo : je) {
                        Contact contact = Contact.getContact2(jo);
                        groupSelectItems.add(new GroupSelectItem(3, contact));
                    }
                } else {
                    return Collections.emptyList();
                }
                return groupSelectItems;
            }
        }).compose(SchedulerTransformer.applySchedulers()).subscribe(new ServerSubscriber<List<GroupSelectItem>>() {
            @Override
            public void onSuccess(List<GroupSelectItem> groupSelectItems) {
                view.onMembersLoaded(true, groupSelectItems, null);
            }

            @Override
            public void onFail(int errCode, String message) {
                view.onMembersLoaded(false, null, message);
            }
        }));
    }

    @Override
    public void leaveGroup(final String groupId) {
        // Leaves the group through the chat SDK, not the app server; the result arrives in the
        // callback rather than through an Rx chain.
        EMClient.getInstance().groupManager().asyncLeaveGroup(groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The cache entry is removed before the view is told, so a list rebuilt from
                // GroupHelper no longer shows the group.
                GroupHelper.getInstance().removeGroup(groupId);
                view.onGroupLeft(true, null);
            }

            @Override
            public void onError(int i, String s) {
                // On failure the SDK's error text is passed to the view as the message; the code
                // is only logged.
                Logger2.e("leaveGroup onError", "code:" + i + " error:" + s);
                view.onGroupLeft(false, s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    public void destroyGroup(String groupId) {
        // Dissolves the group on the app server only. The returned string is ignored, and neither
        // the GroupHelper cache nor the chat SDK is changed here.
        addSubscription(ApiHolder.getApi().deleteGroup(groupId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {

                    @Override
                    public void onSuccess(String s) {
                        view.onGroupDestroyed2(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        view.onGroupDestroyed2(false, message);
                    }
                }));

    }

    @Override
    public void updateGroupName(final String groupId, String groupName) {
        // Sends only the name field. The cache is then updated from the response, so the stored
        // name is whatever the server returns.
        addSubscription(ApiHolder.getApi().updateGroup(groupId, RetrofitClient.buildSingleEntryBody("name", groupName))
                .compose(ResponseUnwrapper.<GroupResponseJE>unwrapResponse())
                .map(new Func1<GroupResponseJE, YPGroup>() {
                    @Override
                    public YPGroup call(GroupResponseJE groupResponseJE) {
                        YPGroup group = YPGroup.getGroup(groupResponseJE);
                        if (group != null) {
                            try {
                                // Refreshes the SDK's copy of the group by its chat id. A failure
                                // is only printed, so the local cache update and the success
                                // callback still happen.
                                EMClient.getInstance().groupManager().getGroupFromServer(group.getHxId());
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                            // Keyed by the chat id from the response, not by the groupId argument,
                            // which only selects the group in the request.
                            GroupHelper.getInstance().updateGroupName(group.getHxId(), group.getGroupName());
                        }

                        return group;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<YPGroup>() {
                    @Override
                    public void onSuccess(YPGroup group) {
                        view.onGroupNameUpdated(true, group, null);
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        view.onGroupNameUpdated(false, null, message);
                    }
                }));
    }

    @Override
    public void updateCheckInOnly(final String groupId, String checkInOnly) {
        // checkInOnly is sent unchanged as the value of the single body entry; the cache takes the
        // flag from the response.
        addSubscription(ApiHolder.getApi().updateGroup(groupId, RetrofitClient.buildSingleEntryBody("ypgroup_checkin_only", checkInOnly))
                .compose(ResponseUnwrapper.<GroupResponseJE>unwrapResponse())
                .map(new Func1<GroupResponseJE, YPGroup>() {
                    @Override
                    public YPGroup call(GroupResponseJE groupResponseJE) {
                        YPGroup group = YPGroup.getGroup(groupResponseJE);
                        if (group != null) {
                            GroupHelper.getInstance().updateCheckInOnly(group.getHxId(), group.getCheckInOnly());
                        }
                        return group;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<YPGroup>() {
                    @Override
                    public void onSuccess(YPGroup group) {
                        view.onCheckInUpdated(true, group, null);
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        view.onCheckInUpdated(false, null, message);
                    }
                }));
    }

    @Override
    public void updatePhotoUrl(final String groupId, String photoPath) {
        // The upload must finish first, because the string it emits, not photoPath, is stored as
        // ypgroup_photo_url. If the upload fails, the chain stops before the group is changed.
        addSubscription(imageUploader.uploadImage(photoPath)
                .flatMap(new Func1<String, Observable<GroupResponseJE>>() {
                    @Override
                    public Observable<GroupResponseJE> call(String image) {
                        return ApiHolder.getApi().updateGroup(groupId, RetrofitClient.buildSingleEntryBody("ypgroup_photo_url", image))
                                .compose(ResponseUnwrapper.<GroupResponseJE>unwrapResponse());
                    }
                })
                .map(new Func1<GroupResponseJE, YPGroup>() {
                    @Override
                    public YPGroup call(GroupResponseJE groupResponseJE) {
                        // A null conversion skips the cache update but still reaches onSuccess, so
                        // the view can receive a null group with success true.
                        YPGroup group = YPGroup.getGroup(groupResponseJE);
                        if (group != null)
                            GroupHelper.getInstance().updatePhotoUrl(group.getHxId(), group.getPhotoUrl());
                        return group;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<YPGroup>() {
                    @Override
                    public void onSuccess(YPGroup group) {
                        view.onPhotoUpdated(true, group, null);
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        view.onPhotoUpdated(false, null, message);
                    }
                }));
    }

    @Override
    public void setPushEnabled(final String id, final boolean enabled) {
        // Wraps the synchronous SDK push call in an Observable so it runs on the schedulers that
        // applySchedulers sets, not inline at the call site.
        addSubscription(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<String> groupIds = new ArrayList<String>();
                groupIds.add(id);
                try {
                    // The SDK receives the negation of enabled: enabling push passes false, and
                    // disabling it passes true.
                    EMClient.getInstance().pushManager().updatePushServiceForGroup(groupIds, enabled ? false : true);
                    subscriber.onNext(true);
                } catch (HyphenateException e) {
                    Logger2.e("HyphenateException:" + e.toString());
                    // The SDK exception goes to the subscriber's error path, which reaches the
                    // view through onFail.
                    subscriber.onError(e);
                    e.printStackTrace();
                }
                subscriber.onCompleted();
            }
        }).compose(SchedulerTransformer.applySchedulers()).subscribe(new ServerSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The emitted value is always true and is not forwarded; the view only learns that
                // the call succeeded.
                view.onPushUpdated(true, null);
            }

            @Override
            public void onFail(int errCode, String message) {
                view.onPushUpdated(false, message);
            }
        }));
    }
}
