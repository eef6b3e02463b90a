package cc.elnoria.app.module.homepage.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.StoryResponseJE;

import java.util.List;

/**
 * Presenter posts story comments and reactions; results return through StoryView with a success
 * flag and an error message.
 */
public interface StoryContract {

    interface StoryView extends Marker {
        void onRemoveFinish(boolean success, String errorMessage);

        void onStoriesLoaded(boolean success, List<StoryResponseJE> stories, String errorMessage);

        void onPraiseFinish(boolean success, String state);

    }

    interface StoryPresenter extends Subscription {
        void submitComment(String storyId, String toUserId, String toCommentId,String content);

        void loadStoryList();

        void react(String storyId, String reactionType);
    }
}
