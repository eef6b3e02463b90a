package cc.elnoria.app.module.repair.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.RepairListResponseJE;

import java.util.List;

/**
 * 维修记录列表协议类
 */
public interface RepairListContract {

    /**
     * 维修记录列表界面
     */
    interface View2 extends Marker {

        /**
         * 维修记录读取
         * @param success 成功
         * @param data 数据
         * @param msg 消息
         */
        void onRepairListLoaded(boolean success, List<RepairListResponseJE> data, String msg);


        /**
         * 维修收费信息读取
         * @param packageMgrPhone 紧急联系电话
         * @param success 成功
         * @param data 收费说明
         * @param msg 消息
         */
        void onRepairFeeLoaded(boolean success, String packageMgrPhone, String data, String msg);

    }

    /**
     * 维修记录展示的公共接口
     */
    interface Presenter extends Subscription {
        /**
         * 维修记录读取
         * @param userId 用户id
         * @param spaceId 空间id
         * @param page 页码
         */
        void loadRepairList(String userId, String spaceId, int page);

        /**
         * 维修收费信息读取
         * @param estateId 小区id
         */
        void loadRepairFee(String estateId);
    }
}
