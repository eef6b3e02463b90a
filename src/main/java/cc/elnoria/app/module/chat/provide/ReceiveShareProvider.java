/*
 * Renders a received share message (image, title, text and link) as one list row. Creation
 * inflates the share layout into ReceiveShareViewHolder. Each bind first hands the common row
 * views and the adapter's items to ChatMessageUtils.bindMessageLayout, then fills or hides each
 * share view. It then installs tap and long-press handlers on the content block and the avatar.
 * The listeners come from the constructor, serve all rows and may each be null.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.MessageDeleteListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.model.MessageReceiveListener;
import cc.elnoria.app.module.chat.model.MessageStatusListener;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 渲染收到的分享消息
 *
 */
public class ReceiveShareProvider extends ItemViewBinder<ShareMessage2, ReceiveShareProvider.ReceiveShareViewHolder> {


    /**
     * Avatar taps reach this listener through onAvatarClick, and avatar long presses reach the
     * next one through onAvatarLongClick. Taps and long presses on the content block reach the
     * last two through onContentClick and onItemLongClick.
     */
    private MessageStatusListener avatarClickListener;
    private MessageDeleteListener avatarLongClickListener;
    private MessageReceiveListener contentClickListener;
    private MessageRecallListener contentLongClickListener;

    @Override
    protected void onBindViewHolder(@NonNull ReceiveShareViewHolder holder, @NonNull ShareMessage2 message) {
        bindShareMessage(holder, message);
    }

    @Override
    @NonNull
    protected ReceiveShareViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createShareViewHolder(inflater, parent);
    }

    public ReceiveShareProvider(MessageStatusListener avatarClickListener, MessageDeleteListener avatarLongClickListener, MessageReceiveListener contentClickListener, MessageRecallListener contentLongClickListener) {
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.contentClickListener = contentClickListener;
        this.contentLongClickListener = contentLongClickListener;
    }


    @NonNull
    protected ReceiveShareViewHolder createShareViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_receive_share_message, parent, false);
        return new ReceiveShareViewHolder(rootView);
    }

    protected void bindShareMessage(@NonNull ReceiveShareViewHolder holder, @NonNull final ShareMessage2 message) {
        // Passes the holder's adapter position and the full item list, retyped through
        // ChatMessageUtils.cast, rather than this message alone.
        List<ChatMessage> items = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timeView, holder.avatarView, holder.nicknameView, null, null, false, getPosition(holder), items);

        // Each optional view is set in both branches because holders are recycled: without the
        // GONE branch, a row reused from a message that had an image would keep showing it.
        // TextUtils.isEmpty treats null and "" alike, and GONE frees the space instead of leaving
        // a gap. For example, image URL "", content "abc" and link null give a hidden image,
        // visible "abc" and a hidden link.
        if (!TextUtils.isEmpty(message.getShareImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader2.setImageOrPlaceholder(holder.imageView, message.getShareImageUrl());
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The title is set on every bind, and the code never changes this view's visibility. A
        // null title therefore shows empty text.
        holder.tvTitle.setText(message.getShareTitle());

        if (!TextUtils.isEmpty(message.getShareContent())) {
            // The hidden branch does not clear the text. It is always rewritten here before the
            // view is made visible again.
            holder.contentView.setText(message.getShareContent());
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.getShareLink())) {
            // The row shows what StringUtils.getDomainName derives from the link, not the link
            // itself. The full link stays on the message.
            holder.linkView.setText(StringUtils.getDomainName(message.getShareLink()));
            holder.linkView.setVisibility(View.VISIBLE);
        } else {
            holder.linkView.setVisibility(View.GONE);
        }


        // Listeners are recreated on each bind, so each one captures the final message now bound
        // to this recycled holder. The tap target is the content block as a whole, not the single
        // views inside it.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(message);
                }
            }
        });

        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (contentLongClickListener != null) {
                    contentLongClickListener.onItemLongClick(message);
                }
                // Returning true consumes the long press, so the click listener above does not
                // also run when the press is released.
                return true;
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick runs before the null check, so it runs on every avatar tap even
                // when no listener was given.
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

    static class ReceiveShareViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView nicknameView;
        private SimpleDraweeView avatarView;
        private RelativeLayout parentLayout;
        private LinearLayout contentLayout;
        private SimpleDraweeView imageView;
        private TextView tvTitle;
        private TextView contentView, linkView;

        /**
         * Views are looked up once per holder. bindShareMessage uses the content block, image,
         * title, content, link and avatar views directly, so their ids must exist in
         * item_receive_share_message.
         */
        ReceiveShareViewHolder(View rootView) {
            super(rootView);
            timeView = rootView.findViewById(R.id.timestamp);
            nicknameView = rootView.findViewById(R.id.tv_nickname);
            avatarView = rootView.findViewById(R.id.iv_avatar);
            parentLayout = rootView.findViewById(R.id.rl_parent);
            contentLayout = rootView.findViewById(R.id.ll_content);
            imageView = rootView.findViewById(R.id.iv_image);
            tvTitle = rootView.findViewById(R.id.tv_title);
            contentView = rootView.findViewById(R.id.tv_content);
            linkView = rootView.findViewById(R.id.tv_link);

        }
    }
}
