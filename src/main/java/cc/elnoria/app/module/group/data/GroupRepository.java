package cc.elnoria.app.module.group.data;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.json.GroupResponseJE;

import rx.Observable;

import java.util.List;

/**
 *  群数据仓库
 */

public interface GroupRepository {

    /**
     * 创建群
     * @param request 创建群的请求
     * @return 群实体
     */
    Observable<YPGroup> createGroup(GroupResponseJE request);

    /**
     * 搜索群列表
     * @param search    搜索关键字
     * @param offset    群搜索偏移
     * @return  搜索结果群列表
     */
    Observable<List<YPGroup>> searchGroups(String search,int offset);

    /**
     * 根据群聊IDs获取群列表
     * @param ids id列表
     */
    Observable<List<YPGroup>> getGroupsByIds(List<String> ids);

    /**
     * 同步获取群信息
     * @param groupId  群聊ID
     */
    YPGroup fetchGroupSync(String groupId);

    /**
     * 获取群列表
     */
    Observable<List<YPGroup>> fetchJoinedGroups();

    /**
     * 获取群信息及成员数
     */
    Observable<YPGroup> fetchGroupAffiliations(String groupId,int limit);

    /**
     * 根据环信ID查询群列表
     * @param bids  环信ID
     */
    List<YPGroup> queryGroupsByHxIds(List<String> bids);

}
