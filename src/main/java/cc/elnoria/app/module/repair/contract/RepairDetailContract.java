package cc.elnoria.app.module.repair.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.RepairInfoResponseJE;

/**
 * 维修详情协议类
 */
public interface RepairDetailContract {

    /**
     * 维修详情界面
     */
    interface View2 extends Marker {

        /**
         * 维修关闭
         * @param success 成功
         * @param msg  消息
         */
        void onRepairClosed(boolean success, String msg);

        /**
         * 维修费用确认
         * @param success 成功
         * @param msg 消息
         */
        void onFeeConfirmed(boolean success, String msg);

        /**
         * 维修信息读取
         * @param success 成功
         * @param data 数据
         * @param msg 消息
         */
        void onRepairInfoLoaded(boolean success, RepairInfoResponseJE data, String msg);

    }

    /**
     * 维修公共接口
     */
    interface Presenter extends Subscription {
        /**
         * 维修信息读取
         * @param userId 用户id
         * @param repairId 维修id
         */
        void loadRepairInfo(String userId, String repairId);

        /**
         *  维修关闭
         * @param userId 用户id
         * @param repairId 维修id
         */
        void closeRepair(String userId, String repairId);

        /**
         * 维修费用确认
         * @param userId 用户id
         * @param repairId 维修id
         */
        void confirmFee(String userId, String repairId);
    }
}
