package cc.elnoria.app.module.evaluate.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Pairs one request with one callback: checkEvaluateStatus asks whether an evaluation is still
 * new, and onEvaluateStatusChecked returns the answer.
 */
public interface EvaluateStatusContract {
	interface View2 extends Marker {
		void onEvaluateStatusChecked(boolean success, boolean isNew, String msg);
	}

	interface Presenter extends Subscription {
		void checkEvaluateStatus(String evaluateId);
	}
}
