package com.ralnebex.redpacketsdk;

import com.ralnebex.redpacketsdk.bean.RPUserBean;

import java.util.List;

/**
 * 请求 List<内容=查询到的人> 的回调
 */
public interface UserListFetcher {

    /**
     * 配合 Callback 返回 userList
     * @param groupId  群id
     * @param callback  返回结果
     */
    void requestToken(String groupId, ResultCallback<List<RPUserBean>> callback);
}
