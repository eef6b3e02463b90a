/*
 * Publishes a post in the background. startPublish puts the PostResponse into an intent and starts
 * the service. IntentService then delivers each intent to onHandleIntent on its single worker
 * thread, one at a time, which reads the post back and hands it to the presenter created in
 * onCreate. onDestroy unsubscribes that presenter.
 */
package cc.elnoria.app.module.page.activity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.contract.PostItemContract;
import cc.elnoria.app.module.page.impl.PublishPostImpl;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.Logger2;

/**
 * 发布帖子的异步Service
 */
public class PublishPostIntentService extends IntentService {
    private static final String TAG = "PublishPostIntentService";

    public PostResponse postResponse;


    private static final String EXTRA_POST_RESPONSE = "key_post_response";
    public PostItemContract.PostItemPresenter presenter;

    public PublishPostIntentService() {
        // The name passed to IntentService becomes the worker thread's name, so it includes the
        // service's creation time, which the thread log in onHandleIntent then shows.
        super(TAG + " time = " + DateUtils.formatDateTime(System.currentTimeMillis()));
    }

    public static void startPublish(final Context context, PostResponse postResponse) {
        // Any exception from building the intent or starting the service is logged and swallowed,
        // so the caller gets no signal that publishing did not start.
        try {
            Logger2.e(TAG, "startService success");
            Intent intent = new Intent(context, PublishPostIntentService.class);
            intent.putExtra(EXTRA_POST_RESPONSE, postResponse);

            context.startService(intent);
        } catch (Exception e) {
            Logger2.e(TAG, "startService e = " + e.toString());
            e.printStackTrace();


        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.e(TAG, "onCreate");
        presenter = new PublishPostImpl();
    }

    @Override
    public void onDestroy() {
        Logger2.e(TAG, "onDestroy");
        super.onDestroy();
        // The presenter created in onCreate is unsubscribed when the service stops after its
        // queued intents are done.
        presenter.unsubscribe();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //This method is invoked on the worker thread with a request to process.
        //Only one Intent is processed at a time,
        //but the processing happens on a worker thread that runs independently from other application logic.
        Logger2.e(TAG, "thread :" + Thread.currentThread().getName());
        if (intent != null) {
            // The field is overwritten for each intent; with a null intent it keeps its previous
            // value, which openPost still receives below.
            postResponse = intent.getParcelableExtra(EXTRA_POST_RESPONSE);
            if (postResponse != null){
                Logger2.e(TAG,"postResponse "+postResponse.getPost_desc());
            }else {
                Logger2.e(TAG, "postResponse == null");
            }
        } else {
            Logger2.e(TAG, "intent == null");
        }

        //开始发布
        if (presenter != null) {
            // Publishing runs on the worker thread, and openPost is called even when postResponse
            // is null, with only a log line noting that case.
            presenter.openPost(postResponse);
        } else {
            Logger2.e(TAG, "presenter == null");
        }
    }
}
