/*
 * Callback that receives either the loaded red-packet user list or an error id and message.
 */
package cc.elnoria.app.module.chat.util;

import com.ralnebex.redpacketsdk.bean.RPUserBean;

import java.util.List;

/**
 * 用户列表加载结果回调
 *
 * @see RedPacketUserRegistry
 */

public interface RedPacketUserCallback {
    void onUsersLoaded(List<RPUserBean> users);

    void onError(String errorId, String errorMsg);
}
