/*
 * Receives clicks from the group, page, topic and "more" row binders; contact rows open the person
 * screen on their own instead.
 */
package cc.elnoria.app.module.search.provide;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.TopicResponse;

public interface SearchItemClickListener {
    void onPageClick(PageResponse page);

    void onTopicClick(TopicResponse topic);

    void onGroupClick(YPGroup group);

    void onMoreClick(int type);
}
