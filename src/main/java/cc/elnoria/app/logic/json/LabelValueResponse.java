package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One line of a bill or payment detail: a label, its value and the value's colour (a colour
 * string; callers fall back to their own colour when it does not parse).
 */
public class LabelValueResponse extends BaseHelper {

    private String label;
    private String value;
    private String value_color;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_color() {
        return value_color;
    }

    public void setValue_color(String value_color) {
        this.value_color = value_color;
    }
}
