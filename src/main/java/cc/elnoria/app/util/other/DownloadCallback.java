/*
 * FileDownloader listener that reports every lifecycle callback only through Logger2.e under one
 * tag. FileDownloadHelper attaches it to each task it starts, and subclasses can override the
 * callbacks they need.
 */
package cc.elnoria.app.util.other;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class DownloadCallback extends FileDownloadListener {
    private static final String TAG = "DownloadListener";

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Logger2.e(TAG, "pending");
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // soFarBytes and totalBytes are ignored, so progress lines carry no amounts.
        Logger2.e(TAG, "progress");
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        Logger2.e(TAG, "completed");
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Logger2.e(TAG, "paused");
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // Only the throwable's message is logged, not its stack trace. A null message prints as
        // "e:null".
        Logger2.e(TAG, "e:" + e.getMessage());
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        Logger2.e(TAG, "warn");
    }
}
