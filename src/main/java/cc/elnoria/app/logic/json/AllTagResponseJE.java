/*
 * Pairs a group name with its list of UserTagResponseJE tags through plain getters and setters,
 * with no checks.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * A named group of tags (GET alltag).
 */
public class AllTagResponseJE extends BaseHelper {

    private String name;
    /**
     * Holds the group's tags, not a single value; null until setValue stores a list.
     */
    private List<UserTagResponseJE> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UserTagResponseJE> getValue() {
        return value;
    }

    public void setValue(List<UserTagResponseJE> value) {
        this.value = value;
    }
}
