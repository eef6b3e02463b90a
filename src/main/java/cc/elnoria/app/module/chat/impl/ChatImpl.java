/*
 * Presenter for one chat screen, built on the Hyphenate chat SDK: it loads and pages conversation
 * messages, sends and resends them, loads device media through Boxing, compresses images with
 * Luban, and resolves group and contact details, reporting every result through the View2
 * callbacks. Background work is wrapped in RxJava Observables registered with addSubscription and
 * mostly run through SchedulerTransformer.applySchedulers. Results reach the view only from
 * subscriber callbacks. The conversation field is shared state: the first loadMessages call sets
 * it, and delete, resend, mark-read and load-more all read it. onStart registers with the default
 * EventBus and unsubscribe unregisters, so command message events reach the view only between
 * those two calls.
 */
package cc.elnoria.app.module.chat.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.common.event.MessageEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.contract.ChatContract;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.data.GroupRepository;
import cc.elnoria.app.module.group.data.GroupRepositoryImpl;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.LogSubscriber;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天会话 impl
 */

public class ChatImpl extends BaseSubscriber implements ChatContract.Presenter {
    /**
     * Presenter for one chat screen. The conversation field is set only by a call to
     * loadMessages with loadMore false; markMessageAsRead and resendMessage do nothing while
     * it is still null.
     */
    private static final String TAG = "YPChatImpl";
    /**
     * Receives every result this presenter produces; it is held for the presenter's whole life.
     */
    private ChatContract.View2 view;
    /**
     * Both repositories come from singletons, so every ChatImpl shares the same contact and group
     * stores.
     */
    public final ContactRepository contactRepo;
    public final GroupRepository groupRepo;

    /**
     * deleteMessage and the load-more branch of loadMessages dereference this without a null
     * check, so an initial loadMessages with loadMore false must run before either of them.
     */
    public EMConversation conversation;

