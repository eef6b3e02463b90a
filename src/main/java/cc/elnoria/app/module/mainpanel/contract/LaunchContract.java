/*
 * Pairs the launch screen's view with its presenter: the presenter loads launch info, user data,
 * posts, update and red packet data, and the view receives each outcome as a success flag, an
 * optional payload and a message.
 */
package cc.elnoria.app.module.mainpanel.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.BetaPostResponse;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.LaunchResponseJE;
import cc.elnoria.app.logic.json.RedPacketResponse;
import cc.elnoria.app.logic.json.UpdateResponseJE;

public interface LaunchContract {
    interface LaunchView extends Marker {
        void onLaunchResult(boolean succeed, LaunchResponseJE data, String msg);

        void onUserRefreshed(boolean succeed, String msg);

        void onBetaPostResult(boolean succeed, BetaPostResponse data, String msg);

        void onUpdateResult(boolean succeed, UpdateResponseJE data, String msg);

        void onEvaluateInfoResult(boolean succeed, EvaluateInfoResponseJE data, String msg);

        void onRedPacketResult(boolean succeed, RedPacketResponse data, String msg);

        void onRemindPostLoaded(boolean succeed, String data, String msg);

        /**
         * The remaining view methods carry no success flag or message; they set tabs, badges and
         * the unread count, or open a payment for a bill, directly.
         */
        void refreshMineTab();

        void onPostUploaded();

        void showPayOrder(String billId);

        void selectTab(int tabIndex);

        void showUnreadCount(int count);

        /**
         * Red dots are keyed by an int type; setBadgeVisible sets their visibility directly.
         */
        void setBadgeVisible(int type, boolean visible);

    }

    /**
     * Every load method here takes no arguments except loadEvaluateInfo, which needs both the user
     * id and the complex id.
     */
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
