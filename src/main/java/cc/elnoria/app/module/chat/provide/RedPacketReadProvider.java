/*
 * Renders a text-only row for RedPacketReadMessage items. The content string goes into the row's
 * text view, and ChatMessageUtils.bindMessageLayout handles the timestamp using the adapter's item
 * list and this holder's position. The row has no avatar, nickname, status or resend views, so
 * those arguments are null, and no listeners are attached.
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

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

import java.util.List;

public class RedPacketReadProvider extends me.drakeet.multitype.ItemViewBinder {

    @NonNull
    protected RedPacketReadHolder createRedPacketHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_red_packet_read_message, parent, false);
        return new RedPacketReadHolder(view);
    }

    protected void bindRedPacketMessage(@NonNull final RedPacketReadHolder holder, @NonNull final RedPacketReadMessage message) {
        // setText is used here instead of showMessage, so only the content string is shown,
        // without a local id or image urls.
        holder.contentView.setText(message.getContent());

        List items = ChatMessageUtils.cast(getAdapter().getItems());
        // Only the parent layout and timestamp are passed; the avatar, nickname, status and resend
        // slots are null, and false is the emoji flag.
        ChatMessageUtils.bindMessageLayout(holder.parentLayout, holder.timestampView, null, null, null, null, false, getPosition(holder), items);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createRedPacketHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object redPacketReadMessage) {
        // The cast assumes only RedPacketReadMessage items reach this binder; any other type
        // throws ClassCastException.
        bindRedPacketMessage((RedPacketReadHolder) holder, (RedPacketReadMessage) redPacketReadMessage);
    }

    /**
     * Holds just the three views this row's binding reads.
     */
    static class RedPacketReadHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private TextView timestampView;
        private BQMMMessageText contentView;

        RedPacketReadHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.rl_parent);
            timestampView = view.findViewById(R.id.timestamp);
            contentView = view.findViewById(R.id.tv_content);
        }
    }

}
