/*
 * Maps one industry and the occupation names in it, held as plain strings rather than objects.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * An industry with the occupations in it (GET occupation).
 */
public class OccupationResponseJE extends BaseHelper {

    private String industry;
    /**
     * Names only, with no ids; a missing key leaves the list null, not empty.
     */
    private List<String> occupation;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public List<String> getOccupation() {
        return occupation;
    }

    public void setOccupation(List<String> occupation) {
        this.occupation = occupation;
    }
}
