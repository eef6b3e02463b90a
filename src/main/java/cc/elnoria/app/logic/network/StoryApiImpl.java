/*
 * Sends story requests through the shared API and converts each unwrapped StoryResponseJE into a
 * UserProfile with toUserProfile. createStory and updateStory call the same update endpoint:
 * createStory passes a user id where updateStory passes a story id. Only createStory composes the
 * shared scheduler transformer. The Observables from addStory and updateStory come back without
 * it.
 */
package cc.elnoria.app.logic.network;

import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.logic.json.StoryResponseJE;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;

import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class StoryApiImpl implements StoryApi {


    /**
     * 实现 volatile 和 synchronized 代码块的单例方式
     */
    private static volatile StoryApiImpl instance = null;

    /**
     * Double-checked lazy singleton; the volatile field makes the built instance visible to other
     * threads.
     */
    public static StoryApiImpl getInstance() {
        if (instance == null) {
            synchronized (StoryApiImpl.class) {
                if (instance == null) {
                    instance = new StoryApiImpl();
                }
            }
        }
        return instance;
    }


    /**
     * 新建动态
     *
     * @param body
     * @return
     */
    @Override
    public Observable<UserProfile> addStory(RequestBody body) {

        // No scheduler transformer is composed here, unlike createStory.
        return ApiHolder
                .getApi()
                .postStory(body)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<StoryResponseJE, UserProfile>() {
                    @Override
                    public UserProfile call(StoryResponseJE header) {


                        // A null payload maps to a null UserProfile. RxJava 1 passes that null on
                        // to subscribers as an ordinary item.
                        return toUserProfile(header);
                    }
                });
    }

    /**
     * 新建动态
     *
     * @param userId
     * @param body
     * @return
     */
    @Override
    public Observable<UserProfile> createStory(String userId, RequestBody body) {
        return ApiHolder
                .getApi()
                .updateStory(userId, body)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<StoryResponseJE, UserProfile>() {
                    @Override
                    public UserProfile call(StoryResponseJE response) {
                        return toUserProfile(response);
                    }
                })
                .compose(SchedulerTransformer.applySchedulers());

    }


    /**
     * 更新动态
     *
     * @param storyId
     * @return
     */
    @Override
    public Observable<UserProfile> updateStory(String storyId, RequestBody body) {
        return ApiHolder
                .getApi()
                .updateStory(storyId, body)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<StoryResponseJE, UserProfile>() {
                    @Override
                    public UserProfile call(StoryResponseJE response) {
                        return toUserProfile(response);
                    }
                });

    }

    /**
     * Copies story fields into UserProfile setters whose names differ from the fields: photo to
     * account, description to avatar, homepage to easeMobPsw, user id to interest and story id to
     * phone. Code that reads the result must use those getters to find the story values.
     */
    private UserProfile toUserProfile(StoryResponseJE storyResponseJE) {

        // A null response gives null rather than an empty profile.
        if (null != storyResponseJE) {
            final UserProfile profile = new UserProfile();
            profile.setAccount(storyResponseJE.getStory_photo());
            profile.setAvatar(storyResponseJE.getStory_description());
            profile.setEaseMobPsw(storyResponseJE.getStory_homepage());
            profile.setInterest(storyResponseJE.getStory_user_id());
            profile.setPhone(storyResponseJE.getStory_id());
            return profile;
        }

        return null;


    }
}
