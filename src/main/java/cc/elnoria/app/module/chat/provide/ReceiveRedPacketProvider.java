/*
 * Renders a received red-packet message as a list row. Creation inflates the normal red-packet
 * layout into ReceiveRedPacketViewHolder. Each bind writes the greeting into the bubble and passes
 * the common row views and the adapter's items to ChatMessageUtils.bindMessageLayout. It then
 * installs tap and long-press handlers on the avatar and on the whole bubble. The four listeners
 * come from the constructor, serve every row and may each be null.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.MessageDeleteListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.model.MessageReceiveListener;
import cc.elnoria.app.module.chat.model.MessageStatusListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 渲染收到的红包消息
 *
 */
public class ReceiveRedPacketProvider extends ItemViewBinder<RedPacketMessage2, ReceiveRedPacketProvider.ReceiveRedPacketViewHolder> {

    /**
     * Avatar taps reach this listener through onAvatarClick, and avatar long presses reach the
     * next one through onAvatarLongClick. Bubble taps go to contentClickListener through
     * onContentClick, and bubble long presses go to contentLongClickListener through
     * onItemLongClick.
     */
    private MessageStatusListener avatarClickListener;
    private MessageDeleteListener avatarLongClickListener;
    private MessageReceiveListener contentClickListener;
    private MessageRecallListener contentLongClickListener;

    @Override
    protected void onBindViewHolder(@NonNull ReceiveRedPacketViewHolder holder, @NonNull RedPacketMessage2 message) {
        bindRedPacketMessage(holder, message);
    }

    @Override
    @NonNull
    protected ReceiveRedPacketViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createRedPacketViewHolder(inflater, parent);
    }

    /**
     * The listeners are stored as given, without checks. Each gesture tests its listener for null,
     * so passing null only means that gesture reaches no listener.
     */
    public ReceiveRedPacketProvider(MessageStatusListener avatarClickListener, MessageDeleteListener avatarLongClickListener, MessageReceiveListener contentClickListener, MessageRecallListener contentLongClickListener) {
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.contentClickListener = contentClickListener;
        this.contentLongClickListener = contentLongClickListener;
    }

    @NonNull
    protected ReceiveRedPacketViewHolder createRedPacketViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_receive_normal_red_packet_message, parent, false);
        return new ReceiveRedPacketViewHolder(rootView);
    }

    protected void bindRedPacketMessage(@NonNull ReceiveRedPacketViewHolder holder, @NonNull final RedPacketMessage2 message) {
        // setText runs on every bind, so a recycled holder never keeps a previous packet's
        // greeting. A null greeting shows empty text.
        holder.greetingView.setText(message.getGreeting());

        // bindMessageLayout gets the holder's adapter position and the whole item list, not just
        // this message. The same null, null, false arguments are used by the image and share
        // providers.
        List<ChatMessage> items = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timeView, holder.avatarView, holder.nicknameView, null, null, false, getPosition(holder), items);


        // New listeners are created on each bind, so the final message they capture is the one now
        // shown in this recycled holder.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // This call comes before the null check, so it runs for every avatar tap, even
                // without a listener.
                VdsAgent.onClick(this, v);
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(message);
                }
            }
        });

        holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (avatarLongClickListener != null) {
                    avatarLongClickListener.onAvatarLongClick(message);
                }
                // Returning true consumes the long press, so a click listener on the same view
                // does not also fire when the press ends.
                return true;
            }
        });

        // The target is the whole bubble layout rather than the greeting text, so a tap anywhere
        // on the bubble reports the message.
        holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(message);
                }
            }
        });

        holder.bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (contentLongClickListener != null) {
                    contentLongClickListener.onItemLongClick(message);
                }
                // This is consumed as above, so the bubble's click callback does not also run
                // after a long press.
                return true;
            }
        });
    }

    static class ReceiveRedPacketViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout parentLayout;
        private TextView timeView;
        private SimpleDraweeView avatarView;
        private TextView nicknameView;
        private RelativeLayout bubbleLayout;
        private TextView greetingView;

        /**
         * Child views are found once here. The ids must exist in
         * item_receive_normal_red_packet_message, because bindRedPacketMessage uses greetingView,
         * avatarView and bubbleLayout directly.
         */
        ReceiveRedPacketViewHolder(View rootView) {
            super(rootView);
            parentLayout = rootView.findViewById(R.id.rl_parent);
            timeView = rootView.findViewById(R.id.timestamp);
            nicknameView = rootView.findViewById(R.id.tv_nickname);
            avatarView = rootView.findViewById(R.id.iv_avatar);
            bubbleLayout = rootView.findViewById(R.id.rl_bubble);
            greetingView = rootView.findViewById(R.id.tv_money_greeting);
        }
    }
}
