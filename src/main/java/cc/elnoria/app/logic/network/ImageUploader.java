package cc.elnoria.app.logic.network;

import java.util.List;

import rx.Observable;

/**
 * Image uploader interface.
 */
public interface ImageUploader {

    /**
     *
     * 上传Image到qiniu 并获取服务端返回的key
     * @param realPaths
     * @param progressListener
     * @return
     */
    Observable<List<String>> uploadImages(List<String> realPaths, ProgressListener progressListener);

    /**
     * upload image to some oss
     * @param realFile image file
     * @return OSS key
     */
    Observable<String> uploadImage(String realFile);

    /**
     * 获取勾选的图片的七牛key集合
      * @param srcList
     * @return
     */
    Observable<List<String>> toQiniuKeys(List<String> srcList);
}
