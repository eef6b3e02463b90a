/*
 * Starts a FileDownloader task that saves url to path, treated as a file rather than a directory,
 * and reports to callback.
 */
package cc.elnoria.app.util.other;

import com.liulishuo.filedownloader.FileDownloader;

public class FileDownloadHelper {
    public static void startDownload(String path, String url, DownloadCallback callback) {
        FileDownloader.getImpl().create(url).setPath(path, false).setListener(callback).start();
    }
}
