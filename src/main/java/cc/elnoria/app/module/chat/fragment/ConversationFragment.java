/*
 * Lists the user's chat conversations from the Hyphenate client and keeps that list current.
 * ConversationImpl loads the data and reports through onConversationsLoaded together with the
 * total unread count. refresh() posts loadConversations to the UI thread. It runs on resume, on
 * pull-to-refresh, on incoming messages, on group destruction or removal, after joining a group
 * and on the refresh_group_money_action command. Group and connection listeners live from onCreate
 * to onDestroy, while the message listener is attached only from onResume to onStop. Tapping a row
 * marks it read, updates the tab badge through EventPoster and opens ChatActivity. A long press
 * offers deletion, and a disconnect shows a status banner until the client reconnects.
 */
package cc.elnoria.app.module.chat.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Conversation;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.adapter.ConversationAdapter;
import cc.elnoria.app.module.chat.contract.ConversationContract;
import cc.elnoria.app.module.chat.impl.ConversationImpl;
import cc.elnoria.app.module.chat.model.EaseGroupChangeListener;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.module.chat.util.EMMessageUtils;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view that ConversationImpl reports to through onConversationsLoaded and
 * onGroupJoined.
 */
public class ConversationFragment extends YPFragment implements ConversationContract.View2 {

    public static final String TAG = "ConversationFragment";

    protected SwipeRefreshLayout refreshLayout;
    protected EmptyView emptyView;
    protected RecyclerView recyclerView;

    public ConversationContract.Presenter presenter;

    public ConversationAdapter adapter;

    // 消息界面未读的消息数量
    private int unreadCount;

    // 状态头部
    private FrameLayout statusLayout;
    private TextView statusText;
    /**
     * True between onAttach and onDetach; onDisconnected checks it before calling getString, which
     * needs the fragment to be attached.
     */
    private boolean attached;

    /**
     * Backing list for the adapter; its contents are replaced on each load rather than the list
     * being swapped.
     */
    protected List<Conversation> conversations = new ArrayList<>();

