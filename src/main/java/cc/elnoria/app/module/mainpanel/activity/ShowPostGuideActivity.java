/*
 * Shows a guide screen that plays a fixed demo video and offers three controls: a like icon that
 * toggles a local flag and swaps its image, a dismiss icon that closes the screen, and a send
 * label that opens the post-creation screen and then closes this one. initListeners uses the views
 * found in initViews, so initViews must have run first. initViews in turn needs the layout that
 * parseArguments sets.
 */
package cc.elnoria.app.module.mainpanel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.module.page.activity.CreatePostActivity;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;

import cn.jzvd.JZVideoPlayerStandard;

public class ShowPostGuideActivity extends YPActivity {

    private JZVideoPlayerStandard videoPlayer;
    /**
     * The address of the demo video. It is handed to bindPostVideo together with the size string
     * "1280,720".
     */
    private String IMAGEURL = "https://cdn.example/%E5%AE%A3%E4%BC%A02.mp4";
    private TextView sendText;
    /**
     * Like state kept only in this screen. The like listener flips it on every tap, and this class
     * sends it nowhere.
     */
    private boolean like = false;
    private ImageView likeIcon;
    private ImageView nextSendIcon;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ShowPostGuideActivity.class));
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout is set here, so the findViewById calls in initViews find their views only if
        // parseArguments runs before them.
        setContentView(R.layout.activity_show_post_guide);
    }

    @Override
    protected void initViews() {
        nextSendIcon = (ImageView) findViewById(R.id.iv_next_send);
        sendText = (TextView) findViewById(R.id.tv_send);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.video_player);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * This screen starts no requests, so it supplies no subscription.
     */
    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void initListeners() {
        // The video is bound here rather than in initViews, and this needs videoPlayer to be
        // non-null already.
        PostViewHelper.bindPostVideo(videoPlayer, IMAGEURL, "1280,720");
        nextSendIcon.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        likeIcon.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The flag still holds the state from before this tap. From false, one tap shows
                // the liked icon, plays the grow-shrink animation and sets the flag to true. A
                // second tap shows the unliked icon with no animation and sets it back to false.
                if (like){
                    likeIcon.setImageResource(R.drawable.svg_ic_post_un_like);
                }else {
                    likeIcon.setImageResource(R.drawable.svg_ic_post_like);
                    Animation mAnimation = AnimationUtils.loadAnimation(ShowPostGuideActivity.this, R.anim.act_big_small);
                    likeIcon.setAnimation(mAnimation);
                    mAnimation.start();
                }
                like = !like;
            }
        });
        sendText.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The post screen is started before finish(), so this guide is no longer on the
                // back stack when the user leaves the post screen.
                CreatePostActivity.startActivity(ShowPostGuideActivity.this);
                finish();
            }
        });
    }
}
