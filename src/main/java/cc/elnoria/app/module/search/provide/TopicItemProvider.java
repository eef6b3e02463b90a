/*
 * Binds topic rows in the search result list. Each row shows the topic picture, a title formatted
 * from the topic name with the keyword highlighted, an optional type icon from the topic flag, and
 * the post count. Taps hand the TopicResponse to the listener set at construction when it is not
 * null. The keyword comes from setKeyword and is read at each bind.
 */
package cc.elnoria.app.module.search.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.TopicFlagResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.SpanUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TopicItemProvider extends me.drakeet.multitype.ItemViewBinder {

    static class TopicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public SimpleDraweeView typeView;
        public TextView tvTitle;
        public TextView postCountView;

        TopicViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            typeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            postCountView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }


    /**
     * Null until setKeyword is called; highlighting then applies only to rows bound afterward.
     */
    private String keyword;

    private SearchItemClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindTopic((TopicViewHolder) viewHolder, (TopicResponse) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTopicHolder(inflater, parent);
    }

    public TopicItemProvider(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    protected TopicViewHolder createTopicHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_topic, parent, false);
        return new TopicViewHolder(view);
    }

    protected void bindTopic(@NonNull TopicViewHolder holder, @NonNull final TopicResponse topic) {
        ImageLoader2.loadThumbnail(holder.avatarView, topic.getTopic_picture());
        // The name is placed into the topic_name_search format first and the whole result is
        // highlighted, so a keyword that matches the format's own text is highlighted too.
        String title = holder.tvTitle.getContext().getString(R.string.topic_name_search, topic.getTopic_name());
        holder.tvTitle.setText(SpanUtils.highlightAll(title, keyword));
        TopicFlagResponse flagResponse = topic.getTopic_flag();
        // The icon view is shown only when the flag exists and has a non-empty icon; every other
        // path sets it GONE, so a recycled row never keeps a previous topic's icon.
        if (flagResponse != null) {
            String typePicture = flagResponse.getIcon();
            if (!TextUtils.isEmpty(typePicture)) {
                holder.typeView.setVisibility(View.VISIBLE);
                ImageLoader2.setImageOrPlaceholder(holder.typeView, typePicture);
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
        } else {
            holder.typeView.setVisibility(View.GONE);
        }

        holder.postCountView.setText(holder.postCountView.getContext().getString(R.string.topic_post_num, topic.getPosts_count()));

        // Rebound on each bind so a recycled row reports the topic it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onTopicClick(topic);
                }
            }
        });
    }


}
