/*
 * Renders received file messages as rows for a MultiType adapter. onCreateViewHolder inflates the
 * receive-file layout through createFileViewHolder, and onBindViewHolder passes each FileMessage
 * to bindFileMessage. bindFileMessage reads nothing from the message, so each row shows the layout
 * exactly as inflated.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.elnoria.app.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 渲染收到的文件消息
 *
 */
public class ReceiveFileProvider extends ItemViewBinder<FileMessage, ReceiveFileProvider.ReceiveFileViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull ReceiveFileViewHolder holder, @NonNull FileMessage message) {
        bindFileMessage(holder, message);
    }

    @Override
    @NonNull
    protected ReceiveFileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createFileViewHolder(inflater, parent);
    }

    @NonNull
    protected ReceiveFileViewHolder createFileViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is
        // passed only so the layout params from the XML are kept.
        View rootView = inflater.inflate(R.layout.item_receive_file_message, parent, false);
        return new ReceiveFileViewHolder(rootView);
    }

    protected void bindFileMessage(@NonNull ReceiveFileViewHolder holder, @NonNull FileMessage message) {
    }


    static class ReceiveFileViewHolder extends RecyclerView.ViewHolder {
        ReceiveFileViewHolder(View rootView) {
            super(rootView);
        }
    }
}