    public static ConversationFragment newInstance() {
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in presenter for refresh and for reloading after a delete; it is null until this
        // method runs.
        presenter = new ConversationImpl(this);
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加群组监听器
        EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
        // Registered in onCreate and removed in onDestroy, so group and connection events are
        // tracked even while the view is being recreated.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the same view passed in here, since onCreateView has already returned
        // it.
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
        statusLayout = (FrameLayout) getView().findViewById(R.id.fl_status);
        statusText = (TextView) getView().findViewById(R.id.tv_status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onStop, so message callbacks only arrive while the fragment
        // is started.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Reloading on every resume refreshes unread counts after returning from ChatActivity.
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Overrides the white background set in onViewCreated with color_F8.
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.e("onItemClick");
                // The adapter item gives the conversation id and type, which are used to look up
                // the client's EMConversation; passing false means no conversation is created if
                // none exists.
                Conversation conversation = (Conversation) adapter.getItem(position);
                if (conversation != null) {
                    // 单人：群聊
                    EMConversation emConversation = EMClient.getInstance().chatManager()
                            .getConversation(conversation.getConversationId(), ChatMessageUtils.toConversationType(conversation
                                            .getType()),
                                    false);
                    if (emConversation != null) {
                        if (unreadCount != 0) {
                            // Posts the total minus this conversation's unread count. For example,
                            // 12 total with 5 here posts 7; nothing is posted when the stored
                            // total is 0.
                            EventPoster.postTabEvent(unreadCount - conversation.getUnreadMsgCount());
                        }
                        // 将该聊天的所有消息标记为已读
                        emConversation.markAllMessagesAsRead();
                        // 重置消息数
                        conversation.setUnreadMsgCount(0);
                        // Clears the row's badge at once, without waiting for a reload.
                        adapter.notifyItemChanged(position);

                        ChatActivity.start(getActivity(), emConversation.conversationId(), conversation
                                .getType());
                    } else {
                        Logger2.e(TAG, "emConversation null");
                    }

                } else {
                    Logger2.e(TAG, "conversation null");
                }
            }
        });

        // Child-view taps do the same as row taps, except that the tab event is posted even when
        // unreadCount is 0.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.e("onItemChildClick");
                Conversation conversation = (Conversation) adapter.getItem(position);
                if (conversation != null) {
                    // 单人：群聊
                    EMConversation emConversation = EMClient.getInstance().chatManager()
                            .getConversation(conversation.getConversationId(), ChatMessageUtils.toConversationType(conversation
                                            .getType()),
                                    false);
                    if (emConversation != null) {
                        EventPoster.postTabEvent(unreadCount - conversation.getUnreadMsgCount());
                        // 将该聊天的所有消息标记为已读
                        emConversation.markAllMessagesAsRead();
                        // 重置消息数
                        conversation.setUnreadMsgCount(0);
                        adapter.notifyItemChanged(position);

                        ChatActivity.start(getActivity(), emConversation.conversationId(), conversation
                                .getType());
                    } else {
                        Logger2.e(TAG, "emConversation null");
                    }

                } else {
                    Logger2.e(TAG, "conversation null");
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Shows the R.array.msg_delete options. Only choice 0 acts: it deletes the
                // conversation together with its messages and reloads on success. The dialog is
                // dismissed for any choice.
                DialogUtils.showListDialog(getActivity(), getResources().getStringArray(R.array.msg_delete), new
                        DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                switch (which) {
                                    case 0: // 删除
                                        Conversation conversation = (Conversation) adapter.getItem(position);
                                        if (conversation != null) {
                                            boolean deleted = EMClient.getInstance().chatManager().deleteConversation
                                                    (conversation.getConversationId(), true);
                                            if (deleted) {
                                                presenter.loadConversations();
                                                Logger2.e(TAG, "delete success");
                                            } else {
                                                Logger2.e(TAG, "delete failed");
                                            }
                                        } else {
                                            Logger2.e(TAG, "conversation null");
                                        }
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                // Returning true marks the long press as handled.
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConversationFragment.this.refresh();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onStop() {
        // Removed before super.onStop, so no message callback reaches a stopped fragment.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除群组监听器
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    public void refresh() {
        // Listener callbacks can call this from other threads, so the load is posted to the UI
        // thread. When the fragment has no activity, nothing loads and only a log line is written.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // presenter stays null until createSubscription has run.
                    if (presenter != null) {
                        presenter.loadConversations();
                    }
                }
            });
        } else {
            Logger2.e("getActivity == null");
        }
    }

    @Override
    public void onConversationsLoaded(List<Conversation> conversations, int totalUnreadCount) {
        refreshLayout.setRefreshing(false);
        // Expects a non-null list; its size is logged before anything else is done with it.
        Logger2.e(TAG, "loadConversationListFinish size: " + conversations.size());

        // Kept for the badge arithmetic in the click handlers.
        this.unreadCount = totalUnreadCount;

        this.conversations.clear();
        this.conversations.addAll(conversations);
        // The adapter is given this.conversations itself, so later loads change the adapter's data
        // through clear and addAll.
        adapter.setNewData(this.conversations);
        // An empty result hides the list and shows the empty-conversation drawable; any result
        // with entries restores the list and hides the empty view.
        if (this.conversations.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.show(R.drawable.empty_conversation);
        } else {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            emptyView.hide();
        }
    }

    @Override
    public void onGroupJoined(boolean success, YPGroup group, String msg) {
        // Only a successful load with a group sends the add-group message and reloads. Failures
        // are ignored.
        if (success && group != null) {
            EMMessageUtils.sendAddGroupMessage(group);
            refresh();
        }
    }

    /**
     * onConnected hides the status banner; onDisconnected shows it with text chosen from the error
     * code.
     */
    EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            Logger2.e(TAG, "onConnected");
            // The callback may arrive after the fragment has left its activity; getActivity() is
            // then null and the update is skipped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (statusLayout != null) {
                            statusLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onDisconnected(final int error) {
            Logger2.e(TAG, "onDisconnected:" + error);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (attached && statusLayout != null && statusText != null) {
                            // Each error code listed below selects its own string resource; any
                            // other code shows connect_failed.
                            statusLayout.setVisibility(View.VISIBLE);

                            // 环信错误码
                            switch (error) {
                                case 2:
                                    statusText.setText(getString(R.string.network_error));
                                    break;
                                case 201:
                                    statusText.setText(getString(R.string.user_not_login));
                                    break;
                                case 204:
                                    statusText.setText(getString(R.string.user_not_found));
                                    break;
                                case 300:
                                    statusText.setText(getString(R.string.server_not_reachable));
                                    break;
                                case 101:
                                    statusText.setText(getString(R.string.invalid_user_name));
                                    break;
                                case 102:
                                    statusText.setText(getString(R.string.invalid_password));
                                    break;
                                default:
                                    statusText.setText(getString(R.string.connect_failed));
                                    break;
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * For each group-chat message that parses into a ChatMessage, type "11" stores getGroupName as
     * the group name and type "13" stores getPacketTitle as the group photo URL. Other messages
     * are skipped, and one refresh follows the whole batch.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> message) {
            Logger2.e(TAG, "onMessageReceived");
            for (EMMessage msg : message) {
                if (msg.getChatType() == EMMessage.ChatType.GroupChat) {
                    String groupId = msg.getTo();
                    ChatMessage chatMessage = ChatMessageUtils.buildMessageModel(msg);
                    if (chatMessage == null) {
                        continue;
                    }

                    if ("11".equals(chatMessage.getType())) {
                        GroupHelper.getInstance().updateGroupName(groupId, chatMessage.getGroupName());
                    } else if ("13".equals(chatMessage.getType())) {
                        GroupHelper.getInstance().updatePhotoUrl(groupId, chatMessage.getPacketTitle());
                    }
                }
            }
            // Runs once per batch, whatever the message types were.
            refresh();
        }

        // These callbacks do nothing; only newly received messages trigger a reload.
        @Override
        public void onCmdMessageReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }
    };

    /**
     * A destroyed group or a removal of the user triggers a reload.
     */
    private EaseGroupChangeListener groupListener = new EaseGroupChangeListener() {

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            refresh();
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            refresh();
        }
    };

    /**
     * Only the refresh_group_money_action command reloads; any other action is ignored.
     */
    @Override
    public void onCmdMessage(String action, EMMessage message) {
        if ("refresh_group_money_action".equals(action)) {
            refresh();
        }
    }
}
