/*
 * Binds the "more" rows of the search result list, which show only a fixed layout and carry no
 * data views. Tapping one passes the item's type value to the listener's onMoreClick.
 */
package cc.elnoria.app.module.search.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.elnoria.app.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MoreItemProvider extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Holds no view references because nothing in the row changes per item.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    private SearchItemClickListener listener;


    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindMore((MoreViewHolder) viewHolder, (SearchMoreItem) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createMoreHolder(inflater, parent);
    }

    public MoreItemProvider(SearchItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected MoreViewHolder createMoreHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_more, parent, false);
        return new MoreViewHolder(view);
    }

    /**
     * Only the listener is rebound. With a null listener, which the constructor allows, a tap is
     * still reported to the instrumentation agent but otherwise ignored.
     */
    protected void bindMore(@NonNull MoreViewHolder holder, @NonNull final SearchMoreItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onMoreClick(item.getType());
                }
            }
        });
    }
}
