/*
 * Push-to-talk voice recording widget. Touching the microphone icon asks for audio permission and
 * starts a VoiceRecorder, which posts volume readings to a handler that drives the level line and
 * a seconds or countdown tip. Dragging above the icon switches to a red cancel hint, and lifting
 * the finger either drops the clip or stops it and hands the file path and duration to a
 * RecordCallback. The flags touchReleased, recordAllowed and timerEnabled are shared by the touch
 * listener, the asynchronous permission result and the handler. They decide whether a late grant
 * still starts recording, whether gestures are ignored after a clip is delivered, and whether the
 * tip text updates.
 */
package cc.elnoria.app.module.chat.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.model.EaseChatRowVoicePlayClickListener;
import cc.elnoria.app.module.chat.model.VoiceRecorder;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ThreadUtil;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hjq.toast.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

public class VoiceView extends LinearLayout {

    private Context context;

    /**
     * Recording cap in seconds. At this value the handler delivers the clip itself, and the last
     * 10 seconds before it show a countdown instead of elapsed time.
     */
    private static final int MAX_DURATION = 60;
    private static final String TAG = "VoiceView";
    protected VoiceRecorder recorder;
    /**
     * Cleared once a clip has been handed over by the timeout or by release. Move, cancel and up
     * events then return early until the next ACTION_DOWN sets it again.
     */
    private boolean recordAllowed = true;
    /**
     * Turned off while the cancel hint shows, so handler ticks don't overwrite the red cancel
     * text. stopRecording and showNormalHint turn it back on.
     */
    private boolean timerEnabled = true;
    /**
     * True while no finger holds the icon. It starts true, so an idle view resets rather than
     * records.
     */
    private boolean touchReleased = true;
    public VoiceLineView voiceLineView;
    public TextView tipView;
    public ImageView voiceIcon;

    private RecordCallback callback;


