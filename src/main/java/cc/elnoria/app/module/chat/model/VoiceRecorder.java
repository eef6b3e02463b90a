/*
 * Records the microphone to a mono 8000 Hz AMR-NB file under the app's files/voice directory.
 * startRecording starts a background thread that polls the recorder's peak amplitude and posts it
 * to the handler until the volatile recording flag drops. stopRecording or discardRecording ends
 * the thread by releasing the recorder and clearing that flag. A second start discards the
 * recording in progress first.
 */
package cc.elnoria.app.module.chat.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音：把麦克风录成 amr 文件，录音中每 100ms 把音量（0~100）作为 Message.what 发给 handler
 */
public class VoiceRecorder {

    /** stopRecording 的返回值：没有录到文件（多半是没有录音权限） */
    public static final int FILE_INVALID = 401;

    /**
     * Also bounds how long the polling thread runs after recording turns false.
     */
    private static final int VOLUME_INTERVAL_MS = 100;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    /**
     * Volatile because the polling thread reads it; once it is false the loop ends within one
     * interval.
     */
    private volatile boolean recording;
    private long startTime;
    private int recordedSeconds;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音，正在录的先丢弃；文件放在应用的 voice 目录下
     */
    public void startRecording(Context context) throws IOException {
        if (recorder != null) {
            discardRecording();
        }
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, "voice" + System.currentTimeMillis() + ".amr");

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(file.getAbsolutePath());
        // prepare must come before start; either may throw, and the exception goes to the caller.
        recorder.prepare();
        recorder.start();

        // Set only after start succeeds, so the polling thread runs only for a started recorder.
        recording = true;
        recordedSeconds = 0;
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    // A local copy, because release may null the field at any moment; the null
                    // check and the call then use the same reference.
                    MediaRecorder current = recorder;
                    int volume = 0;
                    try {
                        // The amplitude ranges 0 to 32767, and multiplying first keeps integer
                        // precision: 16384 * 100 / 32767 gives 50.
                        volume = current == null ? 0 : current.getMaxAmplitude() * 100 / 32767;
                    } catch (RuntimeException ignored) {
                        // the recorder was stopped in between
                    }
                    handler.sendEmptyMessage(volume);
                    SystemClock.sleep(VOLUME_INTERVAL_MS);
                }
            }
        }, "VoiceRecorder").start();
    }

    /**
     * 放弃本次录音并删除文件
     */
    public void discardRecording() {
        if (recorder != null) {
            release();
        }
        recording = false;
        // The file survives stopRecording, so discarding after a stop deletes the finished
        // recording too.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 结束录音，返回录音秒数；没有录到文件时返回 FILE_INVALID
     */
    public int stopRecording() {
        // Not started, or already stopped or discarded: returns 0.
        if (recorder == null) {
            return 0;
        }
        // Read before recording turns false, so it is measured from the elapsed time rather than
        // the stale stored value.
        recordedSeconds = getRecordedSeconds();
        release();
        recording = false;
        if (file == null || !file.isFile() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return FILE_INVALID;
        }
        return recordedSeconds;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 录音中为已录秒数，录完为最后一次的秒数
     */
    public int getRecordedSeconds() {
        if (recording) {
            // Integer division truncates: 2500 ms gives 2, and anything under a second gives 0.
            return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        }
        return recordedSeconds;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    private void release() {
        MediaRecorder current = recorder;
        // Nulled before stopping, so the polling thread stops querying it; release runs even when
        // stop throws.
        recorder = null;
        try {
            current.stop();
        } catch (RuntimeException ignored) {
            // stop right after start throws; the file is then empty
        }
        current.release();
    }
}
