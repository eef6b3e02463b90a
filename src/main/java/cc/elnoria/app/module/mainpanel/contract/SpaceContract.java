/*
 * The presenter loads a user's spaces, and the view hears back only a success flag and a message,
 * with no list.
 */
package cc.elnoria.app.module.mainpanel.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface SpaceContract {
    interface SpaceView extends Marker {
        void onSpacesLoaded(boolean succeed, String msg);
    }

    interface SpacePresenter extends Subscription {
        void loadSpaces(String userId);
    }
}
