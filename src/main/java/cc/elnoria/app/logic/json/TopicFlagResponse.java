package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Badge of a topic: the small icon on lists, the larger icon and the exclusive title on the
 * topic's detail page.
 */
public class TopicFlagResponse extends BaseHelper {

    private String icon;
    private String detail_icon;
    private String exclusive_title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetail_icon() {
        return detail_icon;
    }

    public void setDetail_icon(String detail_icon) {
        this.detail_icon = detail_icon;
    }

    public String getExclusive_title() {
        return exclusive_title;
    }

    public void setExclusive_title(String exclusive_title) {
        this.exclusive_title = exclusive_title;
    }
}
