package cc.elnoria.app.module.search.provide;

/**
 * A section header in the combined search results; CategoryHeaderProvider shows its text.
 */
public class CategoryItem {

    private String category;

    public CategoryItem(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
