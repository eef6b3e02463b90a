package cc.elnoria.app.module.repair.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.Map;

/**
 * 维修评价 协议类
 */
public interface CommentRepairContract {

    /**
     * 维修评价界面
     */
    interface View2 extends Marker {

        /**
         * 维修评价完成
         * @param success 成功
         * @param msg 消息
         */
        void onCommentSubmitted(boolean success, String msg);
    }

    /**
     * 维修记录评价公共接口类
     */
    interface Presenter extends Subscription {

        /**
         * 提交评价
         * @param userId 用户id
         * @param repairId 维修id
         * @param scores 评分
         */
        void submitComment(String userId, String repairId, Map<String, String> scores);
    }
}
