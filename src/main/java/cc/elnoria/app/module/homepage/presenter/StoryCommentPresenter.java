/*
 * Sends a comment or a reaction for a story as a JSON body built from a string map. Each request
 * is unwrapped, moved onto the app schedulers and registered through addSubscription.
 */
package cc.elnoria.app.module.homepage.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.homepage.contract.StoryContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 *  @ 说说评论、回复
 */

public class StoryCommentPresenter extends BaseSubscriber implements StoryContract.StoryPresenter {

    private StoryContract.StoryView view;

    public StoryCommentPresenter(StoryContract.StoryView view) {
        this.view = view;
    }

    @Override
    public void loadStoryList() {

    }

    @Override
    public void submitComment(String storyId, String toUserId,String toCommentId, String text) {
        // The map holds four keys: the story id, the target user id, the target comment id and the
        // text. Each value is put in exactly as passed, with no checks, and the map is sized for
        // those four entries.
        Map<String, String> params = new HashMap<>(4);
        params.put("story_comment_story_id", storyId);
        params.put("story_comment_to_user_id", toUserId);
        params.put("story_comment_to_comment_id", toCommentId);
        params.put("story_comment_content", text);
        addSubscription(ApiHolder.getApi().postStoryComment(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {

                    }
                }
        ));

    }

    @Override
    public void react(String storyId, String reactionType) {
        // The map holds two keys, the story id and the reaction type, and reactionType is sent
        // unchanged.
        Map<String,String> params = new HashMap<>(2);
        params.put("story_reaction_story_id", storyId);
        params.put("story_reaction_type", reactionType);
        addSubscription(ApiHolder.getApi().postStoryReaction(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {

                    }
                }
        ));
    }

}
