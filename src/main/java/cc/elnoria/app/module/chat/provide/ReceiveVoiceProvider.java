/*
 * Renders incoming voice messages as a tappable bubble whose width grows with the clip length.
 * Binding casts each item to VoiceMessage2 and hands bubble taps to a new
 * EaseChatRowVoicePlayClickListener. It resets the voice icon according to that class's static
 * currentMsgId and isPlaying fields, which every row shares. It then sizes the length label and
 * delegates the timestamp, avatar and nickname to ChatMessageUtils.bindMessageLayout. Bubble long
 * presses and avatar gestures go with the message to three optional constructor listeners.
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
import cc.elnoria.app.module.chat.model.EaseChatRowVoicePlayClickListener;
import cc.elnoria.app.module.chat.model.MessageDeleteListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.model.MessageStatusListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.TextViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.List;

public class ReceiveVoiceProvider extends me.drakeet.multitype.ItemViewBinder {

    private MessageStatusListener avatarClickListener;
    private MessageDeleteListener avatarLongClickListener;
    private MessageRecallListener itemLongClickListener;

    public ReceiveVoiceProvider(MessageStatusListener avatarClickListener, MessageDeleteListener avatarLongClickListener, MessageRecallListener itemLongClickListener) {
        super();
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    @NonNull
    protected ReceiveVoiceHolder createVoiceHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_receive_voice_message, parent, false);
        return new ReceiveVoiceHolder(view);
    }

    protected void bindVoiceMessage(@NonNull final ReceiveVoiceHolder holder, @NonNull final VoiceMessage2 message) {
        // A fresh play listener is built on each tap rather than at bind time, so it receives the
        // view's context and the holder's position at the moment of the tap.
        holder.bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // getAdapterPosition is read when tapped, so it reflects moves made since binding;
                // RecyclerView returns NO_POSITION (-1) while an update is pending.
                new EaseChatRowVoicePlayClickListener(message, holder.voiceIconView, getAdapter(), view.getContext(), holder.getAdapterPosition()).onClick(holder.bubbleView);
            }
        });

        // Show the idle icon unless this message is the one currently playing
        if (EaseChatRowVoicePlayClickListener.currentMsgId == null || !EaseChatRowVoicePlayClickListener.currentMsgId.equals(message.getMsgId()) || !EaseChatRowVoicePlayClickListener.isPlaying) {
            holder.voiceIconView.setImageResource(R.drawable.svg_chatfrom_voice_playing3);
        }

        // The value from getCreateTime serves as the clip length: it is shown with a trailing
        // double quote and parsed below as an integer.
        String content = message.getCreateTime();
        holder.lengthView.setText(content + "\"");

        // The bubble grows with the voice length
        try {
            // Example: "10" gives 15 + 1.5 × 10 = 30 dip, and "60" gives 105 dip, each converted
            // to pixels by dip2px and applied to lengthView.
            TextViewUtils.setWidth(holder.lengthView, DensityUtils.dip2px(15 + 1.5f * Integer.valueOf(content)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        List items = ChatMessageUtils.cast(getAdapter().getItems());
        // This row has no status or resend view, so those slots are null; false is the emoji flag.
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, holder.avatarView, holder.nicknameView, null, null, false, getPosition(holder), items);

        // Reset on each bind so the long press reports the message currently shown in this
        // recycled holder.
        holder.bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(message);
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        // Avatar taps go to onAvatarClick and avatar long presses to onAvatarLongClick.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(message);
                }
            }
        });
        holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (avatarLongClickListener != null) {
                    avatarLongClickListener.onAvatarLongClick(message);
                }
                return true;
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createVoiceHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object voiceMessage) {
        // The cast assumes only VoiceMessage2 items reach this binder; any other type throws
        // ClassCastException.
        bindVoiceMessage((ReceiveVoiceHolder) holder, (VoiceMessage2) voiceMessage);
    }

    /**
     * Views are looked up once per inflated row. voiceIconView is the one handed to the play
     * listener on each tap, so that listener works on this row's icon.
     */
    static class ReceiveVoiceHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parentLayout;
        private TextView timestampView;
        private TextView nicknameView;
        public ImageView voiceIconView;
        public TextView lengthView;
        public RelativeLayout bubbleView;
        private SimpleDraweeView avatarView;

        ReceiveVoiceHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.rl_parent);
            timestampView = view.findViewById(R.id.timestamp);
            nicknameView = view.findViewById(R.id.tv_nickname);
            voiceIconView = view.findViewById(R.id.iv_voice);
            lengthView = view.findViewById(R.id.tv_length);
            bubbleView = view.findViewById(R.id.rl_bubble);
            avatarView = view.findViewById(R.id.iv_avatar);
        }
    }

}
