package cc.elnoria.app.module.mainpanel.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.BetaPostResponse;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.LaunchResponseJE;
import cc.elnoria.app.logic.json.RedPacketResponse;
import cc.elnoria.app.logic.json.UpdateResponseJE;

/**
 * Launch screen contract; each load call has a matching view callback carrying a success flag,
 * payload and message.
 */
public interface LaunchContract {
    interface LaunchView extends Marker {
        void onLaunchResult(boolean succeed, LaunchResponseJE data, String msg);

        void onLaunchFailed(boolean succeed, String msg);

        void onBetaPostResult(boolean succeed, BetaPostResponse data, String msg);

        void onUpdateResult(boolean succeed, UpdateResponseJE data, String msg);

        void onEvaluateInfoResult(boolean succeed, EvaluateInfoResponseJE data, String msg);

        void onRedPacketResult(boolean succeed, RedPacketResponse data, String msg);

        void onRedPacketSent(boolean succeed, String id, String msg);

        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void showBadge(int type);

        void hideBadge(int type);

        /**
         * Badges are keyed by an int type; setBadgeVisible sets visibility directly instead of going
         * through show or hide.
         */
        void setBadgeVisible(int type, boolean visible);

    }

    interface LaunchPresenter extends Subscription {
        void loadLaunchInfo();

        void refreshUser();

        void loadRemindPost();

        void loadBetaPost();

        void checkUpdate();

        void loadRedPacket();

        /**
         * Loads the evaluation waiting for the user in a complex; the outcome returns through
         * onEvaluateInfoResult.
         */
        void loadEvaluateInfo(String userId, String complexId);
    }

}
