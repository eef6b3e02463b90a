/*
 * Renders shared-link chat rows. Each bind passes the container, timestamp, status and resend
 * views to ChatMessageUtils.bindMessageLayout. It then fills the preview card from the message's
 * image URL, title, content and link. The image, content and link views are shown only when their
 * value is non-empty, while the title is always set. The content card carries the tap and
 * long-press handlers and the resend icon the resend handler; all three constructor callbacks may
 * be null and are checked at gesture time.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.MessageReadListener;
import cc.elnoria.app.module.chat.model.MessageReceiveListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Description: 分享消息
 */
public class ShareViewBinder extends me.drakeet.multitype.ItemViewBinder<ShareMessage, ShareViewBinder.ShareViewHolder> {

    /**
     * The three callbacks are stored as given; each handler checks its own for null when the
     * gesture happens, so any of them may be omitted.
     */
    private MessageReadListener resendCallback;
    private MessageReceiveListener itemClickCallback;
    private MessageRecallListener itemLongClickCallback;

    @Override
    protected void onBindViewHolder(@NonNull ShareViewHolder holder, @NonNull ShareMessage item) {
        bindShare(holder, item);
    }

    @NonNull
    @Override
    protected ShareViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createShareHolder(inflater, parent);
    }

    public ShareViewBinder(MessageReadListener resendCallback,
                           MessageReceiveListener itemClickCallback,
                           MessageRecallListener itemLongClickCallback) {
        this.resendCallback = resendCallback;
        this.itemClickCallback = itemClickCallback;
        this.itemLongClickCallback = itemLongClickCallback;
    }

    @NonNull
    protected ShareViewHolder createShareHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_share_message, parent, false);
        return new ShareViewHolder(view);
    }

    /**
     * Every optional view below gets its visibility set explicitly in both branches, because a
     * recycled holder still carries the visibility of the message it showed before; without the
     * else branches an empty field could leave a stale image, description or link on screen.
     */
    protected void bindShare(@NonNull ShareViewHolder holder, @NonNull final ShareMessage message) {
        List<ChatMessage> messageList = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, holder.statusView, holder.resendView, false, getPosition(holder), messageList);

        if(!TextUtils.isEmpty(message.getShareImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            // A null or empty URL never reaches ImageLoader2, because in that case the image view
            // is collapsed instead.
            ImageLoader2.setImageOrPlaceholder(holder.imageView, message.getShareImageUrl());
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The title has no empty check, so a missing title leaves the text view blank while it
        // stays visible.
        holder.tvTitle.setText(message.getShareTitle());

        if(!TextUtils.isEmpty(message.getShareContent())) {
            holder.contentText.setText(message.getShareContent());
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(message.getShareLink())) {
            // The link row shows the result of StringUtils.getDomainName for the link rather than
            // the raw link string.
            holder.linkText.setText(StringUtils.getDomainName(message.getShareLink()));
            holder.linkText.setVisibility(View.VISIBLE);
        } else {
            holder.linkText.setVisibility(View.GONE);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the tap to the GrowingIO agent ahead of the null check, so the agent is
                // notified even when no item-click callback is set.
                VdsAgent.onClick(this, v);
                if (itemClickCallback != null) {
                    itemClickCallback.onContentClick(message);
                }
            }
        });
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.onItemLongClick(message);
                }
                // Returning true consumes the long press, so releasing it does not also fire the
                // contentLayout click listener.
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
     * Resolves all nine view references once when the row is inflated; later binds only read these
     * fields.
     */
    static class ShareViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private LinearLayout contentLayout;
        private SimpleDraweeView imageView;
        private TextView tvTitle;
        private TextView contentText;
        private TextView linkText;
        private ImageView statusView;
        private ImageView resendView;

        ShareViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            timestampView = itemView.findViewById(R.id.timestamp);
            contentLayout = itemView.findViewById(R.id.ll_content);
            imageView = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);
            linkText = itemView.findViewById(R.id.tv_link);
            statusView = itemView.findViewById(R.id.iv_status);
            resendView = itemView.findViewById(R.id.iv_resend);
        }
    }
}
