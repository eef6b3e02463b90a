/*
 * Renders video chat rows as a thumbnail. Each bind loads the image at the message's thumbnail
 * width and height, from a local file when one is present and otherwise from the remote URL. It
 * then hands the row frame to ChatMessageUtils.bindMessageLayout and attaches handlers. Tapping
 * the thumbnail calls the item-click callback, long-pressing it calls the long-click callback, and
 * tapping the resend icon calls the resend callback. Each callback comes from the constructor, may
 * be null and is checked when the gesture happens.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.FileUtils;
import cc.elnoria.app.util.other.Logger2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Description: 视频消息
 */
public class VideoViewBinder extends me.drakeet.multitype.ItemViewBinder<VideoMessage, VideoViewBinder.VideoViewHolder> {

    /**
     * Each callback may be null; the matching handler checks it at gesture time and does nothing
     * when it is absent.
     */
    private MessageReadListener resendCallback;
    private MessageRecallListener itemLongClickCallback;
    private MessageReceiveListener itemClickCallback;

    @Override
    protected void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull VideoMessage item) {
        bindVideo(holder, item);
    }

    @NonNull
    @Override
    protected VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createVideoHolder(inflater, parent);
    }

    public VideoViewBinder(MessageReadListener resendCallback,
                           MessageReceiveListener itemClickCallback,
                           MessageRecallListener itemLongClickCallback) {
        this.resendCallback = resendCallback;
        this.itemLongClickCallback = itemLongClickCallback;
        this.itemClickCallback = itemClickCallback;
    }

    @NonNull
    protected VideoViewHolder createVideoHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_video_message, parent, false);
        return new VideoViewHolder(view);
    }

    protected void bindVideo(@NonNull VideoViewHolder holder, @NonNull final VideoMessage message) {
        // Logs the thumbnail width and height on every bind, at error level through Logger2.
        Logger2.e("SendVideoMessageViewBinder", "width = " + message.getThumbnailWidth() + " " + message.getThumbnailHeight());

        String localUrl = message.getLocalUrl();
        // The local path is used only when it is non-empty and FileUtils reports the file exists.
        // For example, a message whose local file has been deleted falls back to the remote URL,
        // and a message with an empty local path goes straight to it.
        if (!TextUtils.isEmpty(localUrl) && FileUtils.isFileExists(localUrl)) {
            Logger2.e("SendVideoMessageViewBinder", "localUrl = " + localUrl);
            // Both branches pass the same thumbnail width and height, so only the image source
            // differs between them.
            ImageLoader2.loadWithRatio(holder.imageView, message.getThumbnailWidth(), message.getThumbnailHeight(), message.getLocalUrl());
        } else {
            ImageLoader2.loadWithRatio(holder.imageView, message.getThumbnailWidth(), message.getThumbnailHeight(), message.getRemoteUrl());
        }

        // As in the other row binders, the helper gets the full list cast to ChatMessage and this
        // row's adapter position, together with the status and resend icons.
        List<ChatMessage> messageList = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, holder.statusView, holder.resendView, false, getPosition(holder), messageList);
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.onItemLongClick(message);
                }
                // Returning true consumes the long press, so releasing it does not also fire the
                // image's click listener.
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reported to the GrowingIO agent before the null check, so the agent is notified
                // even when no item-click callback is set.
                VdsAgent.onClick(this, v);
                if (itemClickCallback != null) {
                    itemClickCallback.onContentClick(message);
                }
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
     * Caches the five views found by id once per inflation; imageView is a Fresco
     * SimpleDraweeView, and it is the view ImageLoader2 receives.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private ImageView statusView;
        private ImageView resendView;
        private SimpleDraweeView imageView;

        VideoViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            timestampView = itemView.findViewById(R.id.timestamp);
            imageView = itemView.findViewById(R.id.iv_image);
            statusView = itemView.findViewById(R.id.iv_status);
            resendView = itemView.findViewById(R.id.iv_resend);
        }
    }
}
