/*
 * Stores camera captures as JPEG files in the external DCIM directory and compresses photos with
 * Luban before reporting them to the view. savePhoto writes the bytes on a background scheduler,
 * mirroring them first for the front camera, and calls sendPhoto only after the write succeeds.
 * The view's onPhotoResult therefore comes after both the write and the compression. processPhoto
 * writes the raw bytes and reports through onPreviewReady without compressing. Failures found by
 * these checks reach the view with a false flag.
 */
package cc.elnoria.app.module.chat.impl;

import android.graphics.Bitmap;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.chat.contract.FileContract;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.BitmapUtils;
import cc.elnoria.app.util.other.FileUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.LogSubscriber;
import cc.elnoria.app.util.rx.SchedulerTransformer;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageSendPresenter extends BaseSubscriber implements FileContract.Presenter {
    /**
     * Set in the constructor and used by the callbacks to report results.
     */
    private FileContract.View2 view;
    /**
     * Reassigned only when the directory check passes. Each call's async callbacks use the file
     * picked by that call, and a call whose check fails or throws reports failure and writes
     * nothing.
     */
    public File imageFile;

    public ImageSendPresenter(FileContract.View2 view) {
        this.view = view;
    }

    @Override
    public void sendPhoto(final File file) {
        // The success callback logs the size after compression, so the two log lines show what
        // Luban changed.
        Logger2.e("compress before: " + FileUtils.getFileSize(file));

        // Compression runs on the io scheduler and results are observed on the Android main
        // thread, so the view calls in this chain happen on the UI thread.
        addSubscription(top.zibin.luban.Luban.get(AppContext.getContext())
                .load(file)
                .putGear(3)
                .asObservable()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the view gets the original uncompressed file with false, so it
                        // still knows which photo failed.
                        view.onPhotoResult(false, file);
                    }
                })
                // after reporting the failure, finish without emitting a file
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // This parameter shadows the method's file argument: it is the compressed
                        // output, not the input.
                        Logger2.e("compress after: " + FileUtils.getFileSize(file));
                        view.onPhotoResult(true, file);
                    }
                }));
    }

    @Override
    public void savePhoto(final byte[] data, final boolean isFrontCamera) {
        // target stays null if getExternalDCIM throws or createFile returns false, and that null
        // is checked below.
        File target = null;
        try {
            String dir = com.bilibili.boxing.utils.BoxingFileHelper.getExternalDCIM(null);
            if (com.bilibili.boxing.utils.BoxingFileHelper.createFile(dir)) {
                // The name is IMG_ followed by the current time in milliseconds and .jpg, so two
                // captures in the same millisecond get the same path.
                imageFile = new File(dir, "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                target = imageFile;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        if (target == null) {
            // No file was chosen, so the view gets false and null before any background work
            // starts.
            view.onPhotoResult(false, null);
            return;
        }
        final File photoFile = target;
        // Back-camera captures are written byte for byte. Front-camera captures are decoded,
        // mirrored and re-encoded as JPEG, so the saved bytes differ from the input.
        if (!isFrontCamera) {
            addSubscription(Observable
                    .create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> s) {
                            Logger2.e("thread: " + Thread.currentThread().getName());
                            // The boolean from writeBytes is the only value emitted, and the
                            // subscriber acts on onNext alone.
                            s.onNext(FileUtils.writeBytes(photoFile, data));
                        }
                    })
                    .compose(SchedulerTransformer.applySchedulers())
                    .subscribe(new LogSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onSaved((Boolean) o);
                        }

                        public void onSaved(Boolean isSaved) {
                            if (isSaved) {
                                // A successful write leads into sendPhoto, so the view's final
                                // result comes from the compression step, not from this save.
                                sendPhoto(photoFile);
                            } else {
                                view.onPhotoResult(false, null);
                            }
                        }
                    }));
        } else {
            addSubscription(Observable
                    .create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> s) {
                            Logger2.e("thread: " + Thread.currentThread().getName());
                            Bitmap bitmap = BitmapUtils.decodeBytes(data);
                            // Bytes that do not decode to a Bitmap count as a failed save.
                            if (bitmap == null) {
                                s.onNext(false);
                                return;
                            }
                            boolean isSaved = BitmapUtils.saveBitmap(BitmapUtils.mirror(bitmap), photoFile, Bitmap.CompressFormat.JPEG);
                            s.onNext(isSaved);
                        }
                    })
                    .compose(SchedulerTransformer.applySchedulers())
                    .subscribe(new LogSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onSaved((Boolean) o);
                        }

                        public void onSaved(Boolean isSaved) {
                            Logger2.e("camera front onNext: " + isSaved);
                            if (isSaved) {
                                sendPhoto(photoFile);
                            } else {
                                view.onPhotoResult(false, null);
                            }
                        }
                    }));
        }
    }

    @Override
    public void processPhoto(final byte[] data, final boolean isFrontCamera) {
        File target = null;
        try {
            // Chooses the target file exactly as savePhoto does.
            String dir = com.bilibili.boxing.utils.BoxingFileHelper.getExternalDCIM(null);
            if (com.bilibili.boxing.utils.BoxingFileHelper.createFile(dir)) {
                imageFile = new File(dir, "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                target = imageFile;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        if (target == null) {
            // Unlike savePhoto, failures here still hand back the original bytes, so the view can
            // show a preview from memory.
            view.onPreviewReady(false, null, data);
            return;
        }
        final File photoFile = target;

        addSubscription(Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> s) {
                        s.onNext(FileUtils.writeBytes(photoFile, data));
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new LogSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSaved((Boolean) o);
                    }

                    public void onSaved(Boolean isSaved) {
                        if (isSaved) {
                            // Both outcomes pass photoFile and the raw data, and only the flag
                            // tells whether the file on disk holds the capture.
                            view.onPreviewReady(true, photoFile, data);
                        } else {
                            view.onPreviewReady(false, photoFile, data);
                        }
                    }
                }));
    }
}
