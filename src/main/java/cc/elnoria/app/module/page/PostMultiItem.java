/*
 * Pairs a PostResponse with an integer row type, so that a multi-type list adapter can pick a
 * layout for each item through getItemType. The type is set only by the constructor, while
 * setResponse can replace the post.
 */
package cc.elnoria.app.module.page;

import cc.elnoria.app.logic.json.PostResponse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PostMultiItem implements MultiItemEntity {

    /**
     * Nothing here limits itemType to these four values; the constructor stores whatever int it is
     * given.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    private int itemType;
    private PostResponse response;

    public PostMultiItem(int itemType, PostResponse response) {
        this.itemType = itemType;
        this.response = response;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public PostResponse getResponse() {
        return response;
    }

    public void setResponse(PostResponse response) {
        this.response = response;
    }
}
