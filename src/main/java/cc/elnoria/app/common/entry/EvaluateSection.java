/*
 * Wraps either an EvaluateResponseJE.EvaluateBean item or a string header so both can share one
 * sectioned list adapter.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.logic.json.EvaluateResponseJE;

import com.chad.library.adapter.base.entity.SectionEntity;

public class EvaluateSection extends SectionEntity<EvaluateResponseJE.EvaluateBean>{
    public EvaluateSection(EvaluateResponseJE.EvaluateBean evaluateBean) {
        super(evaluateBean);
    }

    public EvaluateSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
