/*
 * Event holding three strings (label, detail and extra), all set by the constructor and each
 * replaceable later through its setter. The class attaches no rule to any of them, so null or
 * empty values pass through as given.
 */
package cc.elnoria.app.common.event;

public class ContentEvent extends BaseEvent {

    private String label;
    private String detail;
    private String extra;

    public ContentEvent(String label, String detail, String extra) {
        this.label = label;
        this.detail = detail;
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
