/*
 * Renders outgoing image messages in a multitype RecyclerView list. Binding casts each item to
 * ImageMessage2 and loads the local file if it still exists, otherwise the remote url. It then
 * lets ChatMessageUtils.bindMessageLayout handle the timestamp together with the status and resend
 * icons; this row has no avatar or nickname. Image taps, image long presses and resend taps go
 * with the bound message to three constructor listeners, each null-checked before use.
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
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.model.MessageReceiveListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.image.ImageLoader;
import cc.elnoria.app.util.other.FileUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SendImageProvider extends me.drakeet.multitype.ItemViewBinder {

    private MessageReadListener resendClickListener;
    private MessageRecallListener itemLongClickListener;
    private MessageReceiveListener imageClickListener;

    /**
     * The argument order (resend, image click, item long click) differs from the field order, so
     * callers must match it by type and position.
     */
    public SendImageProvider(MessageReadListener resendClickListener, MessageReceiveListener imageClickListener, MessageRecallListener itemLongClickListener) {
        super();
        this.resendClickListener = resendClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.imageClickListener = imageClickListener;
    }

    @NonNull
    protected SendImageHolder createImageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_image_message, parent, false);
        return new SendImageHolder(view);
    }

    protected void bindImageMessage(@NonNull final SendImageHolder holder, @NonNull final ImageMessage2 message) {
        // Example: a localUrl naming a deleted file fails the existence check, so the remote url
        // is loaded with the same thumbnail dimensions. A null or empty localUrl goes straight to
        // the remote url without touching the file system, because && stops at the first test.
        String localUrl = message.getLocalUrl();
        // Prefer the local file while it still exists
        if (!TextUtils.isEmpty(localUrl) && FileUtils.isFileExist(localUrl)) {
            ImageLoader.loadWithRatio(holder.imageView, message.getThumbnailWidth(), message.getThumbnailHeight(), message.getLocalUrl());
        } else {
            ImageLoader.loadWithRatio(holder.imageView, message.getThumbnailWidth(), message.getThumbnailHeight(), message.getRemoteUrl());
        }

        List items = ChatMessageUtils.cast(getAdapter().getItems());
        // statusView and resendView fill the two slots that the receive rows pass as null, so the
        // helper, not this method, handles them; the avatar and nickname slots are null here.
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, holder.statusView, holder.resendView, false, getPosition(holder), items);

        // All three listeners are replaced on each bind so a recycled holder reports the message
        // it now shows.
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
                VdsAgent.onClick(this, view);
                if (imageClickListener != null) {
                    imageClickListener.onContentClick(message);
                }
            }
        });
        // Resend taps go to onResendClick.
        holder.resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent receives the click before the resend listener does.
                VdsAgent.onClick(this, view);
                if (resendClickListener != null) {
                    resendClickListener.onResendClick(message);
                }
            }
        });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createImageHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object imageMessage) {
        // The cast assumes only ImageMessage2 items reach this binder; any other type throws
        // ClassCastException.
        bindImageMessage((SendImageHolder) holder, (ImageMessage2) imageMessage);
    }

    /**
     * No avatar or nickname views are looked up, matching the nulls passed to bindMessageLayout.
     */
    static class SendImageHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private SimpleDraweeView imageView;
        private ImageView statusView;
        private ImageView resendView;

        SendImageHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.rl_parent);
            timestampView = view.findViewById(R.id.timestamp);
            imageView = view.findViewById(R.id.iv_image);
            statusView = view.findViewById(R.id.iv_status);
            resendView = view.findViewById(R.id.iv_resend);
        }
    }
}
