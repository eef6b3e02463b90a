/*
 * Renders a received image message as one MultiType list row. Creation inflates the receive-image
 * layout and caches its child views in ReceiveImageViewHolder. Each bind then loads the picture,
 * hands the common row views and the adapter's items to ChatMessageUtils.bindMessageLayout, and
 * attaches tap and long-press handlers to the image and the avatar.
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
import cc.elnoria.app.util.image.ImageLoader2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 渲染收到的图片消息
 *
 */
public class ReceiveImageProvider extends ItemViewBinder<ImageMessage, ReceiveImageProvider.ReceiveImageViewHolder> {

    /**
     * The four listeners are fixed at construction, are shared by every row, and any of them may
     * be null. A null listener leaves its tap with only the VdsAgent call, and its long press is
     * still consumed. This one gets avatar taps through onAvatarClick. The next gets avatar long
     * presses, and the last two get image taps and image long presses.
     */
    private MessageStatusListener avatarClickListener;
    private MessageDeleteListener avatarLongClickListener;
    private MessageReceiveListener contentClickListener;
    private MessageRecallListener contentLongClickListener;

    @Override
    protected void onBindViewHolder(@NonNull ReceiveImageViewHolder holder, @NonNull ImageMessage message) {
        bindImageMessage(holder, message);
    }

    @Override
    @NonNull
    protected ReceiveImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createImageViewHolder(inflater, parent);
    }

    public ReceiveImageProvider(MessageStatusListener avatarClickListener, MessageDeleteListener avatarLongClickListener, MessageReceiveListener contentClickListener, MessageRecallListener contentLongClickListener) {
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.contentClickListener = contentClickListener;
        this.contentLongClickListener = contentLongClickListener;
    }

    @NonNull
    protected ReceiveImageViewHolder createImageViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_receive_image_message, parent, false);
        return new ReceiveImageViewHolder(rootView);
    }

    protected void bindImageMessage(@NonNull ReceiveImageViewHolder holder, @NonNull final ImageMessage message) {
        // The picture comes from remoteUrl, but its width and height come from the thumbnail
        // fields. A message whose thumbnail size was never set passes 0 for both.
        ImageLoader2.loadWithRatio(holder.imageView, message.getThumbnailWidth(), message.getThumbnailHeight(), message.getRemoteUrl());

        // bindMessageLayout receives the holder's adapter position and the adapter's whole item
        // list, retyped through ChatMessageUtils.cast, rather than this message alone. The two
        // nulls and the false are the same as in the red-packet and share providers.
        List<ChatMessage> items = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timeView, holder.avatarView, holder.nicknameView, null, null, false, getPosition(holder), items);

        // Listeners are set again on every bind because holders are recycled. Each new anonymous
        // listener captures the message being bound now, which is why message is final, and it
        // replaces the listener left from the row's previous message.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (contentLongClickListener != null) {
                    contentLongClickListener.onItemLongClick(message);
                }
                // Returning true reports the long press as handled, so Android does not also run
                // this view's click listener when the finger lifts.
                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(message);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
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
                return true;
            }
        });

    }

    static class ReceiveImageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout parentLayout;
        private TextView timeView;
        private SimpleDraweeView avatarView;
        private TextView nicknameView;
        private SimpleDraweeView imageView;

        /**
         * Child views are found once per holder, not on every bind. If imageView or avatarView is
         * missing from item_receive_image_message, its field stays null and bindImageMessage
         * throws when it sets a listener on it.
         */
        ReceiveImageViewHolder(View rootView) {
            super(rootView);
            parentLayout = rootView.findViewById(R.id.rl_parent);
            imageView = rootView.findViewById(R.id.iv_image);
            timeView = rootView.findViewById(R.id.timestamp);
            nicknameView = rootView.findViewById(R.id.tv_nickname);
            avatarView = rootView.findViewById(R.id.iv_avatar);
        }
    }

}
