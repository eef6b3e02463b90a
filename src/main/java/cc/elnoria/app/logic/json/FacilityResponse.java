package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A tool switch of the home facility module: tool names it (convention, faqs), value 1 turns it on.
 */
public class FacilityResponse extends BaseHelper {

    private String tool;
    private int value;

    public String getTool() {
        return tool;
    }

    public void setTool(String tool) {
        this.tool = tool;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
