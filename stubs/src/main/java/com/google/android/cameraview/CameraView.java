// Stand-in for Google's cameraview sample module (com.google.android.cameraview): no camera device here; a plain view whose "picture" is the bytes a test hands in.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /** What the next takePicture() reports; set by a test with setNextPicture. */
    private static byte[] nextPicture;

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private int facing = FACING_BACK;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands in the bytes the next picture taken by any CameraView reports (null: none). */
    public static void setNextPicture(byte[] picture) {
        nextPicture = picture;
    }

    public void start() {
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    /** Reports the handed-in picture to the callbacks when the camera is open and one was handed in. */
    public void takePicture() {
        byte[] picture = nextPicture;
        if (!opened || picture == null) {
            return;
        }
        nextPicture = null;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onPictureTaken(this, picture);
        }
    }

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
