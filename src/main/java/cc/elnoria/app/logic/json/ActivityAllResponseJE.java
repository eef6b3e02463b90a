/*
 * Wraps a list of ActivityResponseJE items; getData returns the same list setData stored, or null
 * before.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * One page of activities (GET event-all).
 */
public class ActivityAllResponseJE extends BaseHelper {

    private List<ActivityResponseJE> data;

    public List<ActivityResponseJE> getData() {
        return data;
    }

    public void setData(List<ActivityResponseJE> data) {
        this.data = data;
    }
}
