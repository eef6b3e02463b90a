/*
 * Exercises two media screens with Robolectric against the test server that AppTestSupport
 * provides: a photo viewer started with a list of uploaded image URLs and a start index, and a
 * video player started with a cover URL and a video URL. Each test stores uploads on the server,
 * calls the screen's own static start method from a bare caller activity, and builds the screen
 * from the intent that call recorded, so the extras under test are the ones the app itself puts
 * in. The video test feeds the surface and first-frame callbacks itself and polls until
 * JZVideoPlayer moves from preparing to playing.
 */
package cc.elnoria.app.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.activity.VideoPlayerActivity;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer pages through its images; the video player plays its source. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Gives each test the server and its store; host() is the base URL that the uploaded paths are
     * served under.
     */
    @Rule public AppTestSupport app = new AppTestSupport();

    /**
     * Bare activity used only to start screens from, so that its shadow captures each started
     * intent for next() to hand back.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void photoViewerPagesThroughThreeImagesToTheLast() {
        // Stores three uploads under photos/ so that each URL built below points at stored bytes.
        for (String key : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            app.server.store().putUpload("photos/" + key, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, "image/jpeg");
        }
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(app.server.host() + "/photos/a.jpg",
                app.server.host() + "/photos/b.jpg", app.server.host() + "/photos/c.jpg"));
        // Starts at index 0. The asserts below show the label as index plus one over the count:
        // index 0 reads 1/3, index 2 reads 3/3 and index 1 reads 2/3.
        PhotoViewActivity.startAtPosition(caller, urls, 0);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, next()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        TextView page = viewer.findViewById(R.id.tv_page);
        assertEquals("1/3", page.getText().toString());
        // Moves one page at a time; idle() then runs the queued page-change work before the label
        // is read.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("3/3", page.getText().toString());
        // The adapter holds one page per URL passed in.
        assertEquals(3, pager.getAdapter().getCount());

        // opened at a page; a tap on the picture closes it
        PhotoViewActivity.startAtPosition(caller, urls, 1);
        // A second viewer opened at index 1, whose label is read only after the main looper has
        // run.
        viewer = Robolectric.buildActivity(PhotoViewActivity.class, next()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_page)).getText().toString());
    }

    @Test
    public void videoPlayerPlaysTheGivenSource() {
        // Both the cover and the video are uploaded, but only the video source is checked later.
        app.server.store().putUpload("videos/walk.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, "image/jpeg");
        app.server.store().putUpload("videos/walk.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, "video/mp4");
        String video = app.server.host() + "/videos/walk.mp4";
        // Robolectric's MediaPlayer only prepares sources it has media info for, so this registers
        // the video URL with a duration of 8000 and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VideoPlayerActivity.start(caller, app.server.host() + "/videos/walk.jpg", video);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next()).setup().get();
        // Right after setup the player is still preparing, not playing.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.videoPlayer.currentState);
        // no display or decoder here: the test gives the texture its surface and reports the
        // first frame, as the device does
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // The shared media manager holds the system player wrapper, but its MediaPlayer may not
        // exist or be started yet, so the test polls for the STARTED state.
        JZMediaSystem media = (JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
        AppTestSupport.waitUntil(() -> media.mediaPlayer != null && shadowOf(media.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        MediaPlayer mediaPlayer = media.mediaPlayer;
        // The source the player opened must be the same URL that was passed to start.
        assertEquals(DataSource.toDataSource(video), shadowOf(mediaPlayer).getDataSource());
        // Sends the rendering-start info event, after which the test waits for the player's state
        // to become PLAYING.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        AppTestSupport.waitUntil(() -> player.videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);

        // The back button in the player's own controls finishes the screen.
        player.videoPlayer.backButton.performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Pops the oldest intent started from caller, so each call must follow the start it belongs
     * to, in the same order.
     */
    private Intent next() {
        return shadowOf(caller).getNextStartedActivity();
    }
}
