/*
 * Inflates the send-file row for FileMessage2 items and binds nothing onto it, so every file
 * message shows the layout exactly as inflated. No listeners are taken and
 * ChatMessageUtils.bindMessageLayout is not called, so these rows get no timestamp handling.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.elnoria.app.R;

public class SendFileProvider extends me.drakeet.multitype.ItemViewBinder {

    @NonNull
    protected SendFileHolder createFileHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_file_message, parent, false);
        return new SendFileHolder(view);
    }

    /**
     * Has an empty body, although onBindViewHolder still casts first, so an item that is not a
     * FileMessage2 throws ClassCastException before reaching here.
     */
    protected void bindFileMessage(@NonNull final SendFileHolder holder, @NonNull final FileMessage2 message) {
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createFileHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object fileMessage) {
        bindFileMessage((SendFileHolder) holder, (FileMessage2) fileMessage);
    }

    /**
     * Keeps no view references, since binding reads none.
     */
    static class SendFileHolder extends RecyclerView.ViewHolder {
        SendFileHolder(View view) {
            super(view);
        }
    }
}
