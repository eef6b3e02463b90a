/*
 * Runs a full-screen camera that takes one photo, shows it for review, and returns the sent file's
 * path to the caller. Tapping the shutter calls cameraView.takePicture; the bytes arrive in
 * cameraCallback.onPictureTaken and go to presenter.processPhoto, which answers through
 * onPreviewReady. On a saved photo the camera container is hidden, the camera stopped and the
 * preview shown. Send passes photoFile to presenter.sendPhoto behind a progress dialog, and
 * onPhotoResult finishes with RESULT_OK or shows a toast. The camera runs only while the camera
 * container is visible: onResume starts it, onPause stops it, and the preview's buttons restart
 * it.
 */
package cc.elnoria.app.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.chat.contract.FileContract;
import cc.elnoria.app.module.chat.impl.ImageSendPresenter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.cameraview.CameraView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class CameraViewActivity extends YPActivity implements FileContract.View2 {

    private static final String TAG = "CameraViewActivity";
    /**
     * Extra key under which onPhotoResult puts the file's absolute path in the result intent.
     */
    public static final String CAMERA_PATH_KEY = "camera_path";

    private FrameLayout cameraContainer;
    private CameraView cameraView;
    private ImageView backButton;
    private ImageView takePhotoButton;
    private ImageView switchCameraButton;
    private FrameLayout previewContainer;
    private SimpleDraweeView previewImage;
    private TextView cameraTab;
    private TextView cancelButton;
    private TextView sendButton;

    /**
     * Set in createSubscription; the camera callback and the send button both call into it.
     */
    public FileContract.Presenter presenter;

    /**
     * Set only by a saved onPreviewReady; together with hasPhoto it decides whether send does
     * anything.
     */
    private File photoFile;
    public boolean hasPhoto;
    /**
     * Holds the raw bytes only when onPreviewReady reports the photo was not saved.
     */
    private byte[] data;

    @Override
    protected Subscription createSubscription() {
        // The presenter is built with this activity as its view, so its results come back through
        // onPhotoResult and onPreviewReady.
        presenter = new ImageSendPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentView(R.layout.activity_camera_view);
        Window window = getWindow();
        // FLAG_FULLSCREEN is set in both the flags and the mask argument, so the status bar is
        // hidden while the camera is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        cameraContainer = (FrameLayout) findViewById(R.id.fl_camera);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        takePhotoButton = (ImageView) findViewById(R.id.iv_camera);
        switchCameraButton = (ImageView) findViewById(R.id.iv_switch_camera);
        previewContainer = (FrameLayout) findViewById(R.id.fl_preview);
        previewImage = (SimpleDraweeView) findViewById(R.id.iv_preview);
        cameraTab = (TextView) findViewById(R.id.tv_camera);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        sendButton = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the preview is showing, cameraContainer is GONE, so coming back to the screen does
        // not restart the camera behind the photo under review.
        if (cameraContainer != null && cameraContainer.getVisibility() == View.VISIBLE && cameraView != null) {
            cameraView.start();
        }
    }

    @Override
    protected void initListeners() {
        if (cameraView != null) {
            // The callback is registered before any start, so opening and the first picture are
            // reported; the back camera is the default.
            cameraView.addCallback(cameraCallback);
            cameraView.setFacing(CameraView.FACING_BACK);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The picture arrives later, in cameraCallback.onPictureTaken, not as a return
                // value.
                cameraView.takePicture();
            }
        });
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switchCamera();
            }
        });
        cameraTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                previewContainer.setVisibility(View.GONE);
                cameraContainer.setVisibility(View.VISIBLE);
                // Only starts the camera if it is not already open, whereas cancel below starts it
                // without this check.
                if(!cameraView.isCameraOpened()){
                    cameraView.start();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                previewContainer.setVisibility(View.GONE);
                cameraContainer.setVisibility(View.VISIBLE);
                cameraView.start();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Nothing happens until a write succeeded; after a failed write hasPhoto is false.
                if (hasPhoto && photoFile != null) {
                    // The dialog stays up until onPhotoResult dismisses it.
                    showDefaultProgressDialog();
                    presenter.sendPhoto(photoFile);
                }
            }
        });
    }

    private CameraView.Callback cameraCallback = new CameraView.Callback(){
        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
            // Logged at error level although it only marks the state change.
            Log.e(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
            Log.e(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            // A front-camera shot is flagged as isFrontCamera; processPhoto writes the bytes as they
            // are either way.
            presenter.processPhoto(data, cameraView.getFacing() == CameraView.FACING_FRONT);
        }
    };

    @Override
    public void onPhotoResult(boolean success, File file) {
        dismissProgressDialog();
        // The outcome depends on file being non-null; the success flag is not read.
        if (file != null) {
            Intent intent = new Intent();
            intent.putExtra(CAMERA_PATH_KEY, file.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }else{
            showToastSingle("camera error");
        }
    }

    @Override
    public void onPreviewReady(boolean saved, File photoFile, byte[] photoData) {
        // hasPhoto is updated before branching, so a failed write also blocks sending.
        this.hasPhoto = saved;
        if(saved){
            this.photoFile = photoFile;
            // If the file is missing, photoFile and hasPhoto are still set but the camera stays on
            // screen, so send can still act on it.
            if(photoFile.exists()){
                Uri uri = Uri.fromFile(photoFile);
                previewImage.setImageURI(uri);
                cameraContainer.setVisibility(View.GONE);
                // The camera is stopped while the preview is shown; cameraTab and cancel switch
                // back and start it again.
                cameraView.stop();
                previewContainer.setVisibility(View.VISIBLE);
            }
        }else{
            this.data = photoData;
        }
    }

    @Override
    protected void onPause() {
        // The camera is released whenever the screen leaves the foreground, before the base class
        // pause runs.
        cameraView.stop();
        super.onPause();
    }

    /**
     * Toggles facing: FACING_FRONT becomes FACING_BACK, and any other value, such as FACING_BACK,
     * becomes FACING_FRONT.
     */
    private void switchCamera() {
        if (cameraView != null) {
            int facing = cameraView.getFacing();
            cameraView.setFacing(facing == CameraView.FACING_FRONT ?
                    CameraView.FACING_BACK : CameraView.FACING_FRONT);
        }
    }
}
