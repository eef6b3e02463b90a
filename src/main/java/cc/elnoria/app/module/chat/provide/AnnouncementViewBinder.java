/*
 * Renders announcement rows in a MultiType RecyclerView list. onCreateViewHolder inflates the
 * announcement layout through createAnnouncementHolder, and onBindViewHolder delegates to
 * bindAnnouncement. bindAnnouncement puts the message content into the text view and hands the
 * row's container and timestamp to ChatMessageUtils.bindMessageLayout. Unlike the other binders
 * here, it takes no callbacks and wires no click handlers. It passes null for the status and
 * resend slots because its holder has no such views.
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
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.Logger2;

import java.util.List;

/**
 * Description: 公告消息
 */
public class AnnouncementViewBinder extends me.drakeet.multitype.ItemViewBinder<AnnouncementMessage, AnnouncementViewBinder.AnnouncementViewHolder> {


    @Override
    protected void onBindViewHolder(@NonNull AnnouncementViewHolder holder, @NonNull AnnouncementMessage item) {
        bindAnnouncement(holder, item);
    }

    @NonNull
    @Override
    protected AnnouncementViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createAnnouncementHolder(inflater, parent);
    }

    @NonNull
    protected AnnouncementViewHolder createAnnouncementHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_common_announcement_ext_message, parent, false);
        return new AnnouncementViewHolder(view);
    }

    protected void bindAnnouncement(@NonNull AnnouncementViewHolder holder, @NonNull AnnouncementMessage message) {
        Logger2.e("Common", message.getContent() + "");
        holder.contentText.setText(message.getContent());
        // The adapter's items are cast to ChatMessage and passed with this row's adapter position,
        // so the shared layout helper gets the row in the context of the whole list rather than on
        // its own.
        List<ChatMessage> messageList = ChatMessageUtils.cast(getAdapter().getItems());
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, null, null, false, getPosition(holder), messageList);
    }

    /**
     * Looks up its three views once per inflated layout, so each rebind of a recycled row reuses
     * them instead of searching the view tree again.
     */
    static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private TextView contentText;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            timestampView = itemView.findViewById(R.id.timestamp);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
