/*
 * Renders red-packet chat rows. The holder caches the row's views, and each bind writes the
 * greeting, passes the timestamp, status and resend views to ChatMessageUtils.bindMessageLayout,
 * then attaches three handlers. A tap on the bubble goes to the item-click callback, a long press
 * to the long-click callback, and a tap on the resend icon to the resend callback. All three come
 * from the constructor, may be null and are checked only when the gesture happens. Because
 * handlers are set anew on every bind, a recycled holder reports the message it currently shows.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.MessageReadListener;
import cc.elnoria.app.module.chat.model.MessageReceiveListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Description: 红包类型
 */
public class RedPacketViewBinder extends me.drakeet.multitype.ItemViewBinder<RedPacketMessage, RedPacketViewBinder.RedPacketViewHolder> {

    /**
     * Receives onResendClick when the resend icon is tapped; null turns that action into a no-op.
     */
    private MessageReadListener resendCallback;
    /**
     * Receives onContentClick for a tap on the bubble; null turns the tap into a no-op.
     */
    private MessageReceiveListener itemClickCallback;
    /**
     * Receives onItemLongClick for a long press on the bubble; null turns it into a no-op, though
     * the press is still consumed.
     */
    private MessageRecallListener itemLongClickCallback;

    @Override
    protected void onBindViewHolder(@NonNull RedPacketViewHolder holder, @NonNull RedPacketMessage item) {
        bindRedPacket(holder, item);
    }

    @NonNull
    @Override
    protected RedPacketViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createRedPacketHolder(inflater, parent);
    }

    public RedPacketViewBinder(MessageReadListener resendCallback,
                               MessageReceiveListener itemClickCallback,
                               MessageRecallListener itemLongClickCallback) {
        this.resendCallback = resendCallback;
        this.itemClickCallback = itemClickCallback;
        this.itemLongClickCallback = itemLongClickCallback;
    }

    @NonNull
    protected RedPacketViewHolder createRedPacketHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_normal_red_packet_message, parent, false);
        return new RedPacketViewHolder(view);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so it sets the greeting and
     * replaces all three listeners each time; the message is final so the anonymous listeners can
     * capture it.
     */
    protected void bindRedPacket(@NonNull RedPacketViewHolder holder, @NonNull final RedPacketMessage message) {
        holder.greetingText.setText(message.getGreeting());
        // The full item list cast to ChatMessage and this row's adapter position go to the shared
        // helper along with the status and resend icons, while the two null slots stay empty for
        // this layout.
        List<ChatMessage> messageList = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, holder.statusView, holder.resendView, false, getPosition(holder), messageList);

        holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the tap to the GrowingIO agent before the null check, so the agent is
                // notified even when no item-click callback is set.
                VdsAgent.onClick(this, v);
                if (itemClickCallback != null) {
                    itemClickCallback.onContentClick(message);
                }
            }
        });
        holder.bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.onItemLongClick(message);
                }
                // Returning true consumes the long press, so releasing it does not also fire
                // the bubble's click listener.
                return true;
            }
        });
        holder.resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (resendCallback != null) {
                    resendCallback.onResendClick(message);
                }
            }
        });
    }

    static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private TextView greetingText;
        private RelativeLayout bubbleLayout;
        private ImageView statusView;
        private ImageView resendView;

        RedPacketViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            timestampView = itemView.findViewById(R.id.timestamp);
            greetingText = itemView.findViewById(R.id.tv_money_greeting);
            bubbleLayout = itemView.findViewById(R.id.rl_bubble);
            statusView = itemView.findViewById(R.id.iv_status);
            resendView = itemView.findViewById(R.id.iv_resend);
        }
    }
}
