/*
 * Binds group rows in the search result list, showing the group thumbnail, the group name with the
 * search keyword highlighted, and the owner's nickname. Clicks go to the SearchItemClickListener
 * given at construction, which may be null. The keyword comes from setKeyword and is read at each
 * bind.
 */
package cc.elnoria.app.module.search.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.SpanUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GroupItemProvider extends me.drakeet.multitype.ItemViewBinder {

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatarView;
        public final TextView nameView;
        public final TextView messageView;

        GroupViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }


    /**
     * Null until setKeyword runs; rows bound earlier keep the highlighting they were given.
     */
    private String keyword;

    /**
     * Fixed at construction; a null listener makes row taps do nothing beyond the instrumentation
     * call.
     */
    private SearchItemClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindGroup((GroupViewHolder) viewHolder, (YPGroup) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createGroupHolder(inflater, parent);
    }


    public GroupItemProvider(SearchItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected GroupViewHolder createGroupHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_group, parent, false);
        return new GroupViewHolder(view);
    }

    protected void bindGroup(@NonNull GroupViewHolder holder, @NonNull final YPGroup group) {
        ImageLoader2.loadThumbnail(holder.avatarView, group.getPhotoUrl());
        holder.nameView.setText(SpanUtils.highlightAll(group.getGroupName(), keyword));
        // The owner nickname is formatted into a string resource and is not highlighted, unlike
        // the group name.
        holder.messageView.setText(AppContext.getContext().getString(R.string.group_owner_nick_name, group.getOwnerNickname()));
        // Rebound each time so a recycled row reports the group it currently shows; the group
        // parameter is final so this listener can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onGroupClick(group);
                }
            }
        });
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
