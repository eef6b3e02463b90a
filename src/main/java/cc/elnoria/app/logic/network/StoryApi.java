/*
 * Story calls: each sends a prepared request body and emits the server's result as a UserProfile.
 */
package cc.elnoria.app.logic.network;

import cc.elnoria.app.common.entry.UserProfile;

import okhttp3.RequestBody;

import rx.Observable;

public interface StoryApi {

    Observable<UserProfile> createStory(String userId, RequestBody body);

    Observable<UserProfile> updateStory(String storyId, RequestBody body);

    Observable<UserProfile> addStory(RequestBody body);

}
