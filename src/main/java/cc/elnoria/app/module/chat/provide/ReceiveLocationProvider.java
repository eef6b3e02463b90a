/*
 * Renders received location messages as rows for a MultiType adapter. onCreateViewHolder inflates
 * the receive-location layout through createLocationViewHolder, and onBindViewHolder passes each
 * LocationMessage to bindLocationMessage. bindLocationMessage reads nothing from the message, so
 * every row shows the layout as inflated.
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
 * 渲染收到的地址消息
 *
 */
public class ReceiveLocationProvider extends ItemViewBinder<LocationMessage, ReceiveLocationProvider.ReceiveLocationViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull ReceiveLocationViewHolder holder, @NonNull LocationMessage message) {
        bindLocationMessage(holder, message);
    }

    @Override
    @NonNull
    protected ReceiveLocationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createLocationViewHolder(inflater, parent);
    }

    @NonNull
    protected ReceiveLocationViewHolder createLocationViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is passed so the XML layout params apply. attachToRoot is false because
        // RecyclerView attaches the row view itself.
        View rootView = inflater.inflate(R.layout.item_receive_location_message, parent, false);
        return new ReceiveLocationViewHolder(rootView);
    }

    protected void bindLocationMessage(@NonNull ReceiveLocationViewHolder holder, @NonNull LocationMessage message) {
    }

    static class ReceiveLocationViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps no child view references, since binding touches no child view.
         */
        ReceiveLocationViewHolder(View rootView) {
            super(rootView);
        }
    }
}
