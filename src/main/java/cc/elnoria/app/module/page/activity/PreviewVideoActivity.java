/*
 * Shows a recorded video post for review before it is shared, and compresses the video in the
 * background when its size is above a threshold. startPreview packs the post, the mention codes
 * and the size text into an intent. initData reads them back, and initListeners fills the header,
 * caption, location and reference views, takes a frame for the player and wires the share menu
 * item. A worker thread and the main-thread handler share the compressing and pendingPublish
 * flags. A share tap during compression is only recorded, and the handler's success message swaps
 * the compressed file into the post. Publishing is then handed to PublishPostIntentService.
 */
package cc.elnoria.app.module.page.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReferResponse;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ThreadUtil;
import cc.elnoria.app.util.other.Logger2;

import cn.jzvd.JZVideoPlayerStandard;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iceteck.silicompressorr.videocompression.MediaController;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PreviewVideoActivity extends YPToolBarActivity {
    private static final String EXTRA_RESPONSE = "key_response";
    private static final String EXTRA_SIZE = "key_size";
    private static final String EXTRA_CODE_ATS = "key_codeAts";
    private ImageView moreButton;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView locationView;
    private TextView referView;
    private JZVideoPlayerStandard videoPlayer;
    private TextView tvTitle;
    private String mPath;
    private String fileName;
    private String moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes; only sizes strictly above this start compression, so
     * exactly 3,145,728 bytes is shared as is.
     */
    private long sizeLimit = 1024 * 1024 * 3;//压缩阈值,3M

    private String sizeText;//视频的大小
    /**
     * Set on the main thread before the worker starts and cleared by the handler; while true, the
     * share item defers publishing instead of starting it.
     */
    private Boolean compressing = false;
    /**
     * Records a share tap made during compression, so the handler's success message can show a
     * notice; it does not publish by itself.
     */
    private Boolean pendingPublish = false;
    private PostResponse postResponse;
    private String atCodes;

    /**
     * The size travels as text and is parsed later with Integer.parseInt, so it must be a plain
     * decimal byte count for compression to be considered.
     */
    public static void startPreview(Context context, PostResponse postResponse, String atCodes, String size) {
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        intent.putExtra(EXTRA_SIZE, size);
        intent.putExtra(EXTRA_RESPONSE, postResponse);
        intent.putExtra(EXTRA_CODE_ATS, atCodes);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithMenu(R.layout.activity_preview_vidio, R.string.preview_video, R.menu.toolbar_text_menu);
        // Retitles the generic text menu item from the toolbar menu to the share label; the click
        // handler is attached later in initListeners.
        getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.share));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            atCodes = intent.getStringExtra(EXTRA_CODE_ATS);
            sizeText = intent.getStringExtra(EXTRA_SIZE);
            postResponse = intent.getParcelableExtra(EXTRA_RESPONSE);

            // The post's video path is the local file that is previewed, probed for a frame and,
            // if large, compressed; for "/sdcard/DCIM/a.mp4" the split gives the file name
            // "a.mp4".
            mPath = postResponse.getPost_video();
            if (!TextUtils.isEmpty(mPath)) {
                String[] split = mPath.split("/");
                fileName = split[split.length - 1];
            }
        }
    }

    @Override
    protected void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        locationView = (TextView) findViewById(R.id.tv_location);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.ji_cao);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        referView = (TextView) findViewById(R.id.tv_choose_activity);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void initListeners() {
        // App-specific external movies directory, captured as final so the worker Runnable can
        // pass it to the converter as the output location.
        final File moviesDir = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        long size = 0;
        try {
            // A null, non-numeric or out-of-int-range size text throws NumberFormatException and
            // falls back to 0, which never exceeds the limit and so skips compression.
            size = Integer.parseInt(sizeText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            size = 0L;
        }
        //判断是否需要压缩
        if (sizeLimit < size) {
            // Raised here rather than inside the worker so that a share tap made before the thread
            // runs is already deferred.
            compressing = true;
            //压缩
            ThreadUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Output goes to the app-specific movies directory. When this returns false,
                    // a log line follows and the original file is kept for sharing.
                    if (MediaController.getInstance().convertVideo(mPath, moviesDir)) {
                        Logger2.e("TAG", "视频转换完成");
                        //转换完毕
                        String path = MediaController.cachedFile.getPath();
                        int  count = 1;
                        // With an empty path, each pass sleeps one second and posts a what=1 tick
                        // with the count, starting at "2秒". With a non-empty path it posts what=2,
                        // and the loop ends once the handler clears compressing.
                        while (compressing) {
                            if (path.equals("")) {
                                count++;
                                try {
                                    Thread.sleep(1000);
                                    Message obtain = handler.obtainMessage(1, count + "秒");
                                    handler.sendMessage(obtain);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();

                                }

                            } else {
                                Message obtain = handler.obtainMessage(2, "" + path);
                                handler.sendMessage(obtain);
                            }
                        }
                    } else {
                        Logger2.e("TAG", "视频转换正在进行");
                        // The flag is cleared on the main thread, where the share click reads it,
                        // so the next tap publishes the original file.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                compressing = false;
                            }
                        });
                    }
                }
            });
        }

        ImageLoader2.loadThumbnail(avatarView, AccountHelper.getUserAvatar());
        final String userNickname = AccountHelper.getUserNickname();
        nameView.setText(userNickname);

        String post_desc = postResponse.getPost_desc();
        List<MentionsResponse> mentions = postResponse.getMentions();
        // With a description, SpanUtils builds the caption from nickname, text, topics and
        // mentions; otherwise, with mention codes present, the caption is built by hand below;
        // otherwise only the nickname and a space.
        if (post_desc != null && !post_desc.equals("")) {
            SpannableStringBuilder spannableStringBuilder = SpanUtils.buildMentionText(this, userNickname, post_desc, postResponse.getTopics(), mentions, null);
            tvTitle.setText(spannableStringBuilder);

        } else if (atCodes != null && !atCodes.equals("")) {

            SpannableStringBuilder atSpan = new SpannableStringBuilder(userNickname);
            if (!ListUtils.isEmpty(mentions)) {
                if (!TextUtils.isEmpty(atSpan)) {
                    atSpan.append(" ");
                }
                for (int i = 0; i < mentions.size(); i++) {
                    MentionsResponse mention = mentions.get(i);
                    if (mention != null && !TextUtils.isEmpty(mention.getId())) {
                        // When a mention carries an id, its id and nickname are copied into the
                        // mention_user fields, which are what the caption reads next.
                        mention.setMention_user_id(mention.getId());
                        mention.setMention_user_nickname(mention.getNickname());
                    }
                    if (mention != null && !TextUtils.isEmpty(mention.getMention_user_nickname())) {
                        String mentionStr = "@" + StringUtils.truncateDefault(mention.getMention_user_nickname());
                        atSpan.append(mentionStr);

                        //染色
                        int end = atSpan.length();
                        // Colors exactly the mention just appended: for nickname "Ann" and mention
                        // "Bo", the text is "Ann @Bo", length 7, so the span covers 4 to 7.
                        int start = end - mentionStr.length();
                        int color = ContextCompat.getColor(AppContext.getContext(), R.color.color_004386);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        atSpan.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Separators go only between mentions, so no space follows the last list
                        // entry.
                        if (i != mentions.size() - 1) {
                            atSpan.append(" ");
                        }
                    }
                }
            }
            tvTitle.setText(atSpan);

        } else {
            tvTitle.setText(userNickname + " ");
        }

        String location = postResponse.getPost_locality().getPost_location();
        if (location != null && !location.equals("")) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(location);
        } else {
            locationView.setVisibility(View.GONE);
        }

        ReferResponse referResponse = postResponse.getPost_refer();
        // The reference line is shown only when the post has a reference with a non-empty title.
        if (referResponse != null && !TextUtils.isEmpty(referResponse.getTitle())) {
            referView.setText(referResponse.getTitle());
            referView.setVisibility(View.VISIBLE);
        } else {
            referView.setVisibility(View.GONE);
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(mPath);
        // The time is in microseconds, so 1 asks for the sync frame closest to the very start of
        // the video; it serves as the cover image and as the source of the dimensions.
        Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            // The retriever is released right after the single frame is taken, since nothing else
            // reads from it.
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Dimensions are stored as "width,height", for example "1920,1080", in the post's
        // images-size field, so the published post carries them.
        String videoSize = width + "," + height;
        postResponse.setPost_images_size(videoSize);
        //绑定视频资源->JzVideoPlayer组件
        PostViewHelper.bindPreviewVideo(videoPlayer, mPath, videoSize,bitmap);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // While compression runs, the tap only sets pendingPublish and shows a toast; the
                // user must tap again after the success message to publish the compressed file.
                if (compressing) {
                    //还在压缩中
                    pendingPublish = true;
                    showToastSingle("视频有点大...正在努力压缩中，稍等一下哦");
                } else {
                    //发布
                    PublishPostIntentService.startPublish(PreviewVideoActivity.this, postResponse);
                    EventPoster.postPositionEvent(0);
                    MainActivity.startActivity(PreviewVideoActivity.this);
                }
                return false;
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees every JZ player when the screen leaves the foreground, so playback does
        // not continue behind other screens.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread, which is where flag changes and post updates are applied.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // super runs any posted Runnable or handleMessage first; posted Runnables carry what 0
            // and match no case below.
            super.dispatchMessage(msg);
            String obj;
            switch (msg.what) {
                case 1:

                    // A tick keeps the flag raised and shows the elapsed seconds as a toast.
                    compressing = true;
                    obj = (String) msg.obj;
                    showToastSingle("" + obj);
                    break;
                case 2:
                    compressing = false;
                    if (pendingPublish) {
                        pendingPublish = false;
                        showToastSingle("恭喜恭喜，视频已经压缩成功啦，上传吧！");
                    }
                    obj = (String) msg.obj;

                    // Swaps the compressed file's path into the post, so a later share tap
                    // publishes the smaller file.
                    postResponse.setPost_video(obj);
                    break;
            }
        }
    };


}
