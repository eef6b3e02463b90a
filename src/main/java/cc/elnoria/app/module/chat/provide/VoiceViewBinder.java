/*
 * Renders voice chat rows: the bubble shows a play icon and the duration, and the icon's width
 * grows with the recorded length. A tap on the bubble builds a new
 * EaseChatRowVoicePlayClickListener for this message, icon, adapter and position and invokes it
 * immediately. Each bind reads that class's static currentMsgId and isPlaying to decide whether to
 * reset the icon. Long press and resend go to the two constructor callbacks, which may be null and
 * are checked at gesture time.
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
import cc.elnoria.app.module.chat.model.MessageReadListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.TextViewUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.List;

/**
 * Description: 语音消息
 */
public class VoiceViewBinder extends me.drakeet.multitype.ItemViewBinder<VoiceMessage, VoiceViewBinder.VoiceViewHolder> {

    private MessageReadListener resendCallback;
    private MessageRecallListener itemLongClickCallback;

    @Override
    protected void onBindViewHolder(@NonNull VoiceViewHolder holder, @NonNull VoiceMessage item) {
        bindVoice(holder, item);
    }

    @NonNull
    @Override
    protected VoiceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createVoiceHolder(inflater, parent);
    }

    public VoiceViewBinder(MessageReadListener resendCallback,
                           MessageRecallListener itemLongClickCallback) {
        this.resendCallback = resendCallback;
        this.itemLongClickCallback = itemLongClickCallback;
    }

    @NonNull
    protected VoiceViewHolder createVoiceHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_voice_message, parent, false);
        return new VoiceViewHolder(view);
    }

    /**
     * holder is final because the bubble's click listener reads its voiceIcon, bubbleLayout and
     * adapter position when tapped, not when bound.
     */
    protected void bindVoice(@NonNull final VoiceViewHolder holder, @NonNull final VoiceMessage message) {
        holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // getAdapterPosition() is read at tap time, so it gives the row's position at that
                // moment. The listener is created per tap and is handed the bubble as the clicked
                // view.
                new EaseChatRowVoicePlayClickListener(message, holder.voiceIcon, getAdapter(), v.getContext(), holder.getAdapterPosition()).onClick(holder.bubbleLayout);
            }
        });
        // When the shared static state says this very message is the one playing, the icon is left
        // untouched. In every other case it is set to the svg_chatto_voice_playing3 drawable, so a
        // recycled holder does not keep another message's icon.
        if (EaseChatRowVoicePlayClickListener.currentMsgId != null
                && EaseChatRowVoicePlayClickListener.currentMsgId.equals(message.getMsgId())
                && EaseChatRowVoicePlayClickListener.isPlaying) {

        } else {
            holder.voiceIcon.setImageResource(R.drawable.svg_chatto_voice_playing3);
        }

        // The duration comes from getCreateTime and is shown with a trailing double quote, so "12"
        // is displayed as 12".
        String voiceLentgh = message.getCreateTime();
        holder.durationText.setText(voiceLentgh + "\"");
        try {
            int voiceTime = Integer.valueOf(voiceLentgh);
            // Width is 1.5dp per unit plus 15dp, converted to pixels, so a value of 12 gives 1.5 ×
            // 12 + 15 = 33dp. A null, empty or non-integer string throws NumberFormatException,
            // which is caught, leaving the icon at whatever width it already had.
            int mWidth = DensityUtils.dip2px((1.5f * voiceTime) + 15f);
            TextViewUtils.setWidth(holder.voiceIcon, mWidth);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        List<ChatMessage> messageList = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, holder.statusView, holder.resendView, false, getPosition(holder), messageList);
        holder.bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.onItemLongClick(message);
                }
                // Returning true consumes the long press, so releasing it does not also
                // trigger the bubble's play click.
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

    /**
     * Stores the seven views found by id once per inflation; voiceIcon, durationText and
     * bubbleLayout are the ones the bind steps and the play listener work on.
     */
    static class VoiceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        public ImageView voiceIcon;
        public TextView durationText;
        public RelativeLayout bubbleLayout;
        private ImageView statusView;
        private ImageView resendView;

        VoiceViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            timestampView = itemView.findViewById(R.id.timestamp);
            voiceIcon = itemView.findViewById(R.id.iv_voice);
            durationText = itemView.findViewById(R.id.tv_length);
            bubbleLayout = itemView.findViewById(R.id.rl_bubble);
            statusView = itemView.findViewById(R.id.iv_status);
            resendView = itemView.findViewById(R.id.iv_resend);
        }
    }
}
