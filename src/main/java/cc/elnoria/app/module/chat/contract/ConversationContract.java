/*
 * Pairs a presenter that loads conversations with a view that gets the conversation list and total
 * unread count, as well as command messages and group-join results.
 */
package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.common.entry.Conversation;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ConversationContract {

    public interface View2 extends Marker{
        void onCmdMessage(String action, EMMessage message);
        void onConversationsLoaded(List<Conversation> data, int unreadMessageCount);
        void onGroupJoined(boolean success, YPGroup group, String msg);
    }

    public interface Presenter extends Subscription {
        void loadConversations();
    }

}
