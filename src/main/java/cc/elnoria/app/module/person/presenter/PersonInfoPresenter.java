/*
 * Drives a user profile screen. It loads a contact or the current user, likes a user, changes the
 * avatar, adds or replaces a story cover image and sends a report. Each action subscribes to one
 * request through addSubscription and answers through a matching view callback with a success
 * flag, the result or null, and the error message. The story actions chain two requests: the image
 * is uploaded first, and the returned URL feeds the story call. onStart registers the presenter on
 * the default EventBus and unsubscribe unregisters it, so ClearEvent posts reach onUpdateUserEvent
 * only between those two calls.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.common.event.ClearEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.StoryResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.logic.network.StoryApi;
import cc.elnoria.app.logic.network.StoryApiImpl;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.repository.ContactRepository;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.person.contract.UserProfileContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Func1;
import rx.Observable;

/**
 * 描述： 个性化页逻辑类
 */

public class PersonInfoPresenter extends BaseSubscriber implements UserProfileContract.UserProfilePresenter {
    private UserProfileContract.UserProfileView view;
    /**
     * The repository fields are public and filled from singletons in the constructor.
     * accountRepository serves loadUser and updateAvatar.
     */
    public LoginApi accountRepository;
    public ContactRepository chatRepository;
    /**
     * Holds the QiniuImageUploader instance. uploadStory and updateStory use its uploadImage to
     * turn a local image path into the URL they store.
     */
    public ImageUploader contactRepository;
    public StoryApi storyRepository;   //  个人故事相关

    public PersonInfoPresenter(UserProfileContract.UserProfileView view) {
        this.view = view;
        this.accountRepository = LoginApiImpl.getInstance();
        this.chatRepository = ContactRepositoryImpl.getInstance();
        this.contactRepository = QiniuImageUploader.getInstance();
        this.storyRepository = StoryApiImpl.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus rejects a second register of the same object, so onStart must not
        // run twice without unsubscribe in between. Registration works because onUpdateUserEvent
        // carries @Subscribe.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Without this call the default EventBus keeps a reference to this presenter, and through
        // view to the view itself.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With needRefresh set, userStrId is ignored and the current user is reloaded instead. The
     * answer then arrives through onContactLoaded as the refreshed User.
     */
    @Override
    public void loadContact(boolean needRefresh, String userStrId) {
        if (needRefresh) {
            loadUser();
        } else {
            // Looks the contact up by user id. The presenter adds no unwrap or scheduler step to
            // this stream.
            addSubscription(chatRepository.fetchContactByUserId(userStrId)
                    .subscribe(new ServerSubscriber<Contact>() {
                        @Override
                        public void onSuccess(Contact data) {
                            view.onContactLoaded(true, data, null);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            view.onContactLoaded(false, (Contact) null, errMsg);
                        }
                    }));
        }
    }

    @Override
    public void loadContactDetail(boolean needRefresh, String strId) {
        // Uses the same branching as loadContact, but the non-refresh path looks the contact up
        // with fetchContactByEaseMobId.
        if (needRefresh) {
            loadUser();
        } else {
            addSubscription(chatRepository.fetchContactByEaseMobId(strId)
                    .subscribe(new ServerSubscriber<Contact>() {
                        @Override
                        public void onSuccess(Contact data) {
                            view.onContactLoaded(true, data, null);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            view.onContactLoaded(false, (Contact) null, errMsg);
                        }
                    }));
        }
    }

    @Override
    public void loadUser() {
        // Both branches report through onContactLoaded, the callback the contact lookups also use.
        // The view therefore receives a User here where it otherwise receives a Contact.
        addSubscription(accountRepository.refreshUser()
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User data) {
                        view.onContactLoaded(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On failure the view still receives a user: the one AccountHelper
                        // currently holds, together with the error message.
                        view.onContactLoaded(false, AccountHelper.getUser(), errMsg);
                    }
                }));
    }

    @Override
    public void likeUser(String userId) {
        // Sends a one-field body keyed favorite_liked_user_id.
        addSubscription(ApiHolder.getApi().postFavorite(RetrofitClient.buildSingleEntryBody("favorite_liked_user_id", userId))
                .compose(ResponseUnwrapper.<FavoriteResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<FavoriteResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE data) {
                        // EventPoster.postEntryEvent fires before the view is told, and only on
                        // success.
                        EventPoster.postEntryEvent();
                        view.onFavoriteResult(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onFavoriteResult(false, (FavoriteResponseJE) null, errMsg);
                    }
                }));
    }

    @Override
    public void updateAvatar(String easeId, String avatar) {
        // Sends only the user_avatar field, addressed by easeId. On success the updated User goes
        // to the view.
        addSubscription(accountRepository.updateUserInfo(easeId, RetrofitClient.buildSingleEntryBody("user_avatar", avatar))
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User data) {
                        view.onAvatarUpdated(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onAvatarUpdated(false, null, errMsg);
                    }
                }));
    }

    @Override
    public void uploadStory(String image) {
        // If the upload fails, the error passes by flatMap. addStory is then never called, and the
        // subscriber receives the upload's error instead.
        addSubscription(contactRepository.uploadImage(image)
                .flatMap(new Func1<String, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(String url) {
                        // The request carries only the photo URL and story_homepage "1".
                        // RetrofitClient.toJsonBody serializes it as JSON.
                        StoryResponseJE storyRequest = new StoryResponseJE();
                        storyRequest.setStory_photo(url);
                        storyRequest.setStory_homepage("1");
                        return storyRepository.addStory(RetrofitClient.toJsonBody(storyRequest));
                    }
                })
                .compose(SchedulerTransformer.<UserProfile>applySchedulers())
                .subscribe(new ServerSubscriber<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile data) {
                        view.onCoverUploaded(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onCoverUploaded(false, (UserProfile) null, errMsg);
                    }
                }));
    }

    @Override
    public void updateStory(final String storyId, String imagePath) {
        // Uses the same two-step chain as uploadStory, but the URL replaces the photo of the
        // existing story storyId. storyId is final so the anonymous Func1 can capture it.
        addSubscription(contactRepository.uploadImage(imagePath)
                .flatMap(new Func1<String, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(String url) {
                        return storyRepository.updateStory(storyId, RetrofitClient.buildSingleEntryBody("story_photo", url));
                    }
                })
                .compose(SchedulerTransformer.<UserProfile>applySchedulers())
                .subscribe(new ServerSubscriber<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile data) {
                        view.onCoverSetResult(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onCoverSetResult(false, null, errMsg);
                    }
                }));
    }

    @Override
    public void updateUserInfo(String field, String value) {
        // Calls postReport with first argument "1" plus field and value, and answers through
        // onReportResult. The returned string is ignored.
        addSubscription(ApiHolder.getApi().postReport("1", field, value)
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onReportResult(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onReportResult(false, errMsg);
                    }
                }));
    }

    /**
     * 描述： 更新用户
     */
    @Subscribe
    public void onUpdateUserEvent(ClearEvent event) {
        // The event's contents are never read; any non-null ClearEvent makes the view reload its
        // avatar. A plain @Subscribe handler runs on the posting thread, so refreshAvatar may run
        // off the main thread.
        if (null != event) {
            view.refreshAvatar();
        }
    }
}
