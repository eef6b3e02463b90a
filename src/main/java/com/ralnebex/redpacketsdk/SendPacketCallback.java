package com.ralnebex.redpacketsdk;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

/**
 * 发单结果的回调
 */
public interface SendPacketCallback {
    /**
     * 发单成功后获取的信息
     * @param redPacketInfo info
     */
    void onSendPacketSuccess(RedPacketInfo redPacketInfo);

    /**
     * 生成红包id后的回调
     * @param redPacketId 红包id
     */
    void onPacketIdGenerated(String redPacketId);
}
