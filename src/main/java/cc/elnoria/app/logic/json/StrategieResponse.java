/*
 * Holds one strategy entry with an id, a threshold amount kept as text, and a list of bonus items,
 * each with a plain getter and setter.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class StrategieResponse extends BaseHelper {

    private String id;
    /**
     * The amount is a string, so comparing "100" with "99" as text gives the wrong order unless it
     * is parsed first.
     */
    private String reach_amount;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<BonusItemResponse> bonus_item;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReach_amount() {
        return reach_amount;
    }

    public void setReach_amount(String reach_amount) {
        this.reach_amount = reach_amount;
    }

    public List<BonusItemResponse> getBonus_item() {
        return bonus_item;
    }

    public void setBonus_item(List<BonusItemResponse> bonus_item) {
        this.bonus_item = bonus_item;
    }
}
