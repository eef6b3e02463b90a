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
    void onSendResult(RedPacketInfo redPacketInfo);

    /**
     * 发送成功回调
     * @param messageBody 不同app发送message 的格式
     */
    void onSendSuccess(String messageBody);
}
