/*
 * Backs the home feed screen. Each method starts one server request, registers it with
 * addSubscription and reports the outcome to HomeFeedView through a matching callback, which
 * usually carries the list position the request was for. Most calls go through ApiHolder with
 * response unwrapping and scheduler transforms; the reaction calls go through the SocialApi model
 * instead. Feed results are converted from MainData into MainPanelItem rows by media type before
 * they reach the view. Between onStart and unsubscribe the presenter is also an EventBus
 * subscriber that forwards upload events to the view.
 */
package cc.elnoria.app.module.homepage.presenter;

import android.text.TextUtils;

import cc.elnoria.app.common.entry.MainData;
import cc.elnoria.app.common.event.UploadEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.network.SocialApi;
import cc.elnoria.app.logic.network.SocialApiImpl;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.homepage.contract.HomeFeedContract;
import cc.elnoria.app.module.mainpanel.item.MainPanelItem;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepagePresenter extends BaseSubscriber implements HomeFeedContract.HomeFeedPresenter {
    /**
     * Media type codes compared with MainData.getMedia_type(). Types "5" and "6" are classified by
     * their first media content, and the other listed types map straight to their own number.
     * These fields are public and not final, so reassigning one changes how loadFeed sorts
     * entries.
     */
    public static String mediaTypeOne="1";
    public static String mediaTypeTwo="2";
    public static String mediaTypeThree="3";
    public static String mediaTypeFour="4";
    public static String mediaTypeFive="5";
    public static String mediaTypeSix="6";
    public static String mediaTypeSeven="7";

    private HomeFeedContract.HomeFeedView view;
    /**
     * SocialApi singleton used only by removeReaction and praiseStory. Its observables are
     * subscribed without the unwrap and scheduler transforms that the ApiHolder calls in this
     * class add.
     */
    private SocialApi model;

    public HomepagePresenter(HomeFeedContract.HomeFeedView view) {
        this.view = view;
        model = SocialApiImpl.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must not run twice without an unsubscribe in between, because EventBus rejects
        // registering the same subscriber again. This registration is what lets
        // onPostProgressEvent receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Unregisters after the base class's own unsubscribe, so upload events stop reaching the
        // view once the presenter is torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadUnreadCount() {

        // Fetches data for the logged-in user. The result is delivered through onUnreadCountLoaded.
        addSubscription(ApiHolder.getApi().getUnreadMessages(AccountHelper.getUserId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data ) {
                        // The unread value is passed on as the raw server string.
                        view.onUnreadCountLoaded(true, data, null);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onUnreadCountLoaded(false, null, errorMessage);
                    }
                }
        ));

    }

    @Override
    public void loadFeed(String userId, int offset) {
        // A one-element array lets the map function record the server's entry count and lets the
        // subscriber read it later. The view gets that raw count, not the number of rows kept: 10
        // entries with 2 dropped give 8 items and a size of 10.
        final int[] currentFeedSize = {0};
        // The offset is sent as a string, and the page size is fixed at 10.
        addSubscription(ApiHolder.getApi().getUserFeeds(userId,
                String.valueOf(offset), String.valueOf(10))
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<List<MainData>, List<MainPanelItem>>() {
                    @Override
                    public List<MainPanelItem> call(List<MainData> mainDatas) {
                        return convert(mainDatas);
                    }

                    private List<MainPanelItem> convert(List<MainData> forums) {
                        // The count is taken before filtering, and it also bounds the loop below.
                        currentFeedSize[0] = forums.size();
                        List<MainPanelItem> rawData = new ArrayList<>();
                        for(int i=0;i<currentFeedSize[0];i++){
                            MainData mainData=forums.get(i);
                            // Types "5" and "6" are classified by their first media content only;
                            // an entry with no contents adds no row.
                            if(mainData.getMedia_type().equals(mediaTypeFive) || mainData.getMedia_type().equals(mediaTypeSix)){

                                List<MainData.MediaContentsBean>mediaContentsBeans= mainData.getMedia_contents();
                                if(!ListUtils.isEmpty(mediaContentsBeans)) {
                                    MainData.MediaContentsBean contentsBean=mediaContentsBeans.get(0);
                                    // postable_type picks the row type. An article with a video
                                    // gives 52, an article without one gives 51, an image gives 53
                                    // and a video gives 54. A plaintext type or any other value
                                    // adds nothing.
                                    switch (contentsBean.getPostable_type()) {
                                        case "article":  //文字，电影
                                            if (!TextUtils.isEmpty(contentsBean.getPost_video())) {
                                                //电影
                                                rawData.add(new MainPanelItem(mainData, 52));
                                            } else {
                                                //文字展示
                                                rawData.add(new MainPanelItem(mainData, 51));

                                            }break;

                                        case "image":  //图片

                                            rawData.add(new MainPanelItem(mainData, 53));
                                            break;

                                        case "video"://视频

                                            rawData.add(new MainPanelItem(mainData, 54));
                                            break;
                                        case "plaintext":// 文字转发
                                            break;
                                    }

                                }

                            }else {

                                // Any other entry keeps its own media type as its row type if that
                                // type is 1, 2, 3, 4 or 7, so "3" becomes row type 3; a code such
                                // as "8" is dropped. The allowed list is rebuilt for every entry.
                                List<String> stringList=new ArrayList<>();
                                stringList.add(mediaTypeOne);
                                stringList.add(mediaTypeTwo);
                                stringList.add(mediaTypeThree);
                                stringList.add(mediaTypeFour);
                                stringList.add(mediaTypeSeven);
                                if(stringList.contains(mainData.getMedia_type())){
                                    rawData.add(new MainPanelItem(mainData,Integer.parseInt(mainData.getMedia_type())));
                                }

                            }

                        }
                        return rawData;
                    }

                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<List<MainPanelItem>>() {
                    @Override
                    public void onSuccess(List<MainPanelItem> data) {
                        // The count recorded in the map step is read here, after conversion has
                        // finished.
                        view.onFeedLoaded(true, data, null,currentFeedSize[0]);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // On failure the count is whatever the map step set, which is 0 when the
                        // request failed before conversion.
                        view.onFeedLoaded(false, (List<MainPanelItem>) null, errorMessage,currentFeedSize[0]);
                    }
                }
        ));
    }

    @Override
    public void follow(String id, final int position) {
        // Uses the same favorite endpoint and key as MessagePresenter.favorite. On success the
        // entry event is posted before the view is told.
        addSubscription(ApiHolder.getApi().postFavorite(RetrofitClient.buildSingleEntryBody("favorite_liked_user_id", id))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE data) {
                        handleSuccess(data);
                    }

                    protected void handleSuccess(FavoriteResponseJE data) {
                        EventPoster.postEntryEvent();
                        view.onFavoriteFinish(true, data, null, position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // A failure skips the entry event and passes null data with the same
                        // position.
                        view.onFavoriteFinish(false, (FavoriteResponseJE) null, errorMessage, position);
                    }
                }));
    }

    @Override
    public void removeReaction(String reactionId, final int position) {
        // The result of model.removeReaction is reported to the view through onReactionRemoved.
        addSubscription(model.removeReaction(reactionId)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Success carries no message, and the server reply string is ignored.
                        view.onReactionRemoved(true, null, position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onReactionRemoved(false, errorMessage, position);
                    }
                }));
    }

    @Override
    public void deletePost(String postId, final int position) {
        addSubscription(ApiHolder.getApi().deletePost(postId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Success reports a fixed client message rather than the server reply.
                        view.onPostRemoved(true, "删除成功", position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onPostRemoved(false, errorMessage, position);
                    }
                }
        ));
    }

    @Override
    public void savePost(String postId, final int position) {
        // The server reply string is passed to onPostSaved on success.
        addSubscription(ApiHolder.getApi().savePost(postId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onPostSaved(true, data, position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onPostSaved(false, errorMessage, position);
                    }
                }
        ));
    }

    @Override
    public void praiseStory(String postId, String type, final int position) {
        //说说点赞
        addSubscription(model.react(postId, type)
                .subscribe(new ServerSubscriber<ReactionResponse>() {
                    @Override
                    public void onSuccess(ReactionResponse data) {
                        handleSuccess(data);
                    }

                    // The type is passed to model.react unchanged, and success hands the
                    // ReactionResponse on with a null message.
                    protected void handleSuccess(ReactionResponse data) {
                        view.onReactionFinish(true, data, null, position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onReactionFinish(false, (ReactionResponse) null, errorMessage, position);
                    }
                }));
    }

    @Override
    public void reportPost(String postId, final int position, String reason) {

        // Sends a report with type "3", the id and the reason. On success the view gets a fixed
        // client message, not the server reply.
        addSubscription(ApiHolder.getApi().postReport("3", postId, reason)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onPostReported(true, "举报成功", position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onPostReported(false, errorMessage, position);
                    }
                }
        ));
    }

    @Override
    public void updateUserArea(String userLong, String userLat) {
        // Longitude goes first and then latitude, both as the strings given.
        addSubscription(ApiHolder.getApi().updateUserArea(userLong,
                userLat)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Success passes a null message.
                        view.onAreaUpdated(true, null);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.onAreaUpdated(false, errorMessage);
                    }
                }
        ));
    }

    /**
     * Runs on the main thread, so showShare can touch views. Events arrive only while the
     * presenter is registered, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostProgressEvent(UploadEvent event) {
        if (event != null) {
            view.showShare(event);
        }
    }


}
