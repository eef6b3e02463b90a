/*
 * Plays one video full screen, showing the preview image as its thumbnail until playback starts.
 * Playback begins as soon as the listeners are set up. The close button finishes the activity, and
 * pausing releases every player. The back key goes to the player first.
 */
package cc.elnoria.app.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.JZVideoPlayerStandardWith;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class VideoPlayerActivity extends YPActivity {

    private static final String PREVIEW_URL_KEY = "key_preview_url";
    private static final String VIDEO_URL_KEY = "key_video_url";

    public JZVideoPlayerStandardWith videoPlayer;
    public String previewUrl;
    public String videoUrl;

    /**
     * Both URLs are read back unchanged in initData.
     */
    public static void start(Context context, String previewUrl, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(PREVIEW_URL_KEY, previewUrl);
        intent.putExtra(VIDEO_URL_KEY, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // Full screen is set before the layout is inflated.
        ScreenUtils.setFullScreen(this, true);
        setContentView(R.layout.activity_video_player);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        previewUrl = getIntent().getStringExtra(PREVIEW_URL_KEY);
        videoUrl = getIntent().getStringExtra(VIDEO_URL_KEY);
    }

    @Override
    protected void initViews() {
        videoPlayer = (JZVideoPlayerStandardWith) findViewById(R.id.jz_video);
    }

    @Override
    protected void initListeners() {
        // Sets the stream with an empty title; the thumbnail is loaded separately into the
        // player's thumbImageView.
        videoPlayer.setUp(videoUrl, 2, "");
        Glide.with(this).load(previewUrl).into(videoPlayer.thumbImageView);
        videoPlayer.startVideo();
        // The player's back button is reused as a visible close icon that finishes the activity.
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        videoPlayer.backButton.setImageResource(R.drawable.svg_ic_close);
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback when the screen is left, rather than
        // letting it run in the background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressedSupport() {
        // When the player handles the back key itself, the activity stays open.
        if (JZVideoPlayer.backPress()){
            return;
        }
        super.onBackPressedSupport();
    }
}
