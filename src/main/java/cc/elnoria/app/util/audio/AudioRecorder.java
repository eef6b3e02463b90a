/*
 * Wraps one process-wide MediaRecorder behind synchronized methods that move it through the idle,
 * prepared and recording states. A caller either records in one step with startRecording, or calls
 * prepare (or prepareDefault) and later startPrepared. startRecording and prepare first call
 * stopRecording, so a new session releases the previous recorder before building its own. A
 * failure in prepare or start is logged, reported through the optional ErrorCallback, and leaves
 * the recorder released and null. getMaxAmplitude and progress read the live session, and
 * stopRecording returns its length in whole seconds.
 */
package cc.elnoria.app.util.audio;

import android.media.MediaRecorder;
import android.support.annotation.IntDef;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 录音器
 */
public final class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily, and JVM class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AudioRecorder INSTANCE = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /* 录音状态 */
    @IntDef({STATE_IDLE, STATE_PREPARED, STATE_RECORDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordState {
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 1;
    public static final int STATE_RECORDING = 2;

    public static final int ERROR_INTERNAL = 2;

    public interface ErrorCallback {
        void onError(int error);
    }

    /**
     * Set to RECORDING only after start() succeeds, and reset to IDLE by stopRecording.
     */
    @RecordState
    private int mState = STATE_IDLE;
    /**
     * Non-null from the moment a session is built until stopRecording or a setup failure nulls it.
     */
    private MediaRecorder recorder;

    /**
     * Wall-clock time at which start() succeeded; progress and stopRecording subtract it to get
     * elapsed seconds.
     */
    private long startTimeMillis = 0;
    private ErrorCallback errorListener;

    public static final int SAMPLE_RATE = 44100;
    /**
     * The bit rate reuses the sample-rate number, so default sessions encode at 44100 bits per
     * second.
     */
    public static final int ENCODING_BIT_RATE = SAMPLE_RATE;
    public static final int DEFAULT_SOURCE = MediaRecorder.AudioSource.MIC;
    public static final int DEFAULT_ENCODER = MediaRecorder.AudioEncoder.AAC;

    private static final int STOP_DELAY_MS = 300;

    private AudioRecorder() {
    }

    public void setErrorListener(ErrorCallback errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 获取录音音量
     */
    public synchronized int getMaxAmplitude() {
        // Outside recording the recorder may be null or not started, so 0 is returned instead of
        // querying it.
        if (mState != STATE_RECORDING) {
            return 0;
        }
        return recorder.getMaxAmplitude();
    }

    /**
     * 获取录音时长
     */
    public int progress() {
        // Truncated to whole seconds: 2999 ms since start gives 2, and any state other than
        // recording gives 0.
        int progress = 0;
        if (mState == STATE_RECORDING) {
            progress = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
        }
        return progress;
    }

    /**
     * 开始录音
     */
    @WorkerThread
    public synchronized boolean startRecording(int audioSource, int outputFormat, int audioEncoder, int sampleRate, int encodingBitRate, File file) {
        // reset
        stopRecording();

        // stopRecording above has already released any earlier recorder. The setters below follow
        // MediaRecorder's order: source, then format, then encoder and output file, all before
        // prepare().
        recorder = new MediaRecorder();

        // 必须在设置输出格式之前调用。
        recorder.setAudioSource(audioSource);

        // 必须在设置音频源之后、prepare() 之前调用。
        recorder.setOutputFormat(outputFormat);

        // 设置音频采样率
        recorder.setAudioSamplingRate(sampleRate);

        // 设置录音的编码比特率
        recorder.setAudioEncodingBitRate(encodingBitRate);

        // 必须在设置输出格式之后调用。
        recorder.setAudioEncoder(audioEncoder);

        recorder.setOutputFile(file.getAbsolutePath());

        //初始化录音
        try {
            // On failure the half-built recorder is reset, released and nulled, so the next call
            // starts clean; mState stays IDLE as stopRecording left it.
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "startRecord fail, prepare fail: " + e.getMessage());
            notifyError(ERROR_INTERNAL);
            recorder.reset();
            recorder.release();
            recorder = null;
            return false;
        }

        try {
            recorder.start();
        } catch (RuntimeException e) {
            Log.w(TAG, "startRecord fail, start fail: " + e.getMessage());
            notifyError(ERROR_INTERNAL);
            recorder.reset();
            recorder.release();
            recorder = null;
            return false;
        }

        // Taken only after start() succeeds, so setup time is not counted.
        startTimeMillis = System.currentTimeMillis();

        mState = STATE_RECORDING;
        return true;
    }

    /**
     * Same as prepare with 44100 Hz for both sample rate and bit rate.
     */
    @WorkerThread
    public synchronized boolean prepareDefault(int audioSource, int outputFormat, int audioEncoder, File file) {
        return prepare(audioSource, outputFormat, audioEncoder, SAMPLE_RATE, ENCODING_BIT_RATE, file);
    }

    /**
     * Configures the recorder exactly as startRecording does but stops before start(), leaving
     * state PREPARED for startPrepared.
     */
    @WorkerThread
    public synchronized boolean prepare(int audioSource, int outputFormat, int audioEncoder, int sampleRate, int encodingBitRate, File file) {
        // reset
        stopRecording();

        recorder = new MediaRecorder();

        // 必须在设置输出格式之前调用。
        recorder.setAudioSource(audioSource);

        // 必须在设置音频源之后、prepare() 之前调用。
        recorder.setOutputFormat(outputFormat);

        // 设置音频采样率
        recorder.setAudioSamplingRate(sampleRate);

        // 设置录音的编码比特率
        recorder.setAudioEncodingBitRate(encodingBitRate);

        // 必须在设置输出格式之后调用。
        recorder.setAudioEncoder(audioEncoder);

        recorder.setOutputFile(file.getAbsolutePath());

        //初始化录音
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.w(TAG, "startRecord fail, prepare fail: " + e.getMessage());
            notifyError(ERROR_INTERNAL);
            recorder.reset();
            recorder.release();
            recorder = null;
            return false;
        }

        mState = STATE_PREPARED;
        return true;
    }

    @WorkerThread
    public synchronized boolean startPrepared() {
        // Starts only a recorder left by a successful prepare; in any other state it reports error
        // code 3 and leaves the recorder untouched.
        if (recorder != null && mState == STATE_PREPARED) {
            try {
                recorder.start();
            } catch (RuntimeException e) {
                Log.w(TAG, "startRecord fail, start fail: " + e.getMessage());
                notifyError(ERROR_INTERNAL);
                recorder.reset();
                recorder.release();
                recorder = null;
                return false;
            }
            startTimeMillis = System.currentTimeMillis();
            mState = STATE_RECORDING;
            return true;
        } else {
            // 状态不对，无法开始录音
            notifyError(3);
            return false;
        }
    }

    /**
     * 停止录音
     */
    @WorkerThread
    public synchronized int stopRecording() {
        // With nothing to release, state is forced to IDLE and -1 is returned, so repeated calls
        // just return -1.
        if (this.recorder == null) {
            mState = STATE_IDLE;
            return -1;
        }

        // Stays -1 when the recorder was only prepared or when stop() throws.
        int ret = -1;
        if (mState == STATE_RECORDING) {
            try {
                // stop() 之前先延迟
                try {
                    // Sleeps while holding this object's monitor, so other synchronized calls wait
                    // 300 ms; on interrupt the flag is restored and stop proceeds at once.
                    Thread.sleep(STOP_DELAY_MS);
                } catch (InterruptedException e) {
                    Log.w(TAG, "stopRecord delay interrupted: " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
                // MediaRecorder.stop() throws RuntimeException when no valid audio was captured;
                // it is caught and the result stays -1.
                recorder.stop();
                // Includes the pre-stop delay: a stop called 4800 ms after start gives (4800 +
                // 300) / 1000 = 5.
                ret = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
            } catch (RuntimeException e) {
                Log.w(TAG, "stopRecord fail, stop fail(no audio data recorded): " + e.getMessage());
            }
        }

        try {
            // reset is attempted even after a failed stop, and release follows it.
            recorder.reset();
        } catch (RuntimeException e) {
            Log.w(TAG, "stopRecord fail, reset fail " + e.getMessage());
        }

        recorder.release();

        recorder = null;
        mState = STATE_IDLE;

        return ret;
    }

    /**
     * Runs the listener on the caller's thread; does nothing when no listener is set.
     */
    private void notifyError(int error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    @RecordState
    public int getState() {
        return mState;
    }

    /**
     * Changes only the flag, not the recorder, so later getMaxAmplitude and stopRecording act on
     * the flag as set here.
     */
    public void setState(@RecordState int state) {
        this.mState = state;
    }
}
