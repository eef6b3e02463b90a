/*
 * Uploads local image files to Qiniu and turns each upload result into a "qiniu:"-prefixed key.
 * Every public upload first fetches an upload token from the app's API through getUploadToken. It
 * then flatMaps or maps that token into blocking uploadImageSync calls on one shared
 * UploadManager. None of these chains applies a scheduler, so the uploads block whichever thread
 * subscribes to the returned Observable. Callers reach the class through the lazily built
 * singleton.
 */
package cc.elnoria.app.logic.network;

import android.net.Uri;

import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class QiniuImageUploader implements ImageUploader {
    /***
     * 实现 volatile 和 synchronized 代码块的单例方式
     */
    private static volatile QiniuImageUploader instance = null;

    /**
     * One UploadManager, shared by all callers through the singleton. It uploads to the host and
     * port of the app's server setting (ApiPaths.HOST) instead of asking Qiniu for an upload host.
     */
    private UploadManager uploadManager = new UploadManager(new Configuration.Builder()
            .zone(new FixedZone(new String[]{Uri.parse(ApiPaths.HOST).getAuthority()})).build());

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from building
     * two instances. The volatile field makes the finished object visible to other threads.
     */
    public static QiniuImageUploader getInstance() {
        if (instance == null) {
            synchronized(QiniuImageUploader.class) {
                if (instance == null) {
                    instance = new QiniuImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 获取七牛上传图片的tokne
     * @return
     */
    private Observable<String> getUploadToken() {
        // This token request is shared by all three upload paths, so each subscription to an
        // upload Observable asks for a new token. An error from the request or from the unwrapping
        // reaches the upload subscriber, and no file is uploaded.
        return ApiHolder
                .getApi()
                .getQiniuToken()
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return s;
                    }
                });
    }


    /**
     * 上传Image到qiniu 并获取服务端返回的key
     * @param realPaths
     * @param progressListener
     * @return
     */
    @Override
    public Observable<List<String>> uploadImages(final List<String> realPaths, final ProgressListener progressListener) {
        Logger2.e("uploadImageList", "uploadImageList");
        return getUploadToken().flatMap(new Func1<String, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call(final String token) {
                return Observable.create(new Observable.OnSubscribe<List<String>>() {
                    @Override
                    public void call(Subscriber<? super List<String>> subscriber) {
                        List<String> returnKeys = new ArrayList<String>();
                        // Files upload one after another in list order, and returnKeys keeps that
                        // order, so key i belongs to realPaths.get(i). The whole list is emitted
                        // once, after the last upload has finished. An empty list still fetches a
                        // token and then emits an empty list.
                        for (int i = 0, countImage = realPaths.size(); i < countImage; i++) {
                            Logger2.e("uploadImageList", "i = " + i);
                            // upload image in synchronous way
                            String key = uploadImageSync(realPaths.get(i), token);
                            returnKeys.add(String.format("qiniu:%s", key));
                            // Progress divides by count + 1, so it stays below 100. With three
                            // images the listener sees 25, 50 and 75. The end of the work is
                            // signalled by onNext and onCompleted, not by this listener.
                            progressListener.onProgress((i + 1) * 100 / (countImage + 1));
                        }

                        subscriber.onNext(returnKeys);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * 获取勾选的图片的七牛key集合
     * @param srcList
     * @return
     */
    @Override
    public Observable<List<String>> toQiniuKeys(final List<String> srcList) {
        return getUploadToken().flatMap(
                new Func1<String, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(final String token) {
                        return Observable.create(new Observable.OnSubscribe<List<String>>() {
                            @Override
                            public void call(Subscriber<? super List<String>> subscriber) {
                                List<String> returnKeys = new ArrayList<String>();
                                // Same loop as uploadImages, but without progress reporting.
                                for (int i = 0, countImage = srcList.size(); i < countImage; i++) {
                                    // upload image in synchronous way
                                    String key = uploadImageSync(srcList.get(i), token);
                                    returnKeys.add(String.format("qiniu:%s", key));
                                }

                                subscriber.onNext(returnKeys);
                                subscriber.onCompleted();
                            }
                        });
                    }
                }
        );
    }

    @Override
    public Observable<String> uploadImage(final String realFile) {
        // map rather than flatMap: the single upload blocks inside the map function, and its
        // prefixed key is emitted directly.
        return getUploadToken().map(new Func1<String, String>() {
            @Override
            public String call(final String token) {
                return String.format("qiniu:%s", uploadImageSync(realFile, token));
            }
        });
    }

    /**
     * 同步上传图片
     * @param file
     * @param token
     * @return the key returned by qiniu, or empty string on failure
     */
    public String uploadImageSync(String file, String token) {
        Logger2.e("getUploadImageSyncKey", "" + file);
        // syncPut blocks the calling thread until the upload answers. No key is passed, so the
        // stored key is read back from the response JSON.
        ResponseInfo resultWrapper = uploadManager.syncPut(file, null, token,
                null);
        Logger2.e("getUploadImageSyncKey", resultWrapper.isOK() + " " + resultWrapper.toString());
        if (resultWrapper.isOK()) {
            // optString gives an empty string when the response has no "key" field, the same value
            // that is returned for a failed upload.
            return resultWrapper.response.optString("key");
        }
        return "";
    }

}
