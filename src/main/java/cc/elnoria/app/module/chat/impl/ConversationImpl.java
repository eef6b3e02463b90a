package cc.elnoria.app.module.chat.impl;

import android.text.TextUtils;
import android.util.Pair;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.Conversation;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.common.event.ContentEvent;
import cc.elnoria.app.common.event.MessageEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.contract.ConversationContract;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.module.group.data.GroupRepository;
import cc.elnoria.app.module.group.data.GroupRepositoryImpl;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

/**
 * Presenter for the conversation list. It collects conversations that have messages, sorts them
 * newest first and maps them to Conversation rows. It also counts unread messages and fills
 * missing names and avatars, going to the server on at most two passes.
 */
public class ConversationImpl extends BaseSubscriber implements ConversationContract.Presenter {
    private static final String TAG = "YPConversationImpl";
    private ContactRepository contactRepo;
    private GroupRepository groupRepo;
    private ConversationContract.View2 view;
    private static final int TYPE_CHAT = 1;
    private static final int TYPE_GROUP = 2;
    /**
     * Reset at the start of each load and summed in the mapping step. The view and the tab event
     * get the value from the latest load.
     */
    private int unreadCount;

    /**
     * Must stay paired with the matching call in unsubscribe, which passes the same instance.
     */
    @Override
    public void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public ConversationImpl(ConversationContract.View2 view) {
        this.view = view;
        contactRepo = ContactRepositoryImpl.getInstance();
        groupRepo = GroupRepositoryImpl.getInstance();
    }

    @Override
    public void loadConversations(){
        loadConversations(1);
    }

