/*
 * Pairs a list of SpaceResponseJE with a list of ComplexesResponseJE; the two lists are set
 * separately, each is null until set, and nothing here links an entry in one to an entry in the
 * other.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

import java.util.List;

/**
 * 入住空间与园区列表
 */
public class CheckInResponseJE extends BaseHelper {
    private List<SpaceResponseJE> spaces;
    private List<ComplexesResponseJE> complexes;

    public List<SpaceResponseJE> getSpaces() {
        return spaces;
    }

    public void setSpaces(List<SpaceResponseJE> spaces) {
        this.spaces = spaces;
    }

    public List<ComplexesResponseJE> getComplexes() {
        return complexes;
    }

    public void setComplexes(List<ComplexesResponseJE> complexes) {
        this.complexes = complexes;
    }
}
