/*
 * Loader that fetches a group's user list and reports the result through a RedPacketUserCallback.
 */
package cc.elnoria.app.module.chat.util;

/**
 * 请求用户列表
 * @see RedPacketUserRegistry
 */

public interface RedPacketUserLoader {
    void loadUsers(String groupId, RedPacketUserCallback userCallback);
}
