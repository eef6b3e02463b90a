/*
 * Thin client for post detail, reporting, reactions, deletion and saving. Each method calls the
 * matching endpoint on the shared API from ApiHolder and passes the result through
 * ResponseUnwrapper.unwrapResponse(). It then composes SchedulerTransformer.applySchedulers(), so
 * callers get Observables with scheduling already set. The class keeps no state apart from its
 * lazily built singleton.
 */
package cc.elnoria.app.logic.network;

import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;

import rx.Observable;

public class SocialApiImpl implements SocialApi {

    /**
     * 实现 volatile 和 synchronized 代码块的单例方式
     */
    private static volatile SocialApiImpl instance = null;

    /**
     * Same double-checked locking as the other API singletons. The check inside the lock keeps
     * concurrent first callers from creating two instances.
     */
    public static SocialApiImpl getInstance() {
        if (instance == null) {
            synchronized (SocialApiImpl.class) {
                if (instance == null) {
                    instance = new SocialApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 获取社交详情界面的数据
     * @param sns_post_id
     * @return
     */
    @Override
    public Observable<PostResponse> getPost(String sns_post_id) {
        // The id is sent unchanged as sns_post_id, and the emitted PostResponse is the unwrapped
        // payload rather than the raw server reply.
        return ApiHolder
                .getApi()
                .getPost(sns_post_id)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());

    }

    /**
     * 举报（类型、对象id、举报内容）
     * @param type
     * @param relativeId
     * @param content
     * @return
     */
    @Override
    public Observable<String> report(String type, String relativeId, String content) {
        // All three report arguments go to the server as given; none of them is checked or trimmed
        // here.
        return ApiHolder
                .getApi()
                .postReport(type, relativeId,content)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * 点赞或者点踩
     * @param sns_post_id
     * @param action
     * @return
     */
    @Override
    public Observable<ReactionResponse> react(String sns_post_id, String action) {
        // The action string is sent as given, and the emitted ReactionResponse is the unwrapped
        // payload.
        return ApiHolder
                .getApi()
                .postReaction(sns_post_id, action)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * 取消点赞
     * @param reactionId
     * @return
     */
    @Override
    public Observable<String> removeReaction(String reactionId) {
        // This call is keyed by a reaction id, while the other post calls here take a post id.
        return ApiHolder
                .getApi()
                .deleteReaction(reactionId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * 删除帖子
     * @param snsPostId
     * @return
     */
    @Override
    public Observable<String> deletePost(String snsPostId) {
        return ApiHolder
                .getApi()
                .deletePost(snsPostId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }

    /**
     * 收藏或取消收藏帖子
     * @param snsPostId
     * @return
     */
    @Override
    public Observable<String> savePost(String snsPostId) {
        // Only the post id is sent, so the server decides whether the post ends up saved or
        // unsaved.
        return ApiHolder
                .getApi()
                .savePost(snsPostId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers());
    }
}
