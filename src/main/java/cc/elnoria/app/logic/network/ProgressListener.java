package cc.elnoria.app.logic.network;

/**
 * uploadImages calls this once after each file finishes.
 */
public interface ProgressListener {
    /**
     * 进度
     * @param progress progress of the uploading file, from 0 to 100.
     */
    void onProgress(int progress);
}