    public void loadConversations(final int requestTime) {

        addSubscription(Observable.create(new Observable.OnSubscribe<List<EMConversation>>() {
                    @Override
                    public void call(Subscriber<? super List<EMConversation>> subscriber) {
                        unreadCount = 0;
                        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
                        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

                        // The loop holds the map's monitor, so writers that lock the same map
                        // cannot change it mid-iteration. Conversations with no in-memory messages
                        // are left out entirely.
                        synchronized (conversations) {
                            for (Iterator<EMConversation> iterator = conversations.values().iterator(); iterator.hasNext(); ) {
                                EMConversation conversation = iterator.next();
                                if (conversation.getAllMessages().size() != 0) {
                                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                                }
                            }
                        }

                        try {
                            // Push configs are fetched when absent, before the no-push group list
                            // is read in the mapping step. A failure here skips sortByTime, so the
                            // list then keeps map order.
                            if (EMClient.getInstance().pushManager().getPushConfigs() == null) {
                                //获取push配置信息
                                EMClient.getInstance().pushManager().getPushConfigsFromServer();
                            }
                            // 根据最后一条消息的时间排序
                            sortByTime(sortList);//按时间降序
                        } catch (HyphenateException e) {
                            Logger2.e(TAG, "HyphenateException " + e.getErrorCode() + " " + e.getDescription());
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 创建一个List<EMConversation>，然后我们把所有的conversation都放入到这个List中。
                        List<EMConversation> emConversationList = new ArrayList<>();

                        for (Pair<Long, EMConversation> sortItem : sortList) {
                            emConversationList.add(sortItem.second);
                        }
                        subscriber.onNext(emConversationList);
                        subscriber.onCompleted();
                    }
                }).map(new Func1<List<EMConversation>, List<Conversation>>() {
                    @Override
                    public List<Conversation> call(List<EMConversation> p) {
                        return buildConversations(p);
                    }

                    // A conversation whose last message cannot be built is skipped and adds
                    // nothing to unreadCount.
                    public List<Conversation> buildConversations(List<EMConversation> emConversations) {
                        List<Conversation> conversations = new ArrayList<>();
                        List<String> contactIds = new ArrayList<>();
                        List<String> groupIds = new ArrayList<>();
                        List<String> noPushGroups = EMClient.getInstance().pushManager().getNoPushGroups();

                        if (emConversations != null && emConversations.size() > 0) {
                            for (EMConversation emConversation : emConversations) {
                                Conversation conversation = new Conversation();
                                conversation.setConversationId(emConversation.conversationId());
                                conversation.setUnreadMsgCount(emConversation.getUnreadMsgCount());
                                ChatMessage chatMessage = ChatMessageUtils.buildMessageModel(emConversation.getLastMessage());
                                if (chatMessage == null) {
                                    continue;
                                }
                                conversation.setLastMessage(chatMessage);

                                int type = ChatMessageUtils.conversationTypeToInt(emConversation.getType());
                                unreadCount += emConversation.getUnreadMsgCount();
                                if (type == TYPE_CHAT) {
                                    // When the last message is our own, the peer's avatar and name
                                    // come from the latest message from others. With no such
                                    // message both are set empty, so the conversation is queued
                                    // for lookup.
                                    if (chatMessage.getFrom().equals(AccountHelper.getUserEaseMobId())) {
                                        EMMessage emMessage = emConversation.getLatestMessageFromOthers();
                                        if (emMessage != null) {
                                            String avatar = emMessage.getStringAttribute("ext_user_avatar", "");
                                            chatMessage.setUserAvatar(avatar);
                                            String nickname = emMessage.getStringAttribute("ext_user_name", "");
                                            chatMessage.setHint(nickname);
                                        } else {
                                            chatMessage.setUserAvatar("");
                                            chatMessage.setHint("");

                                        }
                                    }
                                    // Queued only when both avatar and hint are empty.
                                    if (TextUtils.isEmpty(chatMessage.getUserAvatar()) && TextUtils.isEmpty(chatMessage.getHint())) {
                                        contactIds.add(emConversation.conversationId());
                                    }
                                } else if (type == TYPE_GROUP) {
                                    // A group is queued only when both its photo (kept in
                                    // packetTitle) and its name are empty.
                                    if (TextUtils.isEmpty(chatMessage.getPacketTitle()) && TextUtils.isEmpty(chatMessage.getGroupName())) {
                                        groupIds.add(emConversation.conversationId());
                                    }

                                    // Pinned mirrors whether the recipient id is in the no-push
                                    // group list; only group rows set it.
                                    if (noPushGroups != null && noPushGroups.contains(chatMessage.getTo())) {
                                        conversation.setPinned(true);
                                    } else {
                                        conversation.setPinned(false);
                                    }
                                }
                                conversation.setType(type);
                                conversation.setGroup(emConversation.isGroup());
                                conversations.add(conversation);
                            }
                        }
                        Logger2.e(TAG, "requestTime " + requestTime);
                        fillLocalNames(conversations, contactIds, groupIds, requestTime);
                        Logger2.e(TAG, "unReadMsgCount " + unreadCount);
                        // Posted on every pass, including reloads after a server fetch.
                        EventPoster.postTabEvent(unreadCount);
                        return conversations;
                    }

                }).
        compose(SchedulerTransformer.<List<Conversation>>

                applySchedulers()).

                subscribe(new ServerSubscriber<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        view.onConversationsLoaded(conversations, unreadCount);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                })
        );
    }

    /**
     * 填充 发送消息者的名字、头像 或 群聊的头像、群聊名称 字段
     */
    private void fillLocalNames(final List<Conversation> conversations,
                                List<String> contactIds, List<String> groupIds, int requestTime) {
        // Fills rows from the local database and removes each id it finds from the pending lists,
        // then fetches whatever is still pending from the server. Runs only on passes 1 and 2:
        // pass 1 may fetch and reload as pass 2, which may fetch and reload as pass 3, which
        // stops.
        if ((contactIds
                .size() > 0 || groupIds.size() > 0) && requestTime <= 2) {
            List<Contact> contactList = contactRepo.getContactsByEaseMobIds(contactIds);
            Logger2.e(TAG, "from local contactList size = " + contactList.size());
            List<YPGroup> groupList = groupRepo.queryGroupsByHxIds(groupIds);
            Logger2.e(TAG, "from local groupList size = " + groupList.size());

            boolean hasContacts = contactList != null && contactList.size() > 0;
            boolean hasGroups = groupList != null && groupList.size() > 0;

            if (hasContacts || hasGroups) {
                for (Conversation item : conversations){
                    if (item.getType() == TYPE_CHAT) {
                        for (Contact contactItem : contactList){
                            if (contactItem.getEaseMobId().equals(item.getConversationId())){
                                // The loop iterates contactList, so removing from contactIds does
                                // not disturb it.
                                contactIds.remove(contactItem.getEaseMobId());

                                ChatMessage message = item.getLastMessage();
                                message.setSessionName(contactItem.getUserId());
                                message.setHint(contactItem.getNickname());
                                message.setUserAvatar(contactItem.getAvatar());
                            }
                        }
                    } else if (item.getType() == TYPE_GROUP) {
                        for (YPGroup groupItem : groupList) {
                            if (groupItem.getHxId().equals(item.getConversationId())) {
                                groupIds.remove(groupItem.getHxId());

                                ChatMessage message = item.getLastMessage();
                                message.setGroupName(groupItem.getGroupName());
                                // The group's photo URL goes into packetTitle, the field checked
                                // when queueing groups.
                                message.setPacketTitle(groupItem.getPhotoUrl());
                            }
                        }
                    }
                }
            }

            final int tempRequestTime = requestTime+1;
            Logger2.e(TAG, "tempRequestTime " + tempRequestTime);
            // Only ids the local lookup could not resolve are fetched, and the reload carries the
            // next pass number.
            if ((contactIds.size() > 0 || groupIds.size() > 0) && requestTime <= 2) {
                loadContactsAndGroups(tempRequestTime,contactIds, groupIds);
            }
        }
    }

