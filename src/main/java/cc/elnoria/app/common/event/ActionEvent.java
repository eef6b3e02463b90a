/*
 * Event carrying an int action code and a text label, both set by the constructor and changeable
 * afterwards through setters.
 */
package cc.elnoria.app.common.event;

public class ActionEvent extends BaseEvent {

    private int action;
    private String label;

    public ActionEvent(int action, String label) {
        this.action = action;
        this.label = label;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
