package cc.elnoria.app.module.mainpanel.contract;

import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.HomeWeightResponse;

import java.util.List;

/**
 * Home screen contract: switching spaces, loading the weighted home modules and opening the door
 * lock, each reported back to the view with a success flag.
 */
public interface HomeContract {
    interface HomeView extends Marker {
        void onSpaceResult(boolean succeed, Space space, String msg);

        void onWeightsLoaded(boolean succeed, List<HomeWeightResponse> weights, String msg);

        void onLockOpened(boolean succeed, String msg);
    }

    interface HomePresenter extends Subscription {
        void switchSpace(Space space);

        /**
         * Opens the door lock with the given lock id.
         */
        void openLock(String lockId);

        void loadHomeWeights(String userId, String complexId);
    }
}