    public ChatImpl(ChatContract.View2 view) {
        this.view = view;
        contactRepo = ContactRepositoryImpl.getInstance();
        groupRepo = GroupRepositoryImpl.getInstance();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration comes after super.onStart and is what lets onCmdMessageReceivedEvent
        // receive MessageEvent posts; it must be paired with the unregister in unsubscribe.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Unregistering stops the bus from calling into this presenter, and so into a view that
        // may be gone, after teardown.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        // A caller-supplied callback replaces the default one entirely, so the view is then told
        // of the outcome only by the immediate call after sending.
        if (callBack != null) {
            Logger2.e("callBack != null");
            message.setMessageStatusCallback(callBack);
        } else {
            // The default callback reports the final outcome to the view: true with code 0 on
            // success, or false with the SDK error code and text on failure; progress is only
            // logged.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    view.onMessageSent(true, 0, null);
                    Logger2.e("onSuccess");
                }

                @Override
                public void onError(int code, String errorMsg) {
                    view.onMessageSent(false, code, errorMsg);
                    Logger2.e("onError: " + code + " " + errorMsg);
                }

                @Override
                public void onProgress(int progress, String status) {
                    Logger2.e("onProgress: " + progress + " " + status);
                }
            });
        }
        // Hands the message to the SDK; the status callback set above fires later as the send
        // completes.
        EMClient.getInstance().chatManager().sendMessage(message);

        // This runs right after handing off, whatever the outcome, so with the default callback
        // the view sees a success report now and a second report (true or false) when the SDK
        // finishes.
        view.onMessageSent(true, 0,null);
    }

    @Override
    public void loadMessages(final String username, final int conversationType, final String msgId, final boolean loadMore) {
        // Page size is 20 in both modes: an initial load fills up to 20 messages, and a load-more
        // fetches 20 older ones.
        addSubscription(Observable.create(new Observable.OnSubscribe<List<EMMessage>>() {
                    @Override
                    public void call(Subscriber<? super List<EMMessage>> subscriber) {
                        if (!loadMore) {
                            // Passing true creates the conversation if it does not exist yet, so
                            // this branch always leaves conversation non-null; all messages are
                            // then marked read before anything is shown.
                            conversation = EMClient.getInstance().chatManager().getConversation(username, ChatMessageUtils.toConversationType(conversationType), true);
                            conversation.markAllMessagesAsRead();
                            final List<EMMessage> emMessages = conversation.getAllMessages();
                            int msgCount = emMessages != null ? emMessages.size() : 0;
                            // Top-up rule: only when memory holds fewer messages than the
                            // conversation's total and fewer than 20. Example: 5 in memory and 50
                            // in total loads the 15 messages stored before the oldest in-memory
                            // one, then appends the 5, giving 20 with the oldest first.
                            if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
                                if (emMessages != null && emMessages.size() > 0) {
                                    String msgId = emMessages.get(0).getMsgId();
                                    if (!TextUtils.isEmpty(msgId)) {
                                        // The returned list is extended in place, so the older
                                        // database page stays in front of the in-memory messages.
                                        List<EMMessage> loadMoreMsgFromDB = conversation.loadMoreMsgFromDB(msgId, 20 - msgCount);
                                        loadMoreMsgFromDB.addAll(emMessages);
                                        subscriber.onNext(loadMoreMsgFromDB);
                                    } else {
                                        subscriber.onNext(emMessages);
                                    }
                                } else
                                    subscriber.onNext(null);
                            } else {
                                // Reached when memory already holds every message or at least 20;
                                // the in-memory list is sent as is, which can be more than 20.
                                subscriber.onNext(emMessages);
                            }
                        } else {
                            // msgId is the anchor supplied by the caller; the SDK returns up to 20
                            // messages stored before it.
                            List<EMMessage> emMessages = conversation.loadMoreMsgFromDB(msgId, 20);
                            subscriber.onNext(emMessages);
                            Logger2.e("loadMessages subscriber.onNext(emMessages)");
                        }
                        subscriber.onCompleted();
                    }
                }).map(new Func1<List<EMMessage>, List<ChatMessage>>() {
                    @Override
                    public List<ChatMessage> call(List<EMMessage> emMessages) {
                        // Null or empty input yields null rather than an empty list, and null
                        // entries are dropped, so the view must accept a null list.
                        if (emMessages != null && emMessages.size() > 0) {
                            List<ChatMessage> messages = new ArrayList<>();
                            for (EMMessage message : emMessages) {
                                if (message != null) {
                                    messages.add(ChatMessageUtils.buildMessageModel(message));
                                }
                            }
                            return messages;
                        }
                        return null;
                    }
                }).compose(SchedulerTransformer.<List<ChatMessage>>applySchedulers())
                .subscribe(new LogSubscriber<List<ChatMessage>>() {
                    @Override
                    public void onNext(List<ChatMessage> messages) {
                        // loadMore is passed through unchanged so the view can tell a first page
                        // from an older page.
                        view.onMessagesLoaded(messages, loadMore);
                    }
                })
        );
    }

    @Override
    public void loadMedia() {
        // Queries the device media store through Boxing with the arguments 0 and ""; matching
        // items come back in postMedia.
        com.bilibili.boxing.model.BoxingManager.getInstance().loadMedia(AppContext.getContext().getContentResolver(), 0, "", new com.bilibili.boxing.model.callback.IMediaTaskCallback<BaseMedia>() {

            @Override
            public void postMedia(@Nullable List<BaseMedia> images, int pos) {
                // The list may be null, as the annotation allows, and is forwarded to the view
                // unchanged.
                view.onMediaLoaded(images);
            }

            @Override
            public boolean needFilter(String path) {
                // Returns false only for a non-empty path whose file exists on disk; empty paths
                // and missing files return true.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public void deleteMessage(ChatMessage message) {
        // A null message is ignored; otherwise the message is removed from the stored conversation
        // by id before the view is told.
        if (message != null) {
            conversation.removeMessage(message.getMsgId());
            view.onMessageDeleted(message);
        }
    }

    /**
     * Resends a stored message. Its status is reset to CREATE first so it goes out from the
     * initial state, through sendMessage with the default callback.
     */
    @Override
    public void resendMessage(ChatMessage message) {
        if (conversation != null && message != null) {
            // The second argument marks the stored message as read; if no message has that id,
            // nothing is resent.
            EMMessage emMessage = conversation.getMessage(message.getMsgId(), true);
            if (emMessage != null) {
                emMessage.setStatus(EMMessage.Status.CREATE);
                sendMessage(emMessage,null);
            }
        }
    }

    @Override
    public void sendFile(final File file) {
        // Compresses the image with Luban at gear 3 on the io scheduler and delivers the result on
        // the Android main thread.
        addSubscription(top.zibin.luban.Luban.get(AppContext.getContext())
                .load(file)
                .putGear(3)
                .asObservable()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.onFileResult(false,file);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        return Observable.empty();
                    }
                }).subscribe(new rx.functions.Action1<File>() {
                    @Override
                    public void call(File f) {
                        // On success the view receives the compressed output file, not the file
                        // that was passed in.
                        view.onFileResult(true, f);
                    }
                }));
    }

    @Override
    public void loadGroup(final String groupId) {
        addSubscription(Observable.create(new Observable.OnSubscribe<YPGroup>() {
            @Override
            public void call(Subscriber<? super YPGroup> subscriber) {
                YPGroup group = GroupHelper.getInstance().getGroup2(groupId);
                if (group == null) {
                    group = groupRepo.fetchGroupSync(groupId);
                    group.save();
                }

                // Any one empty field among photo URL, group type and name triggers the fallback.
                // Passing false does not create a conversation, so a group with no local chat
                // keeps its gaps.
                if (group == null || TextUtils.isEmpty(group.getPhotoUrl()) ||
                        TextUtils.isEmpty(group.getGroupType()) || TextUtils.isEmpty(group.getGroupName())) {
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                            groupId, EMConversation.EMConversationType.GroupChat, false);
                    if (conversation != null) {
                        EMMessage emMessage = conversation.getLatestMessageFromOthers();
                        if (emMessage != null) {
                            Logger2.e("getLatestMessageFromOthers");
                            // Each attribute defaults to "", so a message without these extensions
                            // overwrites all three fields with empty strings.
                            String groupName = emMessage.getStringAttribute("ext_group_name", "");
                            group.setGroupName(groupName);
                            String groupAvatar = emMessage.getStringAttribute("ext_group_avatar", "");
                            group.setPhotoUrl(groupAvatar);
                            String groupTypeMargin = emMessage.getStringAttribute("ext_group_status_type", "");
                            group.setGroupType(groupTypeMargin);
                        }
                    }
                }

                // An owner is copied only when the SDK reports a non-empty one; the member list
                // and count are replaced whenever the SDK knows the group.
                EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(groupId);
                if (emGroup != null) {
                    if (!TextUtils.isEmpty(emGroup.getOwner())) {
                        group.setGroupOwner(emGroup.getOwner());
                        Logger2.e("emGroup owner " + group.getGroupOwner());
                    }
                    List<String> members = emGroup.getMembers();
                    group.setGroupMembers(members);
                    group.setMemberCount(members.size());
                }
                GroupHelper.getInstance().saveGroup(group);
                subscriber.onNext(group);
                subscriber.onCompleted();
            }
        }).compose(SchedulerTransformer.<YPGroup>applySchedulers())
                .subscribe(new LogSubscriber<YPGroup>() {
                    @Override
                    public void onNext(YPGroup group) {
                        // The member fetch starts before onGroupLoaded, so the view gets the group
                        // first and the full member list later through onMembersLoaded.
                        fetchGroupMembers(group);
                        view.onGroupLoaded(group);
                    }
                }));
    }

    /**
     * Mutates the same YPGroup instance the view already received in onGroupLoaded, then reports
     * the outcome through onMembersLoaded.
     */
    private void fetchGroupMembers(final YPGroup group) {
        addSubscription(Observable.create(new Observable.OnSubscribe<YPGroup>() {
            @Override
            public void call(Subscriber<? super YPGroup> subscriber) {
                try {
                    // Requests the first page (empty cursor) of at most 2000 members in one
                    // blocking call, so larger groups are cut off at 2000.
                    EMCursorResult<String> result = EMClient.getInstance().groupManager().fetchGroupMembers(group.getHxId(), "", 2000);
                    List<String> members = result.getData();
                    if (members != null) {
                        Logger2.e(TAG, "fetchGroupMembers: " + members.toString() + " getMemberCount:" + group.getMemberCount());
                        // Count and list are replaced only when the SDK returns data;
                        // syncGroupMembers is then called with the group's id.
                        group.setMemberCount(members.size());
                        group.setGroupMembers(members);
                        GroupHelper.getInstance().syncGroupMembers(group.getHxId());
                    }
                    subscriber.onNext(group);
                    subscriber.onCompleted();
                } catch (HyphenateException e) {
                    Logger2.e(TAG, "fetchGroupMembers HyphenateException " + e.toString());
                    e.printStackTrace();
                    // The exception goes to the subscriber, whose failure path decides whether the
                    // view hears of it.
                    subscriber.onError(e);
                }
            }
        }).compose(SchedulerTransformer.<YPGroup>applySchedulers())
                .subscribe(new ServerSubscriber<YPGroup>() {
                    @Override
                    public void onSuccess(YPGroup group) {
                        view.onMembersLoaded(true, group, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger2.e(TAG, "code = " + code);
                        // Code 602 returns quietly, so the view gets no failure callback for it;
                        // other codes report false with the message.
                        if (code == 602) {
                            return;
                        }
                        view.onMembersLoaded(false, group, msg);
                    }
                }));
    }


    @Override
    public void loadContact(final String easeMobId) {
        addSubscription(Observable.create(new Observable.OnSubscribe<Contact>() {
            @Override
            public void call(Subscriber<? super Contact> subscriber) {
                Contact contact = contactRepo.getContactByEaseMobId(easeMobId);
                if (contact == null) {
                    Logger2.e("contact null");
                    // Starts with only the id set; the branches below either fill it from message
                    // attributes or replace it with the server result.
                    contact = new Contact();
                    contact.setEaseMobId(easeMobId);
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                            easeMobId, EMConversation.EMConversationType.Chat, false);
                    if (conversation != null) {
                        EMMessage emMessage = conversation.getLatestMessageFromOthers();
                        if (emMessage != null) {
                            Logger2.e("getLatestMessageFromOthers" + emMessage.getMsgId());
                            String avatar = emMessage.getStringAttribute("ext_user_avatar", "");
                            String nickname = emMessage.getStringAttribute("ext_user_name", "");
                            contact.setAvatar(avatar);
                            contact.setNickname(nickname);
                            // A contact built from message attributes is saved even if both
                            // attributes were absent and defaulted to "".
                            contact.save();
                        } else {
                            Logger2.e("loadContact emMessage null");
                            contact = contactRepo.fetchContactSync(easeMobId);
                            if (contact != null) {
                                contact.save();
                            }
                        }
                    } else {
                        Logger2.e("loadContact emConversation null");
                        contact = contactRepo.fetchContactSync(easeMobId);
                        if (contact != null) {
                            contact.save();
                        }
                    }
                } else {
                    Logger2.e(TAG, "contact !=null");
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                            easeMobId, EMConversation.EMConversationType.Chat, false);
                    if (conversation != null) {
                        EMMessage emMessageLast = conversation.getLastMessage();
                        if (emMessageLast != null) {
                            // If the newest message was sent by the current user, its attributes
                            // describe this user, so the newest message from the other party is
                            // updated instead; otherwise the last message itself is updated.
                            if (emMessageLast.getFrom().equals(AccountHelper.getUserEaseMobId())) {
                                EMMessage emMessage = conversation.getLatestMessageFromOthers();
                                if (emMessage != null) {
                                    emMessage.setAttribute("ext_user_name", contact.getNickname());
                                    emMessage.setAttribute("ext_user_avatar", contact.getAvatar());
                                    // updateMessage persists the changed attributes in the SDK's
                                    // store; its result is only logged.
                                    Logger2.e(TAG, "update1:" + EMClient.getInstance().chatManager().updateMessage(emMessage));
                                }
                            } else {
                                emMessageLast.setAttribute("ext_user_name", contact.getNickname());
                                emMessageLast.setAttribute("ext_user_avatar", contact.getAvatar());
                                Logger2.e(TAG, "update2:" + EMClient.getInstance().chatManager().updateMessage(emMessageLast));
                            }
                        }
                    }
                }
                // Emitted on every path, including a null result from the server fetch, and the
                // view must handle that.
                subscriber.onNext(contact);
                subscriber.onCompleted();
            }
        }).compose(SchedulerTransformer.<Contact>applySchedulers()).subscribe(
                new LogSubscriber<Contact>() {
                    @Override
                    public void onNext(Contact contact) {
                        view.onContactLoaded(contact);
                    }
                }));
    }

    @Override
    public void markMessageAsRead(String msgId) {
        // Before the first initial load the id is ignored, since there is no conversation to mark
        // it in.
        if (conversation != null) {
            conversation.markMessageAsRead(msgId);
        }
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, so the view callback
     * may run off the main thread.
     */
    @Subscribe
    public void onCmdMessageReceivedEvent(MessageEvent event) {
        // Null events are dropped; otherwise the event's action and message are passed to the view
        // unchanged.
        if (event != null) {
            view.onCmdMessage(event.getAction(), event.getMessage());
        }
    }
}
