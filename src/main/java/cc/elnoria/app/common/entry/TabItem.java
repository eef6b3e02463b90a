/*
 * Holds the data for one tab in one of two shapes: a pair of icon ids for the unselected and
 * selected states, or a title, index, label text and text colour. Each constructor leaves the
 * other shape's fields at their defaults, null or 0.
 */
package cc.elnoria.app.common.entry;

public class TabItem {
    private int unSelectIcon;

    private int selectIcon;

    private String text;

    private String title;

    private int index;

    private int textColor;

    public TabItem(int unSelectIcon, int selectIcon) {
        this.unSelectIcon = unSelectIcon;
        this.selectIcon = selectIcon;
    }

    /**
     * Leaves both icon ids at 0, so code that reads icons from an item built this way gets 0.
     */
    public TabItem(String title, int index, String text, int textColor) {
        this.title = title;
        this.index = index;
        this.text = text;
        this.textColor = textColor;
    }

    public int getUnSelectIcon() {
        return unSelectIcon;
    }

    public void setUnSelectIcon(int unSelectIcon) {
        this.unSelectIcon = unSelectIcon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
