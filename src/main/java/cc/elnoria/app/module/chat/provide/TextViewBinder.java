/*
 * Renders text chat rows, whose content may be plain text, an emoji-only string or a sticker.
 * bindText first picks sizing: a local id equal to "facetype" gets a 130dp sticker size, and a
 * short emoji-only string gets 40dp text. Both of those drop the background and padding. Anything
 * else gets 15dp text and, when non-empty, the bubble background. It then shows the content
 * through the BQMM text view, linkifies it, hands the row frame to
 * ChatMessageUtils.bindMessageLayout and attaches long-press and resend handlers. This binder has
 * no tap callback.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.MessageReadListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.StringUtils2;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

import java.util.List;

/**
 * Description: 文本消息
 */
public class TextViewBinder extends me.drakeet.multitype.ItemViewBinder<TextMessage, TextViewBinder.TextViewHolder> {

    /**
     * Both callbacks may be null; each handler checks its own when the gesture happens and does
     * nothing without it.
     */
    private MessageReadListener resendCallback;
    private MessageRecallListener itemLongClickCallback;

    @Override
    protected void onBindViewHolder(@NonNull TextViewHolder holder, @NonNull TextMessage item) {
        bindText(holder, item);
    }

    @NonNull
    @Override
    protected TextViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTextHolder(inflater, parent);
    }

    public TextViewBinder(MessageReadListener resendCallback,
                          MessageRecallListener itemLongClickCallback) {
        this.resendCallback = resendCallback;
        this.itemLongClickCallback = itemLongClickCallback;
    }

    @NonNull
    protected TextViewHolder createTextHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_txt_message, parent, false);
        return new TextViewHolder(view);
    }

    protected void bindText(@NonNull TextViewHolder holder, @NonNull final TextMessage message) {
        String content = message.getContent();

        if (TextUtils.equals(message.getLocalId(), "facetype")) {
            holder.messageText.setStickerSize(DensityUtils.dip2px(130));
            holder.messageText.setBackgroundResource(0);
            holder.messageText.setPadding(0, 0, 0, 0);
        } else {
            // length() counts UTF-16 code units, so an emoji outside the Basic Multilingual Plane
            // counts as 2. Fifteen such emoji give 30 and still qualify for the 40dp size, while
            // sixteen give 32 and fall through to 15dp even if isEmojiOnly returns true.
            int strLenth = content.length();
            boolean containBigEmoji = StringUtils2.isEmojiOnly(content);
            if (strLenth <= 30 && containBigEmoji) {
                holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                holder.messageText.setBackgroundResource(0);
                holder.messageText.setPadding(0, 0, 0, 0);
            } else {
                holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // The bubble background is applied only for non-empty content, and padding is not
                // touched on this path.
                if (!TextUtils.isEmpty(content)) {
                    holder.messageText.setBackgroundResource(R.drawable.shape_chat_send_content_text_bg);
                }
            }
        }

        // Runs after the sizing above, so the sticker size or text size is already in place when
        // the content, local id and image URLs are handed to the view.
        holder.messageText.showMessage(message.getContent(), message.getLocalId(), message.getImageUrls());

        // Called after showMessage, so it is given the view already holding this message's text.
        ChatMessageUtils.linkifyText(true, holder.messageText);
        List<ChatMessage> messageList = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, holder.statusView, holder.resendView, false, getPosition(holder), messageList);
        holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.onItemLongClick(message);
                }
                // Returning false leaves the long press unconsumed, so the framework may continue
                // with its default long-press handling and the release can still be delivered to
                // messageText as a click.
                return false;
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

    static class TextViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private BQMMMessageText messageText;
        private ImageView statusView;
        private ImageView resendView;

        TextViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            timestampView = itemView.findViewById(R.id.timestamp);
            messageText = itemView.findViewById(R.id.tv_content);
            statusView = itemView.findViewById(R.id.iv_status);
            resendView = itemView.findViewById(R.id.iv_resend);
        }
    }
}
