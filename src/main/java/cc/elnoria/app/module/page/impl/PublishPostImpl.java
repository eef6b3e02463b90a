/*
 * Publishes a new post in two stages. First, the media referenced by a PostResponse is uploaded
 * through the ImageUploader obtained in the constructor. Then the uploaded paths and the post's
 * other fields are sent as a JSON body to postPost. No view is called; progress is broadcast with
 * EventPoster.postResponseEvent: success flag with 0 before the upload, each reported progress
 * value during it, 100 on success, and a false flag with 0 on failure. Subscriptions are held in a
 * lazily created CompositeSubscription.
 */
package cc.elnoria.app.module.page.impl;

import android.util.Log;

import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.ProgressListener;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.module.page.contract.PostItemContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishPostImpl implements PostItemContract.PostItemPresenter {

    /**
     * Keys of the JSON map sent to postPost. The images key is used only by the image branch and
     * the video key only by the video branch; all the other keys are used by both.
     */
    private static final String imagesKey = "post_images";
    private static final String videoKey = "post_video";
    private static final String typeKey = "post_type";
    private static final String imagesSizeKey = "post_images_size";
    private static final String descKey = "post_desc";
    private static final String locationKey = "post_location";
    private static final String topicsKey = "topics";
    private static final String mentionsKey = "mentions";
    private static final String localityKey = "post_locality";
    private static final String referKey = "post_refer";
    private static final String TAG="PublishPostImpl";
    private ImageUploader uploadManager;
    /**
     * Null until the first addSubscription, and reset to null by unsubscribe.
     */
    private  CompositeSubscription subscriptions;

    public PublishPostImpl() {
        uploadManager = QiniuImageUploader.getInstance();
    }

    /**
     * Each publish pipeline is registered here so that unsubscribe can cancel an upload or post
     * request that is still running.
     */
    protected void addSubscription(Subscription subs) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subs);
    }

    @Override
    public void unsubscribe() {
        Logger2.e(TAG,"unsubscribe");
        // The guard keeps a second call from unsubscribing an already unsubscribed composite. The
        // field is reset afterwards, so later adds start a new composite.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * A null post is only logged. The given post object is modified in place: once the upload
     * finishes, its image list or video path is replaced with the uploaded values, so any holder
     * of the same object sees them.
     */
    @Override
    public void openPost(final PostResponse post) {
       if (post!=null) {
           final String postType = post.getPost_type();
           if ("image".equals(postType)) {
               final List<String> images = post.getPost_images();
               // The first event, with progress 0, is posted before the upload starts. images
               // stays bound to the original local list, so every later event, including the final
               // 100, carries those local paths even after post holds the uploaded ones.
               EventPoster.postResponseEvent(true, 0, post, images);
               addSubscription(uploadManager.uploadImages(images, new ProgressListener() {
                   @Override
                   public void onProgress(int progress) {
                       Logger2.e(TAG, "result progress = " + progress);
                       EventPoster.postResponseEvent(true, progress, post, images);
                   }
               }).flatMap(new Func1<List<String>, Observable<ResponseJE<PostResponse>>>() {
                   @Override
                   public Observable<ResponseJE<PostResponse>> call(List<String> strings) {
                       Logger2.e(TAG, strings.get(0) + "images");
                       post.setPost_images(strings);
                       Map<String, Object> map = new HashMap<>();
                       map.put(imagesKey, strings);
                       map.put(imagesSizeKey, post.getPost_images_size());
                       map.put(typeKey, postType);
                       map.put(descKey, post.getPost_desc());
                       map.put(locationKey, post.getPost_location());
                       map.put(topicsKey, post.getTopics());
                       map.put(mentionsKey, post.getMentions());
                       map.put(localityKey, post.getPost_locality());
                       map.put(referKey, post.getPost_refer());
                       return ApiHolder.getApi().postPost(RetrofitClient.toJsonBody(map));
                   }
               }).compose(ResponseUnwrapper.<PostResponse>unwrapResponse()).subscribe(new ServerSubscriber<PostResponse>() {
                   @Override
                   public void onSuccess(PostResponse t) {
                       Logger2.e(TAG, "onSuccess");
                       EventPoster.postResponseEvent(true, 100, post, images);
                   }

                   @Override
                   public void onFail(int code, String msg) {
                       Logger2.e(TAG, "onFail msg = " + msg);
                       EventPoster.postResponseEvent(false, 0, post, images);
                   }
               }));
           } else if ("video".equals(postType)) {
               // The single video path is wrapped in a one-element list so it can go through the
               // same uploadImages call. The first uploaded path then becomes post_video.
               final List<String> videos = new ArrayList<>();
               videos.add(post.getPost_video());
               EventPoster.postResponseEvent(true, 0, post, videos);
               addSubscription(uploadManager.uploadImages(videos, new ProgressListener() {
                   @Override
                   public void onProgress(int progress) {
                       Logger2.e(TAG, "result progress = " + progress);
                       EventPoster.postResponseEvent(true, progress, post, videos);
                   }
               }).flatMap(new Func1<List<String>, Observable<ResponseJE<PostResponse>>>() {
                   @Override
                   public Observable<ResponseJE<PostResponse>> call(List<String> s) {
                       String videoPath = s.get(0);
                       Log.e(TAG, videoPath + "videoPath");
                       post.setPost_video(videoPath);
                       Map<String, Object> map = new HashMap<>();
                       // Video posts send no image list, but post_images_size is still included
                       // along with the shared fields.
                       map.put(imagesSizeKey, post.getPost_images_size());
                       map.put(videoKey, videoPath);
                       map.put(typeKey, postType);
                       map.put(descKey, post.getPost_desc());
                       map.put(locationKey, post.getPost_location());
                       map.put(topicsKey, post.getTopics());
                       map.put(mentionsKey, post.getMentions());
                       map.put(localityKey, post.getPost_locality());
                       map.put(referKey, post.getPost_refer());
                       return ApiHolder.getApi().postPost(RetrofitClient.toJsonBody(map));
                   }
               }).compose(ResponseUnwrapper.<PostResponse>unwrapResponse()).subscribe(new ServerSubscriber<PostResponse>() {
                   @Override
                   public void onSuccess(PostResponse t) {
                       Logger2.e(TAG, "onSuccess");
                       EventPoster.postResponseEvent(true, 100, post, videos);
                   }

                   @Override
                   public void onFail(int code, String msg) {
                       Logger2.e(TAG, "onFail msg = " + msg);
                       EventPoster.postResponseEvent(false, 0, post, videos);
                   }
               }));

           } else {
               // Any other type, including null (which neither equals check matches), is only
               // logged. Nothing is uploaded and no event is posted.
               Logger2.e("TAG", postType+"postType错误");
           }

       }else {
           Logger2.e(TAG, "postResponse == null");
       }

    }
}