    @SuppressLint("HandlerLeak")
    protected Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int volume = msg.what;
            voiceLineView.setVolume(volume);
            if (timerEnabled) {
                if (touchReleased) {
                    resetRecordingUi();

                } else if (recorder.getRecordedSeconds() == 0 && touchReleased) {

                    resetRecordingUi();

                } else if (recorder.getRecordedSeconds() == MAX_DURATION && recordAllowed) {

                    resetRecordingUi();

                    if (callback != null) {
                        Logger2.e("onVoiceRecordComplete");
                        callback.onVoiceRecordComplete(getVoiceFilePath(), MAX_DURATION);
                    }
                    // This also makes the pending ACTION_UP return early, so the timed-out clip is
                    // not delivered a second time.
                    recordAllowed = false;
                } else if (recorder.getRecordedSeconds() >= (MAX_DURATION - 10) && recorder.getRecordedSeconds() < MAX_DURATION) {
                    tipView.setText(String.format(context.getString(R.string.say_time), MAX_DURATION - recorder.getRecordedSeconds()));
                } else if (recorder.getRecordedSeconds() < MAX_DURATION) {
                    tipView.setText(String.format("%ds", recorder.getRecordedSeconds()));
                }
            }
        }
    };

    public VoiceView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public VoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public VoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Shared by all three constructors. The recorder is built with volumeHandler, which field
     * initialisers have already created before a constructor body calls init. The level line
     * starts hidden and is shown only after recording has started.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        View rootview = LayoutInflater.from(context).inflate(R.layout.widget_voice_view, this);
        recorder = new VoiceRecorder(volumeHandler);
        tipView = (TextView) rootview.findViewById(R.id.tv_tip);
        voiceLineView = (VoiceLineView) findViewById(R.id.voice_line_view);
        voiceLineView.setVisibility(INVISIBLE);

        voiceIcon = (ImageView) rootview.findViewById(R.id.iv_chat_voice);
        // Only the icon receives touches, so event coordinates are relative to it. A negative y
        // means the finger is above the icon.
        voiceIcon.setOnTouchListener(touchListener);

    }



    /**
     * Called on ACTION_DOWN. The permission answer arrives later, and by then the finger may
     * already be lifted. The granted path therefore starts the recorder only while touchReleased
     * is still false, and otherwise just resets the UI.
     */
    public void startRecording() {
        if (!ChatMessageUtils.isExternalStorageMounted()) {
            ToastUtils.show(R.string.Send_voice_need_sdcard_support);
            return ;
        }

        // The view's context must be an Activity, because it is cast to one to build the
        // permission helper.
        final RxPermissions permissionHelper = new RxPermissions((Activity) context);
        Logger2.e("granted", "granted        " + permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO));
        permissionHelper.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new ServerSubscriber() {


                    @Override
                    public void onSuccess(Object o) {
                        // The emitted item is taken to be the Boolean grant result.
                        onGranted((Boolean) o);

                    }

                    public void onGranted(Boolean granted) {
                        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!granted) {
                                    ToastUtils.show(R.string.Recording_without_permission);
                                    resetRecordingUi();
                                    return;
                                }
                                try {
                                    if (!touchReleased) {
                                        recorder.startRecording(context);
                                    } else {
                                        resetRecordingUi();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If starting throws, any partial recording is discarded and
                                    // the idle UI restored. The early return keeps the level line
                                    // hidden.
                                    if (recorder != null)
                                        recorder.discardRecording();
                                    ToastUtils.show(R.string.recoding_fail);
                                    resetRecordingUi();
                                    return;
                                }
                                voiceLineView.setVisibility(VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {

                        // Shows the permission toast at once, then a failure toast and a UI reset
                        // on the main thread.
                        ToastUtils.show(R.string.Recording_without_permission);
                        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(R.string.recoding_fail);
                                resetRecordingUi();
                            }
                        });
                    }
                });

    }

    /**
     * Works whether or not a recording is running: the recorder is told to discard only while it
     * records, and the UI is reset either way.
     */
    public void discardRecording() {
        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recorder.isRecording()) {
                    recorder.discardRecording();
                }
                resetRecordingUi();


            }
        });

    }

    /**
     * Returns the recorder's result, which ACTION_UP reads either as 401 or as a duration in
     * seconds. It also re-enables tip updates in case the cancel hint had turned them off.
     */
    public int stopRecording() {
        int result = recorder.stopRecording();
        timerEnabled = true;


        return result;

    }

    /**
     * Restores the idle look: prompt text in grey, the normal icon and a hidden level line. It
     * leaves the flags and the recorder untouched.
     */
    private void resetRecordingUi() {
        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.e("resetRecording");
                tipView.setText(R.string.send_message_begin);
                tipView.setTextColor(Color.GRAY);
                voiceIcon.setImageResource(R.drawable.svg_chat_voice_normal);
                voiceLineView.setVisibility(INVISIBLE);
            }
        });
    }

    //显示取消发送的提示
    private void showCancelHint() {
        // Both the tip and the level line turn red, and showNormalHint undoes each of these
        // changes.
        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerEnabled = false;
                tipView.setText(R.string.send_message_over);
                tipView.setTextColor(context.getResources().getColor(
                        R.color.color_FF4563));
                voiceIcon.setImageResource(R.drawable.svg_chat_voice_cancel);

                voiceLineView.setLineColor(context.getResources().getColor(R.color.color_FF4563));
            }
        });
    }

    //回到普通状态
    public void showNormalHint() {
        // Runs on every ACTION_MOVE inside the icon, so the tip is redrawn at once rather than on
        // the next volume tick.
        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerEnabled = true;
                updateCountdownText();
                tipView.setTextColor(Color.GRAY);
                voiceIcon.setImageResource(R.drawable.svg_chat_voice_normal);

                voiceLineView.setLineColor(context.getResources().getColor(R.color.color_0FADFE));
            }
        });
    }

    //更新秒标
    public void updateCountdownText() {
        // Below 50 seconds it shows elapsed time such as "12s". From 50 on it shows the remaining
        // seconds, so 55 recorded gives 5.
        if (recorder.getRecordedSeconds() < (MAX_DURATION - 10)) {
            tipView.setText(String.format("%ss",
                    String.valueOf(recorder.getRecordedSeconds())));
        } else {
            tipView.setText(String.format(context.getString(R.string.say_time),
                    MAX_DURATION - recorder.getRecordedSeconds()));
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger2.e("onTouchonTouch: " , "ACTION_DOWN");

                    // Set before startRecording, so the asynchronous permission result sees that
                    // the finger is still down.
                    touchReleased = false;
                    // 播放中点音频，即停止播放
                    if (EaseChatRowVoicePlayClickListener.isPlaying) {
                        EaseChatRowVoicePlayClickListener.currentListener
                                .stopPlayback();
                    }


                    startRecording();
                    // Re-arms gesture handling after an earlier clip was delivered.
                    recordAllowed = true;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    //控制手指离开范围后
                    Logger2.e("onTouchonTouch: " , "ACTION_MOVE");
                    Logger2.e("point count: " + event.getPointerCount());
                    // After the timeout has delivered the clip, further moves no longer switch
                    // hints.
                    if (!recordAllowed) return true;
                    touchReleased = false;
                    Logger2.e("ACTION_MOVE: " + event.getY());
                    if (event.getY() < 0) {
                        showCancelHint();

                    } else {
                        showNormalHint();
                    }

                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // Set before the recordAllowed check, so even an ignored cancel keeps a later
                    // permission grant from starting the recorder.
                    touchReleased = true;
                    if (!recordAllowed) return true;
                    // A gesture cancelled by the system never sends a clip.
                    discardRecording();
                    return true;
                case MotionEvent.ACTION_UP:

                    if (!recordAllowed) return true;
                    touchReleased = true;
                    Logger2.e("ACTION_UP: " + event.getY());
                    // Releasing above the icon, where the cancel hint was showing, drops the clip.
                    if (event.getY() < 0) {

                        discardRecording();

                    } else {
                        int result = 0;
                        try {
                            result = stopRecording();
                            // 401 (no file) is read as a missing permission; otherwise the result is
                            // the duration, so only more than 1 counts as a clip, and anything else
                            // is treated as too short.
                            if (result == 401) {
                                ToastUtils.show(R.string.Recording_without_permission);
                                resetRecordingUi();
                            } else if (result > 1) {
                                if (callback != null) {
                                    Logger2.e("onVoiceRecordComplete");
                                    callback.onVoiceRecordComplete(getVoiceFilePath(), result);

                                    recordAllowed = false;
                                    resetRecordingUi();
                                } else {
                                    resetRecordingUi();
                                }
                            } else {
                                ToastUtils.show(R.string.The_recording_time_is_too_short);

                                resetRecordingUi();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(R.string.send_failure_please);
                            resetRecordingUi();
                        }
                        // The idle UI is restored after every outcome of a release inside the
                        // icon.
                        resetRecordingUi();

                    }
                    return true;
            }
            return false;
        }
    };


    /**
     * Path of the recorder's current file, passed to the callback when a clip completes.
     */
    public String getVoiceFilePath() {
        return recorder.getVoiceFilePath();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued volume messages so the handler no longer updates the views after detach.
        volumeHandler.removeCallbacksAndMessages(null);
        // Marks the touch as released so a late permission grant won't start a recording, then
        // discards any recording in progress.
        touchReleased = true;
        if (recorder.isRecording()) {
            recorder.discardRecording();
        }
    }

    /**
     * Receives the local file path and the duration in seconds. The duration is MAX_DURATION on
     * timeout, or otherwise a stopRecording result above 1.
     */
    public interface RecordCallback {
        void onVoiceRecordComplete(String localPath, int duration);
    }
}
