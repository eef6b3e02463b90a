package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.io.File;

public interface FileContract {
    public interface View2 extends Marker {
        void onPhotoResult(boolean success, File file);
        /**
         * When saved is false the camera screen only keeps photoData and shows no preview.
         */
        void onPreviewReady(boolean saved, File photoFile, byte[] photoData);
    }

    public interface Presenter extends Subscription {
        void savePhoto(byte[] data, boolean isFrontCamera);
        /**
         * The camera screen passes true here when the front camera took the picture.
         */
        void processPhoto(byte[] data, boolean isFrontCamera);
        void sendPhoto(File photoFile);
    }
}
