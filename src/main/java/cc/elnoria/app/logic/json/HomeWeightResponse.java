package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One module of the home page: its type, its weight (0 hides it; higher comes first) and the
 * module's data as JSON text, which the module parses itself.
 */
public class HomeWeightResponse extends BaseHelper {

    private String type;
    private int weight;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