    /**
     * Newest first: pairs compare by last-message time, descending. For example, times 100, 300
     * and 200 sort to 300, 200, 100. Collections.sort is stable, so equal times keep their
     * relative order.
     */
    private void sortByTime(List<Pair<Long, EMConversation>> sortList) {
        // 对list进行排序
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    private void loadJoinedGroup(final String groupHxId) {
        addSubscription(groupRepo.fetchGroupAffiliations(groupHxId, 0).subscribe(new ServerSubscriber<YPGroup>() {
            @Override
            public void onSuccess(YPGroup group) {
                view.onGroupJoined(true, group, null);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the view gets a null group.
                view.onGroupJoined(false, null, msg);
            }
        }));
    }

    /**
     * Fetches missing contacts and groups together and saves any non-empty results, then reloads
     * with the next pass number. The reload also runs for a false result; only an error stops it.
     */
    private void loadContactsAndGroups(final int requestTime, List<String> contactIds, List<String> groupIds) {
        Logger2.e("--------------loadContactListAndGroupList----------------");
        Observable<List<Contact>> contactListObservable = contactRepo.fetchContactsByEaseMobIds(contactIds);
        Observable<List<YPGroup>> groupListObservable = groupRepo.getGroupsByIds(groupIds);
        addSubscription(Observable.zip(contactListObservable, groupListObservable, new Func2<List<Contact>, List<YPGroup>, Boolean>() {
            @Override
            public Boolean call(List<Contact> contacts, List<YPGroup> YPGroups) {
                boolean hasContacts = false;
                boolean hasGroups = false;
                if (contacts != null && contacts.size() > 0) {
                    hasContacts = true;
                }
                if (YPGroups != null && YPGroups.size() > 0) {
                    hasGroups = true;
                }
                Logger2.e("YPConversationImpl", "call " + " contactSize:" + hasContacts + " groupSize:" + hasGroups);
                if (hasContacts) {
                    LitePal.saveAll(contacts);
                }
                if (hasGroups) {
                    LitePal.saveAll(YPGroups);
                }
                return hasContacts || hasGroups;
            }
        }).subscribe(new ServerSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Logger2.e("YPConversationImpl", "zip onSuccess aBoolean:" + aBoolean);
                //插入数据成功才进行本地名称填充
                loadConversations(requestTime);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger2.e("YPConversationImpl", "onFail code:" + code + " msg:" + msg);
            }
        }));
    }

    /**
     * Events whose detail is "系统管理员" are ignored; the label is used as the group id.
     */
    @Subscribe(sticky = true)
    public void onAutoAcceptInvitationFromGroup(ContentEvent event){
        if (event != null && !"系统管理员".equals(event.getDetail())) {
            loadJoinedGroup(event.getLabel());
        }
    }

    @Subscribe
    public void onCmdMessageReceivedEvent(MessageEvent event) {
        if (event != null) {
            view.onCmdMessage(event.getAction(),event.getMessage());
        }
    }


}
