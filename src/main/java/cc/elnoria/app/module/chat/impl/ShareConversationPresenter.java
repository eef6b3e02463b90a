/*
 * Builds the list of recent chat conversations offered as share targets. loadShareList reads all
 * conversations from the Hyphenate chat manager, keeps those with messages in memory, orders them
 * newest first by last message time, and turns each into a ShareBean holding avatar, name and
 * conversation id. Single chats take the peer's name and avatar from message extension attributes
 * or, failing that, from the local contact repository. Group chats read group attributes from the
 * last message. The finished list goes to view.onShareListLoaded after the SchedulerTransformer
 * thread switch.
 */
package cc.elnoria.app.module.chat.impl;

import android.util.Pair;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.ChatConstants;
import cc.elnoria.app.module.chat.contract.ShareListContract;
import cc.elnoria.app.module.chat.model.ShareBean;
import cc.elnoria.app.module.chat.model.ShareBeanMultipleItem;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareConversationPresenter extends BaseSubscriber implements ShareListContract.Presenter {
    private ShareListContract.View2 view;
    /**
     * Log tag for every Logger2 call in this class, and its text differs from the class name.
     */
    private static final String TAG = "ShareDialogImpl";

    public ShareConversationPresenter(ShareListContract.View2 view) {
        this.view = view;
    }


    @Override
    public void loadShareList() {
        addSubscription(Observable
                .create(new Observable.OnSubscribe<List<EMConversation>>() {
                    @Override
                    public void call(Subscriber<? super List<EMConversation>> subscriber) {
                        Map<String, EMConversation> conversationMap2 = EMClient.getInstance().chatManager().getAllConversations();
                        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
                        // The loop holds the map's monitor, so other code that synchronizes on the
                        // same map cannot change it partway through.
                        synchronized (conversationMap2) {
                            for (EMConversation e : conversationMap2.values()) {
                                // Only conversations with messages in memory are kept, because the
                                // last message's time is the sort key and toShareItems reads the
                                // last message again.
                                if (e.getAllMessages().size() != 0) {
                                    sortList.add(new Pair<>(e.getLastMessage().getMsgTime(), e));
                                }

                            }

                        }
                        // sort
                        try {
                            // If sorting throws, the exception is only printed, and the list is
                            // used in whatever order it has at that point.
                            sortConversationsByTime(sortList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<EMConversation> result = new ArrayList<>();
                        Iterator<Pair<Long, EMConversation>> iterator = sortList.iterator();
                        // Drops the time keys and keeps the sorted order.
                        while (iterator.hasNext()) {
                            Pair<Long, EMConversation> pair2 = iterator.next();
                            result.add(pair2.second);
                        }
                        // Emits one list and then completes, so each call delivers a single
                        // result.
                        subscriber.onNext(result);
                        subscriber.onCompleted();

                    }
                })
                .map(new Func1<Object, ArrayList<ShareBeanMultipleItem>>() {
                    @Override
                    public ArrayList<ShareBeanMultipleItem> call(Object o) {
                        // Unchecked cast of the list emitted by the create step above.
                        return toShareItems((List<EMConversation>) o);
                    }


                    // Example: a single chat in which every message is the user's own and whose id
                    // is not in the contact repository, a group chat, and a conversation mapped to
                    // type 3 give a list with one item, the group.
                    public ArrayList<ShareBeanMultipleItem> toShareItems(List<EMConversation> items) {
                        ArrayList<ShareBeanMultipleItem> shareBeanMultipleItems= new ArrayList<>();
                        if (!ListUtils.isEmpty(items)) {
                            for (EMConversation item : items) {
                                // type is the SDK conversation type mapped to the ChatConstants
                                // numbers. Only 1 and 2 are handled below, so any other value adds
                                // no item.
                                int type = ChatMessageUtils.conversationTypeToInt(item.getType());
                                Logger2.e(TAG, "type = " + type);
                                EMMessage lastMessage = item.getLastMessage();
                                String avatar = null;
                                String name = null;
                                String groupType = null;
                                ShareBean shareBean = null;
                                if (type == ChatConstants.CHAT_TYPE_SINGLE) {
                                    Logger2.e(TAG, "CHATTYPE_SINGLE");
                                    // When the newest message is the user's own, its extension
                                    // attributes describe the user, not the peer. So the peer's
                                    // name and avatar come from the latest message the other side
                                    // sent.
                                    if (lastMessage.getFrom().equals(AccountHelper.getUserEaseMobId())) {
                                        //处理最后一条消息为自己的消息
                                        EMMessage msg=item.getLatestMessageFromOthers();
                                        if (msg!=null) {
                                            avatar = msg.getStringAttribute(ChatConstants.EXT_USER_AVATAR, "");
                                            name = msg.getStringAttribute(ChatConstants.EXT_USER_NAME, "");
                                            shareBean = new ShareBean(type, avatar, name, item.conversationId());
                                            shareBeanMultipleItems.add(new ShareBeanMultipleItem(1, shareBean));
                                            Logger2.e(TAG, "CHATTYPE_SINGLE 1");
                                        }else {
                                            // With no incoming message at all, the contact
                                            // repository is searched by conversation id, and if it
                                            // has no match the conversation is left out of the
                                            // list.
                                            Contact contactByEaseMobId = ContactRepositoryImpl.getInstance().getContactByEaseMobId(item.conversationId());
                                            if (contactByEaseMobId!=null){
                                                shareBean = new ShareBean(type, contactByEaseMobId.getAvatar(), contactByEaseMobId.getNickname(), item.conversationId());
                                                shareBeanMultipleItems.add(new ShareBeanMultipleItem(1, shareBean));
                                                Logger2.e(TAG, "CHATTYPE_SINGLE 1111");
                                            }else {
                                                Logger2.e(TAG, "CHATTYPE_SINGLE 1111 contact null");
                                            }
                                        }
                                    } else {
                                        // Attributes default to "", so a peer message without them
                                        // still gives an entry, with an empty avatar and name.
                                        avatar = lastMessage.getStringAttribute(ChatConstants.EXT_USER_AVATAR, "");
                                        name = lastMessage.getStringAttribute(ChatConstants.EXT_USER_NAME, "");
                                        shareBean = new ShareBean(type, avatar, name, item.conversationId());
                                        shareBeanMultipleItems.add(new ShareBeanMultipleItem(1, shareBean));
                                        Logger2.e(TAG, "CHATTYPE_SINGLE 2");
                                    }

                                } else if (type == ChatConstants.CHAT_TYPE_GROUP) {
                                    // Group name, avatar and status type come from the last
                                    // message, whoever sent it, with "" for any missing attribute.
                                    avatar = lastMessage.getStringAttribute(ChatConstants.EXT_GROUP_AVATAR, "");
                                    name = lastMessage.getStringAttribute(ChatConstants.EXT_GROUP_NAME, "");
                                    groupType = lastMessage.getStringAttribute(ChatConstants.EXT_GROUP_STATUS_TYPE, "");
                                    Logger2.e(TAG, "avatar:" + avatar + ", name:" + name + ", groupType:" + groupType);
                                    shareBean = new ShareBean(type, avatar, name, item.conversationId(), groupType);
                                    // Every entry uses item type 1 whatever the chat type, and the
                                    // chat type travels inside the ShareBean.
                                    shareBeanMultipleItems.add(new ShareBeanMultipleItem(1, shareBean));
                                }
                            }
                        }
                        Logger2.e(TAG, "shareBeanMultipleItems size = " + shareBeanMultipleItems.size());
                        return shareBeanMultipleItems;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        // The raw ServerSubscriber hands over Object, so the list is cast back
                        // here.
                        deliverShareList((ArrayList<ShareBeanMultipleItem>) o);
                    }

                    public void deliverShareList(ArrayList<ShareBeanMultipleItem> shareList) {
                        view.onShareListLoaded(true, shareList, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failure sends a null list together with the message.
                        view.onShareListLoaded(false, null, msg);
                    }
                }));

    }

    /**
     * Sorts in place by the Long key: compare returns 1 when the second pair is newer, so newer
     * pairs move forward. Example: for keys 100 and 200, compare(100, 200) returns 1, which puts
     * 200 first. Equal keys return 0 and keep their order, because Collections.sort is stable.
     */
    private void sortConversationsByTime(List<Pair<Long, EMConversation>> conversationList) {
        // newest conversation first
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                // equals compares the boxed Long values, not the references.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first.longValue() > con1.first.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
}
