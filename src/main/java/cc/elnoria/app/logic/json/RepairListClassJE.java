/*
 * Wraps one page of repairs as a list of RepairListResponseJE under the key data; an absent key
 * leaves the list null.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * One page of repairs (GET user/{user_id}/space/{space_id}/repair).
 */
public class RepairListClassJE extends BaseHelper {

    private List<RepairListResponseJE> data;

    public List<RepairListResponseJE> getData() {
        return data;
    }

    public void setData(List<RepairListResponseJE> data) {
        this.data = data;
    }
}
