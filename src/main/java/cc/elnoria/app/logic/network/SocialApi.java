package cc.elnoria.app.logic.network;

import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;

import rx.Observable;

/**
 * Post endpoints. deletePost, removeReaction and savePost emit the server's plain string result.
 */
public interface SocialApi {
    Observable<PostResponse> getPost(String id);

    Observable<ReactionResponse> react(String postId, String reaction);

    Observable<String> report(String type, String relativeId, String content);

    Observable<String> deletePost(String snsPostId);

    Observable<String> removeReaction(String reactionId);

    Observable<String> savePost(String snsPostId);
}
