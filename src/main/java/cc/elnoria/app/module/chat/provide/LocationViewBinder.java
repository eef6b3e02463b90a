/*
 * Supplies rows for SendTextMessage items using the send-location layout. onCreateViewHolder goes
 * through createLocationHolder, and onBindViewHolder goes through bindLocation. As written,
 * bindLocation sets nothing and the holder keeps no view references, so each row shows the layout
 * exactly as inflated.
 */
package cc.elnoria.app.module.chat.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.elnoria.app.R;

/**
 * Description: 位置消息
 */
public class LocationViewBinder extends me.drakeet.multitype.ItemViewBinder<SendTextMessage, LocationViewBinder.LocationViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull LocationViewHolder holder, @NonNull SendTextMessage item) {
        bindLocation(holder, item);
    }

    @NonNull
    @Override
    protected LocationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createLocationHolder(inflater, parent);
    }

    /**
     * Subclasses may override this to inflate a different layout. onCreateViewHolder() always creates its holder
     * through this method.
     */
    @NonNull
    protected LocationViewHolder createLocationHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_send_location_message, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * Called by onBindViewHolder on every bind; because LocationViewHolder stores no view fields,
     * anything bound here has to be reached through holder.itemView.
     */
    protected void bindLocation(@NonNull LocationViewHolder holder, @NonNull SendTextMessage message) {

    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {

        LocationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
