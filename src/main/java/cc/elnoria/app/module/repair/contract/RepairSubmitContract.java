package cc.elnoria.app.module.repair.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.RepairTypeResponseJE;

import java.util.List;
import java.util.Map;

/**
 * 维修提交页接口类
 */
public interface RepairSubmitContract {

    /**
     * 维修提交页
     */
    interface View2 extends Marker {

        /**
         * 维修提交
         * @param success 成功
         * @param msg 消息
         */
        void onRepairSubmitted(boolean success, String msg);

        /**
         * 维修类型读取
         * @param success 成功
         * @param data 数据
         * @param msg 消息
         */
        void onRepairTypesLoaded(boolean success, List<RepairTypeResponseJE> data, String msg);
    }

    /**
     * 维修公共接口
     */
    interface Presenter extends Subscription {
        /**
         * 提交维修
         * @param data 传入数据
         */
        void submitRepair(Map<String, Object> data);

        /**
         * 维修类型读取
         */
        void loadRepairTypes();

    }

}
