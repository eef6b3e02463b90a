/*
 * Implements the group repository by combining backend REST calls through ApiHolder, the Hyphenate
 * EMClient group manager and the LitePal local database. Most methods build an RxJava 1 chain that
 * unwraps the backend ResponseJE, turns each GroupResponseJE into a YPGroup with YPGroup.getGroup,
 * and then applies SchedulerTransformer; fetchGroupSync and queryGroupsByHxIds block instead.
 * Several chains save what they fetch: createGroup through GroupHelper, and fetchJoinedGroups and
 * fetchGroupAffiliations through LitePal saveOrUpdate keyed on hxId. queryGroupsByHxIds later
 * reads those rows back with an IN clause built by buildHxIdWhere.
 */
package cc.elnoria.app.module.group.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;
import org.litepal.util.BaseUtility;

/**
 *  群仓库实现
 */

public class GroupRepositoryImpl implements GroupRepository {
    /**
     * Shared instance, created lazily by getInstance on the first call and returned on every later
     * call.
     */
    @Nullable private static GroupRepositoryImpl instance;
    public static GroupRepositoryImpl getInstance(){
        if(instance==null){
            instance=new GroupRepositoryImpl();
        }
        return instance;
    }

    /**
     * Posts the request as a JSON body, unwraps the reply and builds the group from it. The group
     * is saved locally before it is emitted. Emission is then held back by one second and runs on
     * the schedulers set by SchedulerTransformer.
     */
    @Override
    public Observable<YPGroup> createGroup(final GroupResponseJE request) {
        return ApiHolder.getApi().postGroup(RetrofitClient.toJsonBody(request))
                .compose(ResponseUnwrapper.<GroupResponseJE>unwrapResponse())
                .map(new Func1<GroupResponseJE, YPGroup>() {
                    @Override
                    public YPGroup call(GroupResponseJE groupResponse) {
                        YPGroup group = YPGroup.getGroup(groupResponse);
                        // Members and member count come from the request, not the reply, so a
                        // request with three members always yields memberCount 3.
                        group.setGroupMembers(request.getMembers());
                        group.setMemberCount(request.getMembers().size());
                        //更新群信息和群成员列表保存到本地
                        GroupHelper.getInstance().saveGroup(group);
                        return group;
                    }
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .compose(SchedulerTransformer.<YPGroup>applySchedulers());
    }

    @Override
    public Observable<List<YPGroup>> searchGroups(String search, int offset) {
        // The page size is fixed at 20 per call; callers move through the results by changing
        // offset.
        Map<String, String> options = new HashMap<>(3);
        options.put("search", search);
        options.put("limit", String.valueOf(20));
        options.put("offset", String.valueOf(offset));
        return ApiHolder.getApi().searchGroups(options)
                .compose(ResponseUnwrapper.<List<GroupResponseJE>>unwrapResponse())
                .map(new Func1<List<GroupResponseJE>, List<YPGroup>>() {
                    @Override
                    public List<YPGroup> call(List<GroupResponseJE> groupResponses) {
                        // A null or empty reply yields an immutable empty list, and null entries
                        // are skipped. Unlike getGroupsByIds, each group here also carries the
                        // owner nickname from the reply.
                        if (groupResponses != null && groupResponses.size() > 0) {
                            List<YPGroup> groups = new ArrayList<>();
                            for (GroupResponseJE response : groupResponses) {
                                if (response != null) {
                                    YPGroup group = YPGroup.getGroup(response);
                                    group.setOwnerNickname(response.getOwner_nickname());
                                    groups.add(group);
                                }
                            }
                            return groups;
                        } else {
                            return Collections.emptyList();
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<YPGroup>>applySchedulers());
    }

    @Override
    public Observable<List<YPGroup>> getGroupsByIds(List<String> ids) {
        // Null or empty ids short-circuit into an Observable that emits one empty list and
        // completes, with no network call and no scheduler change.
        int size = ids != null ? ids.size() : 0;
        if (size == 0) {
            return Observable.create(new Observable.OnSubscribe<List<YPGroup>>() {
                @Override
                public void call(Subscriber<? super List<YPGroup>> subscriber) {
                    subscriber.onNext(Collections.<YPGroup>emptyList());
                    subscriber.onCompleted();
                }
            });
        }
        // The backend gets the ids comma-joined plus their count as a string, e.g. ["a","b"]
        // becomes "a,b" and "2".
        return ApiHolder.getApi()
                .getEasemobGroups(TextUtils.join(",", ids.toArray()), String.valueOf(ids.size()))
                .compose(ResponseUnwrapper.<List<GroupResponseJE>>unwrapResponse())
                .map(new Func1<List<GroupResponseJE>, List<YPGroup>>() {
                       @Override
                       public List<YPGroup> call(List<GroupResponseJE> groupResponses) {
                           if (groupResponses != null && groupResponses.size() > 0) {
                               List<YPGroup> groups = new ArrayList<>();
                               for (GroupResponseJE response : groupResponses) {
                                   if (response != null) {
                                       groups.add(YPGroup.getGroup(response));
                                   }
                               }
                               return groups;
                           } else {
                               return Collections.emptyList();
                           }
                       }
                   }
                )
                .compose(SchedulerTransformer.<List<YPGroup>>applySchedulers());
    }

    /**
     * Blocking: the Retrofit call runs on the caller's thread, and Android rejects network I/O on
     * the main thread. Returns the first group in the reply data, or null when the body is null,
     * the data is empty, or an IOException occurs.
     */
    @Override
    public YPGroup fetchGroupSync(String groupId) {
        try {
            ResponseJE<List<GroupResponseJE>> je = ApiHolder.getApi().getEasemobGroupMembers(groupId).execute().body();
            List<GroupResponseJE> group = je != null ? je.getData() : null;
            if (!ListUtils.isEmpty(group)) {
                return YPGroup.getGroup(group.get(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Observable<List<YPGroup>> fetchJoinedGroups() {
        // Step one asks the Hyphenate server for the joined groups; a HyphenateException ends the
        // stream through onError.
        return Observable.create(new Observable.OnSubscribe<List<EMGroup>>() {
            @Override
            public void call(Subscriber<? super List<EMGroup>> subscriber) {
                try {
                    List<EMGroup> groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    subscriber.onNext(groups);
                    subscriber.onCompleted();
                } catch (HyphenateException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).flatMap(new Func1<List<EMGroup>, Observable<List<GroupResponseJE>>>() {
            @Override
            public Observable<List<GroupResponseJE>> call(List<EMGroup> emGroup) {
                // Step two collects the non-null group ids. When none remain it emits one empty
                // list instead of calling the backend; otherwise it fetches the backend records
                // the same way getGroupsByIds does.
                List<String> groupIds = new ArrayList<>();
                if (!ListUtils.isEmpty(emGroup)) {
                    for (EMGroup group : emGroup) {
                        if (group != null) {
                            groupIds.add(group.getGroupId());
                        }
                    }
                }
                int size = groupIds.size();
                if (size == 0) {
                    return Observable.create(new Observable.OnSubscribe<List<GroupResponseJE>>() {
                        @Override
                        public void call(Subscriber<? super List<GroupResponseJE>> subscriber) {
                            subscriber.onNext(Collections.<GroupResponseJE>emptyList());
                            subscriber.onCompleted();
                        }
                    });
                }
                return ApiHolder.getApi()
                        .getEasemobGroups(TextUtils.join(",", groupIds.toArray()), String.valueOf(size))
                        .compose(ResponseUnwrapper.<List<GroupResponseJE>>unwrapResponse());
            }
        }).map(new Func1<List<GroupResponseJE>, List<YPGroup>>() {
            @Override
            public List<YPGroup> call(List<GroupResponseJE> groupResponses) {
                // Step three converts each record and adds the user avatar and nickname fields
                // from the reply. It saves each one with saveOrUpdate on a matching hxId, so a
                // group already stored is updated rather than inserted again.
                if (!ListUtils.isEmpty(groupResponses)) {
                    List<YPGroup> groups = new ArrayList<>();
                    for (GroupResponseJE response : groupResponses) {
                        if (response != null) {
                            YPGroup group = YPGroup.getGroup(response);
                            group.setUserAvatar(response.getUser_avatar());
                            group.setUserNickname(response.getUser_nickname());
                            group.saveOrUpdate("hxId = ?", group.getHxId());
                            groups.add(group);
                        }
                    }
                    return groups;
                } else {
                    return Collections.emptyList();
                }

            }
        }).compose(SchedulerTransformer.<List<YPGroup>>applySchedulers());
    }

    @Override
    public Observable<YPGroup> fetchGroupAffiliations(String groupId,int limit) {
        return ApiHolder.getApi().getEasemobGroupByHxId(groupId,String.valueOf(limit))
                .compose(ResponseUnwrapper.<GroupResponseJE>unwrapResponse())
                .map(new Func1<GroupResponseJE, YPGroup>() {
                    @Override
                    public YPGroup call(GroupResponseJE groupResponse) {
                        if (groupResponse != null) {
                            YPGroup group = YPGroup.getGroup(groupResponse);
                            // Member count is affiliations_count minus one, clamped at zero: 5
                            // affiliations give 4, while 0 would give -1 and is stored as 0.
                            int count = groupResponse.getAffiliations_count() - 1;
                            group.setMemberCount(count <= 0 ? 0 : count);
                            group.saveOrUpdate("hxId = ?", group.getHxId());
                            return group;
                        }
                        // A null reply maps to a null group, and nothing is saved.
                        return null;
                    }
                }).compose(SchedulerTransformer.<YPGroup>applySchedulers());
    }

    /**
     * Reads stored groups whose hxId is in ids; an empty list returns an immutable empty list
     * without running a query.
     */
    @Override
    public List<YPGroup> queryGroupsByHxIds(List<String> ids) {
        List<YPGroup> groups = Collections.emptyList();
        if (ids.size() > 0) {
            String where = buildHxIdWhere(ids);
            groups = LitePal.where(where).find(YPGroup.class);
        }
        return groups;
    }

    /**
     * Builds a SQL IN clause with each id quoted and its single quotes doubled, e.g. ["a", "b'c"]
     * gives hxId IN ('a','b''c'). isFirst stays false until the first item is written and is true
     * afterwards, so a comma comes before every item after the first. String.valueOf turns a null
     * id into the text null. An empty list would give hxId IN (), which queryGroupsByHxIds avoids
     * by checking the size first.
     */
    protected String buildHxIdWhere(List<String> bids) {
        StringBuilder where = new StringBuilder();
        where.append("hxId IN (");
        boolean isFirst = false;
        for (String item : bids) {
            if (isFirst) {
                where.append(",");
            } else {
                isFirst = true;
            }
            // 单引号转义，避免破坏SQL语句
            where.append("'").append(String.valueOf(item).replace("'", "''")).append("'");
        }
        where.append(")");
        Logger2.e("getWhereOfHXIds", "" + where.toString());
        return BaseUtility.changeCase(where.toString());
    }
}
