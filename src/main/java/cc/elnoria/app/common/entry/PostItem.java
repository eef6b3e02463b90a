/*
 * Adapts PostResponse to a sectioned list: the (boolean, String) constructor builds a header row,
 * and the other builds a row holding one response.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.logic.json.PostResponse;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PostItem extends SectionEntity<PostResponse> {

    public PostItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public PostItem(PostResponse t) {
        super(t);
    }

}
