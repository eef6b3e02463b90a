package com.ralnebex.redpacketsdk;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;

/**
 * 初始化的回调
 */
public interface RPInitCallback {

    /**
     * 请求短签接口 获取短签
     */
    void requestToken(ResultCallback<TokenData> callback);

    /**
     * 获取用于发红包的信息
     * @return RedPacketInfo
     */
    RedPacketInfo getCurrentUserInfo();
}
