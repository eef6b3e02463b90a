package cc.elnoria.app.module.search.provide;

/**
 * The "more" row after a section of the combined search results. Its type names the section:
 * 1 nicknames, 2 groups, 3 topics, 4 pages, as SearchMoreActivity reads it.
 */
public class SearchMoreItem {

    private int type;

    public SearchMoreItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
