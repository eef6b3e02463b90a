/*
 * Handles a profile screen's requests: updating profile fields and avatar, uploading a homepage
 * image, changing a story's homepage flag, loading the area list and reloading the user. The
 * constructor takes three collaborators from singletons: LoginApi for user data, ImageUploader for
 * files and StoryApi for stories. Observables from these collaborators are subscribed as returned,
 * while the area list goes through ApiHolder with the unwrapping and scheduling transformers. Each
 * request ends in its own view callback with a success flag and, on failure, the server's message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AreaResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.StoryResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.logic.network.StoryApi;
import cc.elnoria.app.logic.network.StoryApiImpl;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.person.contract.ContactInfoContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;
import rx.Observable;

import java.util.List;

public class ProfilePresenter extends BaseSubscriber implements ContactInfoContract.ContactInfoPresenter {

    private ContactInfoContract.ContactInfoView view;
    /**
     * These three fields are public and non-final, so code outside the class can swap them after
     * construction, and every method reads them at call time.
     */
    public LoginApi loginManager;
    /**
     * Despite its name, this field holds the image uploader, and loadStory uses it for the upload
     * step.
     */
    public ImageUploader storyRepository;
    public StoryApi storyApi;

    public ProfilePresenter(ContactInfoContract.ContactInfoView view) {
        this.view = view;
        loginManager = LoginApiImpl.getInstance();
        storyRepository = QiniuImageUploader.getInstance();
        storyApi = StoryApiImpl.getInstance();
    }

    @Override
    public void updateProfile(String userId, ContactResponseJE patchContact) {
        // patchContact is serialised whole into the JSON body.
        addSubscription(loginManager.updateUserInfo(
                userId, RetrofitClient.toJsonBody(patchContact))
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User result) {
                        handleUser(result);
                    }

                    private void handleUser(User result) {
                        // The returned User is ignored here and only the success flag reaches the
                        // view, unlike updateAvatar, which forwards it.
                        view.onProfileUpdated(true, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onProfileUpdated(false, message);
                    }
                }));
    }

    @Override
    public void loadStory(String filePath) {
        // addStory runs only once uploadImage has emitted the uploaded photo value, which becomes
        // story_photo, with story_homepage set to "1".
        addSubscription(storyRepository.uploadImage(filePath)
                .flatMap(new Func1<String, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(final String storyPhoto) {
                        return buildStory(storyPhoto);
                    }

                    private Observable<UserProfile> buildStory(String photo) {
                        StoryResponseJE story = new StoryResponseJE();
                        story.setStory_photo(photo);
                        story.setStory_homepage("1");
                        // The returned observable replaces the upload one, so the subscriber below
                        // receives the UserProfile from addStory, not the upload result.
                        return storyApi.addStory(RetrofitClient.toJsonBody(story));
                    }
                })
                .compose(SchedulerTransformer.<UserProfile>applySchedulers())
                .subscribe(new ServerSubscriber<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile result) {
                        handleStory(result);
                    }

                    private void handleStory(UserProfile result) {
                        view.onHomepageImageUploaded(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onHomepageImageUploaded(false, null, message);
                    }

                }));
    }

    @Override
    public void loadStories(String filePath, final int position) {
        // Here the file path goes to createStory together with story_homepage "0", the opposite of
        // loadStory's "1". The view is notified through onHomepageImageDeleted with the position
        // this method was called with.
        addSubscription(storyApi.createStory(filePath,
                RetrofitClient.buildSingleEntryBody("story_homepage", "0"))
                .subscribe(new ServerSubscriber<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile result) {
                        handleStory(result);
                    }

                    private void handleStory(UserProfile result) {
                        view.onHomepageImageDeleted(true, result, position, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onHomepageImageDeleted(false, null, position, message);
                    }
                }));
    }

    @Override
    public void loadAreas() {
        // This is the only request here made directly through ApiHolder, so it alone composes the
        // unwrapping and scheduling transformers itself.
        addSubscription(ApiHolder.getApi().getAreas()
                .compose(ResponseUnwrapper.<List<AreaResponseJE>>unwrapResponse())
                .compose(SchedulerTransformer.<List<AreaResponseJE>>applySchedulers())
                .subscribe(new ServerSubscriber<List<AreaResponseJE>>() {
                    @Override
                    public void onSuccess(List<AreaResponseJE> result) {
                        view.showAreas(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showAreas(false, null, message);
                    }
                }));
    }

    @Override
    public void loadUser() {
        addSubscription(loginManager.refreshUser()
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User result) {
                        handleUser(result);
                    }

                    private void handleUser(User result) {
                        view.onUserLoaded(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure the view still receives AccountHelper's current user together
                        // with the message, not null.
                        view.onUserLoaded(false, AccountHelper.getUser(), message);
                    }
                }));
    }

    @Override
    public void updateAvatar(String userId, String filePath) {
        // The file path is sent as the value of user_avatar, and on success the server's User is
        // passed to onAvatarUpdated.
        addSubscription(loginManager.updateUserInfo(
                userId, RetrofitClient.buildSingleEntryBody("user_avatar", filePath))
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User result) {
                        handleUser(result);
                    }

                    private void handleUser(User result) {
                        view.onAvatarUpdated(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onAvatarUpdated(false, null, message);
                    }
                }));
    }

}
