/*
 * Renders incoming video messages as a thumbnail row in a multitype RecyclerView list.
 * onCreateViewHolder inflates the receive-video layout into a ReceiveVideoHolder. onBindViewHolder
 * casts each item to VideoMessage2 and loads its thumbnail using the stored thumbnail width and
 * height. It hands the timestamp, avatar and nickname to ChatMessageUtils.bindMessageLayout. Taps
 * and long presses on the thumbnail and on the avatar are forwarded with the bound message to four
 * listeners from the constructor, each of which is null-checked before use.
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
import cc.elnoria.app.util.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ReceiveVideoProvider extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Receives thumbnail taps through onContentClick. Like the other three listeners, it may be
     * null.
     */
    private MessageReceiveListener videoClickListener;
    private MessageStatusListener avatarClickListener;
    private MessageDeleteListener avatarLongClickListener;
    private MessageRecallListener itemLongClickListener;

    /**
     * The argument order (avatar click, avatar long click, video click, item long click) differs
     * from the field order, so callers must match it by type and position.
     */
    public ReceiveVideoProvider(MessageStatusListener avatarClickListener, MessageDeleteListener avatarLongClickListener, MessageReceiveListener videoClickListener, MessageRecallListener itemLongClickListener) {
        super();
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.videoClickListener = videoClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    @NonNull
    protected ReceiveVideoHolder createVideoHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_receive_video_message, parent, false);
        return new ReceiveVideoHolder(view);
    }

    protected void bindVideoMessage(@NonNull final ReceiveVideoHolder holder, @NonNull final VideoMessage2 message) {
        // Only the thumbnail is loaded here, from its url plus its own width and height; the video
        // itself is not touched during binding.
        ImageLoader.loadWithRatio(holder.imageView, message.getThumbnailWidth(), message.getThumbnailHeight(), message.getThumbnailUrl());

        List items = ChatMessageUtils.cast(getAdapter().getItems());
        // false is the emoji flag. The two nulls leave the status and resend slots empty, as in
        // the other receive rows.
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, holder.avatarView, holder.nicknameView, null, null, false, getPosition(holder), items);

        // All listeners are replaced on each bind, so a recycled holder reports the message it now
        // shows, not an earlier one.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(message);
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent receives the click before the listener does.
                VdsAgent.onClick(this, view);
                if (videoClickListener != null) {
                    videoClickListener.onContentClick(message);
                }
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
        return createVideoHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object videoMessage) {
        // The cast assumes the adapter routes only VideoMessage2 items to this binder; anything
        // else throws ClassCastException.
        bindVideoMessage((ReceiveVideoHolder) holder, (VideoMessage2) videoMessage);
    }

    /**
     * Caches the row's views once at creation. imageView shows the thumbnail and takes both tap
     * and long-press listeners.
     */
    static class ReceiveVideoHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private TextView nicknameView;
        private SimpleDraweeView avatarView;
        private SimpleDraweeView imageView;

        ReceiveVideoHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.rl_parent);
            imageView = view.findViewById(R.id.iv_image);
            timestampView = view.findViewById(R.id.timestamp);
            nicknameView = view.findViewById(R.id.tv_nickname);
            avatarView = view.findViewById(R.id.iv_avatar);
        }
    }

}
