/*
 * Binds page rows in the search result list: a thumbnail, the page name with the keyword
 * highlighted, and the plain description. Taps hand the whole PageResponse to the
 * SearchItemClickListener set at construction, if that listener is not null. Highlighting depends
 * on setKeyword having been called before the rows bind.
 */
package cc.elnoria.app.module.search.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.SpanUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PageItemProvider extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Unlike the other holders here, its view fields are private; bindPage can still read them
     * because it is in the enclosing class.
     */
    static class PageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView descriptionView;

        PageViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }


    /**
     * Read on every bind and null until setKeyword runs.
     */
    private String keyword;
    private SearchItemClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindPage((PageViewHolder) viewHolder, (PageResponse) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createPageHolder(inflater, parent);
    }

    public PageItemProvider(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    protected PageViewHolder createPageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_page, parent, false);
        return new PageViewHolder(view);
    }

    protected void bindPage(@NonNull PageViewHolder holder, @NonNull final PageResponse page) {
        ImageLoader2.loadThumbnail(holder.avatarView, page.getPage_avatar());
        holder.nameView.setText(SpanUtils.highlightAll(page.getPage_name(), keyword));
        // Only the name is highlighted; the description is shown as received.
        holder.descriptionView.setText(page.getPage_description());

        // Reset on each bind so a recycled row passes the page it now displays; the
        // instrumentation call comes first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onPageClick(page);
                }
            }
        });
    }
}
