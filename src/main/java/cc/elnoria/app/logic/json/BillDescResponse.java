/*
 * Maps the icon, title and subtitle that head a bill on the pay pages.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Heading of a bill on the pay pages.
 */
public class BillDescResponse extends BaseHelper {

    private String icon;
    private String title;
    /**
     * Any of these may be null when its key is absent, so a screen must allow for an empty
     * subtitle.
     */
    private String subtitle;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
