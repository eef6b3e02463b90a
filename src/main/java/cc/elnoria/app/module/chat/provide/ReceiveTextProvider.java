/*
 * Renders incoming text messages as rows of a multitype RecyclerView list. onCreateViewHolder
 * inflates the receive-text layout into a ReceiveTextHolder. onBindViewHolder casts the item to
 * GenericMessage and styles the content in one of three ways: as a sticker, as large emoji-only
 * text, or as normal text in a bubble. It then passes the timestamp, avatar and nickname to
 * ChatMessageUtils.bindMessageLayout, together with the adapter's item list and this holder's
 * position. Long presses on the content, and taps or long presses on the avatar, are forwarded
 * with the bound message to the three listeners from the constructor.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.MessageDeleteListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.model.MessageStatusListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.StringUtils2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

import java.util.List;

public class ReceiveTextProvider extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Each of the three listeners may be null. Every callback below checks for null before
     * forwarding, so passing null means that gesture forwards nothing.
     */
    private MessageStatusListener avatarClickListener;
    private MessageDeleteListener avatarLongClickListener;
    private MessageRecallListener itemLongClickListener;

    public ReceiveTextProvider(MessageStatusListener avatarClickListener, MessageDeleteListener avatarLongClickListener, MessageRecallListener itemLongClickListener) {
        super();
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    @NonNull
    protected ReceiveTextHolder createTextHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so that the parent supplies layout params while the RecyclerView
        // attaches the row itself later.
        View view = inflater.inflate(R.layout.item_receive_txt_message, parent, false);
        return new ReceiveTextHolder(view);
    }

    /**
     * Runs on every bind, including for recycled holders, so styling and listeners are set again
     * each time. The listeners capture this call's final message, so a reused row always reports
     * the message it now shows.
     */
    protected void bindTextMessage(@NonNull final ReceiveTextHolder holder, @NonNull final GenericMessage message) {
        String text = message.getContent();
        // Ends up true for stickers and for emoji-only text of any length, and is then passed to
        // bindMessageLayout as its emoji flag.
        boolean isEmoji = false;

        // Stickers are shown at a fixed size without a bubble
        if (TextUtils.equals(message.getLocalId(), "facetype")) {
            holder.contentView.setStickerSize(DensityUtils.dip2px(130));
            holder.contentView.setBackgroundResource(0);
            holder.contentView.setPadding(0, 0, 0, 0);

            isEmoji = true;
        } else {
            // length counts UTF-16 code units, so an emoji outside the Basic Multilingual Plane
            // counts as 2. For example, 15 such emoji give 30 and still get the 40dip style, while
            // 16 give 32 and fall back to 15dip.
            int length = text.length();
            // isEmoji keeps this result even when the text is longer than 30. Long emoji-only text
            // is therefore drawn at 15dip in a bubble yet still reaches bindMessageLayout with the
            // flag set to true.
            isEmoji = StringUtils2.isEmojiOnly(text);
            // Short emoji-only text is shown large without a bubble
            if (length <= 30 && isEmoji) {
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                holder.contentView.setBackgroundResource(0);
                holder.contentView.setPadding(0, 0, 0, 0);
            } else {
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // Empty text gets no bubble background set here.
                if (!TextUtils.isEmpty(text)) {
                    holder.contentView.setBackgroundResource(R.drawable.shape_chat_receive_content_text_bg);
                }
            }
        }

        // All three branches converge here: the local id and image urls are passed along with the
        // text, so stickers are also displayed through showMessage.
        holder.contentView.showMessage(text, message.getLocalId(), message.getImageUrls());
        // Runs after showMessage so that it works on the content just displayed.
        ChatMessageUtils.linkifyText(false, holder.contentView);

        List items = ChatMessageUtils.cast(getAdapter().getItems());
        // The two nulls fill the status and resend slots, which SendImageProvider fills with its
        // own views. Received text has neither view.
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, holder.avatarView, holder.nicknameView, null, null, isEmoji, getPosition(holder), items);

        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(message);
                }
                // Returning false leaves the long press unconsumed, so the content view's own
                // long-press handling can still run, and lifting the finger can still count as a
                // click. The video, voice and avatar handlers return true instead.
                return false;
            }
        });
        // Avatar taps go to onAvatarClick and avatar long presses to onAvatarLongClick.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent receives the click before the listener does.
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
                // Consuming the long press stops the release from also firing the avatar click
                // listener above.
                return true;
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTextHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object textMessage) {
        // The cast relies on this binder being registered only for GenericMessage items; any other
        // item type throws ClassCastException here.
        bindTextMessage((ReceiveTextHolder) holder, (GenericMessage) textMessage);
    }


    /**
     * Looks up the child views once per inflated row so binds avoid repeated findViewById calls.
     * Any id missing from the layout leaves its field null.
     */
    static class ReceiveTextHolder extends RecyclerView.ViewHolder {
        private TextView timestampView;
        private TextView nicknameView;
        private SimpleDraweeView avatarView;
        private RelativeLayout parentLayout;
        private BQMMMessageText contentView;

        ReceiveTextHolder(View view) {
            super(view);
            timestampView = view.findViewById(R.id.timestamp);
            nicknameView = view.findViewById(R.id.tv_nickname);
            contentView = view.findViewById(R.id.tv_content);
            avatarView = view.findViewById(R.id.iv_avatar);
            parentLayout = view.findViewById(R.id.rl_parent);
        }
    }
}
