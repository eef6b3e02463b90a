/*
 * Plays a chat row's voice file with MediaPlayer when the row is clicked. Playback state is shared
 * across all rows through the static isPlaying, currentListener and currentMsgId fields, so a
 * click first stops whatever voice is running. onClick then calls playVoice for a sent message, or
 * for a received one whose status is success and whose file exists. playVoice picks the audio
 * route, prepares and starts the player, and animates the row icon. stopPlayback is reached by a
 * second click or by playback completion; it releases the player, clears the shared state and
 * refreshes the adapter so the rows redraw.
 */
package cc.elnoria.app.module.chat.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.ChatManager;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.util.other.Logger2;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

import java.io.File;

/**
 * plays the voice message of a chat row when it is clicked
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {
    ChatMessage chatMessage;
    ImageView iconView;
    Context context;
    private RecyclerView.Adapter adapter;
    private static final String TAG = "VoicePlayClickListener";
    MediaPlayer mediaPlayer = null;
    /**
     * Static, so every row's listener sees the same playback state. onClick reads it to stop the
     * running voice before starting another one.
     */
    public static boolean isPlaying = false;
    public static EaseChatRowVoicePlayClickListener currentListener = null;
    private AnimationDrawable animationDrawable = null;
    /**
     * ID of the message being played. onClick compares it with its own message, so a click on the
     * playing row only stops it instead of restarting it.
     */
    public static String currentMsgId = null;
    private EMMessage.ChatType chatType;
    private int position;

    public EaseChatRowVoicePlayClickListener(ChatMessage chatMessage, ImageView v, RecyclerView.Adapter adapter, Context context, int position) {
        this.chatMessage = chatMessage;
        this.adapter = adapter;
        iconView = v;
        this.context = context;
        this.position = position;
    }

    public void stopPlayback() {
        animationDrawable.stop();
        // When called from the completion callback, the player is already released and nulled, so
        // this block is skipped and release does not run twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        currentMsgId = null;
        // Rebinding all rows resets the icon that updateVoiceIcon had animated.
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns before any shared state changes, so isPlaying stays as it was.
        if (!new File(filePath).exists()) {
            return;
        }
        currentMsgId = chatMessage.getMsgId();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // With the filter's notification flag on, sound goes to the loudspeaker on the ring
        // stream. Otherwise speakerphone is turned off and in-call mode routes it to the
        // voice-call stream.
        if (ChatManager.getInstance().getMessageFilter().isNotificationEnabled()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayback();
                }

            });
            // Shared state is set only after prepare succeeded. A failure in setDataSource or
            // prepare lands in the catch, which releases the player and clears the currentMsgId
            // set above.
            isPlaying = true;
            currentListener = this;
            mediaPlayer.start();
            updateVoiceIcon();
        } catch (Exception e) {
            EMLog.e(TAG, "play voice failed: " + e.getMessage());
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            currentMsgId = null;
        }
    }

    private void updateVoiceIcon() {
        // The read-status string decides direction here: "msg_direct_receive" picks the incoming
        // icon and any other value picks the outgoing one. Both drawables must be
        // AnimationDrawable or the cast below fails.
        if (chatMessage.getReadStatus().equals("msg_direct_receive")) {
            iconView.setImageResource(R.drawable.voice_from_icon);

        } else {
            iconView.setImageResource(R.drawable.voice_to_icon);

        }
        animationDrawable = (AnimationDrawable) iconView.getDrawable();
        animationDrawable.start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Logger2.e(TAG, "onClick");
        String st2 = context.getResources().getString(R.string.Is_download_voice_click_later);
        // Example: while voice A plays, a click on A stops it and returns. A click on B makes A's
        // listener stop, then B plays.
        if (isPlaying) {
            if (currentMsgId != null && currentMsgId.equals(chatMessage.getMsgId())) {
                currentListener.stopPlayback();
                return;
            }
            currentListener.stopPlayback();

        }

        if (chatMessage.getReadStatus().equals("msg_direct_send")) {
            playVoice(chatMessage.getLocalUrl());

        } else {
            if (chatMessage.getStatus().equals("msg_status_success")) {
                File file = new File(chatMessage.getLocalUrl());
                if (file.exists() && file.isFile())
                    playVoice(chatMessage.getLocalUrl());
                else
                    EMLog.e(TAG, "file not exist");

            } else if (chatMessage.getStatus().equals("msg_status_in_progress")) {

                // An in-progress message only shows the toast. A failed one also shows it and then
                // refreshes the list from onPostExecute, which runs on the UI thread.
                ToastUtils.show(st2);
            } else if (chatMessage.getStatus().equals("msg_status_fail")) {

                ToastUtils.show(st2);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        adapter.notifyDataSetChanged();
                    }
                }.execute();

            }

        }
    }
}
