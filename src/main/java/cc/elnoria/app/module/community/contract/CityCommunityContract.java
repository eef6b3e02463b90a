/*
 * Pairs a presenter that loads one community by id with a view that receives it through
 * showCommunityInfo.
 */
package cc.elnoria.app.module.community.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;

public interface CityCommunityContract {

    interface Presenter extends Subscription {

        void loadCommunityInfo(String communityId);
    }

    interface View2 extends Marker {

        /**
         * The presenter passes null data on failure and an empty failInfo on success.
         */
        void showCommunityInfo(boolean success, CityCommunityInfoResponseJE data, String failInfo);

    }
}
