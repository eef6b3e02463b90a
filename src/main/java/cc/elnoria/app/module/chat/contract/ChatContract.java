/*
 * Pairs the chat screen's View2, a Marker, with a Presenter that is also the screen's
 * Subscription. Every presenter method returns void, so results reach the screen only through the
 * View2 callbacks. The exception is sendMessage, which takes an EMCallBack that receives that
 * send's outcome directly.
 */
package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.chat.provide.ChatMessage;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.List;

/**
 * Chat screen contract: View2 receives incoming messages and operation results, and Presenter
 * loads, sends, deletes, resends and marks messages.
 */
public interface ChatContract {
    public interface View2 extends Marker {

        void onCmdMessage(String action, EMMessage message);
        void onContactLoaded(Contact contact);
        void onGroupLoaded(YPGroup group);
        void onFileResult(boolean success, File file);
        void onMessageSent(boolean success, int code, String errorMsg);
        void onMembersLoaded(boolean success, YPGroup group, String errorMsg);
        void onMessagesLoaded(List<ChatMessage> messages, boolean loadMore);
        void onMediaLoaded(List<BaseMedia> medias);
        void onMessageDeleted(ChatMessage item);
    }

    public interface Presenter extends Subscription {
        void sendMessage(EMMessage emMessage, EMCallBack emCallBack);
        /**
         * Takes the conversation's username and type plus a message id; the loadMore flag is
         * handed back unchanged in onMessagesLoaded.
         */
        void loadMessages(String username, int conversationType, String msgId, boolean loadMore);
        void loadGroup(String groupId);
        void loadContact(String easeMobId);
        void loadMedia();
        void deleteMessage(ChatMessage item);
        void resendMessage(ChatMessage item);
        void sendFile(File file);
        void markMessageAsRead(String itemId);
    }
}
