/*
 * Gathers the caption, location, topics, mentions and linked activity for a new post, then either
 * hands an image post to PublishPostIntentService and opens MainActivity, or sends a video post on
 * to PreviewVideoActivity. Image or video mode comes from the static flag set by start() or from
 * the presence of the path extra. initListeners reads isImagePost, the paths and the views, so it
 * depends on parseArguments, initData and initViews having run first. Topics are kept as start
 * offsets and lengths into the caption; a text watcher keeps them in step with edits, and any that
 * no longer match the text are dropped before publishing.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.logic.json.PostLocalityResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.PostTopicResponse;
import cc.elnoria.app.logic.json.ReferResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.homepage.activity.AllActivityActivity;
import cc.elnoria.app.module.homepage.activity.TopicSpans;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.BitmapUtils;
import cc.elnoria.app.util.other.KeyboardHeightWatcher;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖描述信息
 */
public class CreateNewPostDescriptionActivity extends YPToolBarActivity {

    /**
     * Used only to delay showing the keyboard after the topic chooser returns.
     */
    protected SafeHandler handler = new SafeHandler();
    private static final String KEY_PATH = "key_path";
    private static final String KEY_SIZE = "key_size";
    /**
     * Request codes let onActivityResult tell apart results from the location, topic, mention and
     * activity choosers.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_TOPIC = 2;
    private static final int REQUEST_AT = 3;
    private static final int REQUEST_ACTIVITY = 4;
    /**
     * Typing this as a single character opens the topic chooser, and insertTopic replaces a "#"
     * just before the cursor with a space.
     */
    private static final String TOPIC_PREFIX = "#";

    /**
     * Row of quick-insert strings shown above the keyboard; filled in initData and bound in
     * initListeners.
     */
    private List<String> emojis = new ArrayList<>();


    /**
     * Each topic records its start offset and length in the caption; the text watcher shifts or
     * removes entries as the text changes.
     */
    private ArrayList<PostTopicResponse> topics = new ArrayList<>();
    /**
     * Cursor position captured in beforeTextChanged; afterTextChanged uses it to decide which
     * topics lie after the edit and must shift.
     */
    private int selectionStart = 0;

    /**
     * Replaced as a whole each time the mention chooser returns.
     */
    private ArrayList<MentionsResponse> mentions = new ArrayList<>();

    /**
     * Defaults to an empty object, is replaced by the user's current space in initListeners or by
     * the location chooser, and is attached to the post whenever it is non-null.
     */
    private PostLocalityResponse locality = new PostLocalityResponse();

    /**
     * Set to null when the user confirms removing the linked activity, and then left off the post.
     */
    private ReferResponse refer = new ReferResponse();
    private ArrayList<String> imagePaths;
    private String imageSize;
    /**
     * This is static, so it is shared across instances. start() sets it before launching to select
     * image mode. A launch with neither this flag nor the image path extra is treated as a video
     * post. It is read in parseArguments/initData and reset in onPause/onDestroy.
     */
    private static boolean flag = false;
    /**
     * Video mode only: these come from the "mId", "mPath", "mSize" and "mDuration" extras in
     * initData.
     */
    private String mPath;
    private String mId;
    private String videoSize;
    private String videoDuration;
    /**
     * Frame taken near the start of the video, scaled to 80x80 for the thumbnail.
     */
    private Bitmap frameBitmap;
    private boolean isImagePost = false;
    private RecyclerView emojiRecycler;
    private EmojiAdapter emojiAdapter;
    private RelativeLayout atLayout;

    /**
     * Picks the mode and sets the toolbar action title: "share" for images, which publish
     * directly, and "next step" for video, which goes to a preview.
     */
    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithMenu(R.layout.activity_create_new_post_description, R.string.new_post, R.menu.toolbar_text_menu);
        if (flag || getIntent().hasExtra(KEY_PATH)) {
            isImagePost = true;
            getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.share));
        } else {
            isImagePost = false;
            getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.next_step));
        }

    }

    /**
     * Sets the shared flag before launching so the new screen opens in image mode.
     */
    public static void start(Context act, ArrayList<String> paths, String imageSize) {
        flag = true;
        Intent intent = new Intent(act, CreateNewPostDescriptionActivity.class);
        intent.putStringArrayListExtra(KEY_PATH, paths);
        intent.putExtra(KEY_SIZE, imageSize);
        act.startActivity(intent);
    }

    /**
     * Also carries a topic, which initListeners inserts into the caption on open.
     */
    public static void start(Context act, ArrayList<String> paths, String imageSize, PostTopicResponse postTopicResponse) {
        flag = true;
        Intent intent = new Intent(act, CreateNewPostDescriptionActivity.class);
        intent.putStringArrayListExtra(KEY_PATH, paths);
        intent.putExtra(KEY_SIZE, imageSize);
        intent.putExtra("key_post_topic", postTopicResponse);
        act.startActivity(intent);
    }

    /**
     * Image mode reads the path list and size; any other launch reads the video extras from the
     * intent bundle.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (flag || getIntent().hasExtra(KEY_PATH)) {
            imagePaths = getIntent().getStringArrayListExtra(KEY_PATH);
            imageSize = getIntent().getStringExtra(KEY_SIZE);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                mId = bundle.getString("mId");
                mPath = bundle.getString("mPath");
                videoSize = bundle.getString("mSize");
                videoDuration = bundle.getString("mDuration");
            }
        }
        //默认emoji
        emojis.add("#");
        emojis.add("\uD83E\uDD5F");
        emojis.add("\u26c4\ufe0f");
        emojis.add("\u2744\ufe0f\ufe0f");
        emojis.add("\uD83C\uDF39");
        emojis.add("\uD83D\uDE02");

        emojis.add("\uD83D\uDE0D");
        emojis.add("\uD83D\uDE0a");
        emojis.add("\uD83E\uDD23");
        emojis.add("\uD83D\uDE1C");

        emojis.add("\uD83D\uDE06");
        emojis.add("\uD83E\uDD14");
        emojis.add("\uD83D\uDE33");
        emojis.add("\uD83E\uDD17");

        emojis.add("\uD83D\uDC95");
        emojis.add("\uD83E\uDD19");
        emojis.add("\uD83D\uDC4f");
        emojis.add("\uD83D\uDE21");
        emojis.add("\uD83E\uDD40");
    }

    /**
     * Resets the shared flag so a later launch that does not go through start(), such as a video
     * post, is not taken for image mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        flag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
    }

    private EditText descriptionEdit;
    private FrameLayout locationLayout;
    private FrameLayout topicLayout, topicHintLayout, activityLayout;
    private TextView locationText, topicNumText;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView imageView;
    private ImageView singleImageView;
    private TextView atShowText;
    private TextView activityText;

    @Override
    protected void initViews() {
        avatarView = findViewById(R.id.iv_avatar);
        descriptionEdit = findViewById(R.id.et_description);
        imageView = findViewById(R.id.iv_image);
        singleImageView = findViewById(R.id.iv_image2);

        locationLayout = findViewById(R.id.ll_location);
        topicLayout = findViewById(R.id.ll_topic);
        topicHintLayout = findViewById(R.id.ll_topic_hint);
        activityLayout = findViewById(R.id.fl_activity);
        locationText = findViewById(R.id.tv_location);
        topicNumText = findViewById(R.id.tv_topic_num);
        emojiRecycler = findViewById(R.id.emoji_recycle_View);
        atLayout = findViewById(R.id.rl_at);
        atShowText = findViewById(R.id.tv_at_show);
        activityText = findViewById(R.id.tv_choose_activity);
    }

    private long lastClickTime = 0;
    private String mentionsText = "";

    @Override
    protected void initListeners() {

        // This runs before the text watcher is attached, so inserting this topic does not go
        // through onTextChanged or the offset shifting.
        PostTopicResponse postTopicResponse = getIntent().getParcelableExtra("key_post_topic");
        if (postTopicResponse != null) {
            insertTopic(postTopicResponse);
        }
        // The default location is shown as "city·complex" and is used only when the user has a
        // current space with a non-empty complex name.
        if (AccountHelper.getUserCurrentSpace() != null && !TextUtils.isEmpty(AccountHelper.getUserCurrentSpace().getComplexName())) {
            locality = new PostLocalityResponse("", "", AccountHelper.getUserCurrentSpace().getComplexCityName() + "·" + AccountHelper.getUserCurrentSpace().getComplexName(), AccountHelper.getCurrentComplexId());
            locationText.setText(locality.getPost_location());
        }


        emojiAdapter = new EmojiAdapter();
        // Header and footer spacer views of 3dp and 5dp pad the emoji row horizontally.
        LinearLayout emptyView_h = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(3), LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyView_h.setLayoutParams(lp);
        emojiAdapter.addHeaderView(emptyView_h, -1, LinearLayout.HORIZONTAL);
        LinearLayout emptyView_f = new LinearLayout(this);
        LinearLayout.LayoutParams lpf = new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(5), LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyView_f.setLayoutParams(lpf);
        emojiAdapter.addFooterView(emptyView_f, -1, LinearLayout.HORIZONTAL);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojiRecycler.setLayoutManager(linearLayoutManager);
        emojiRecycler.setAdapter(emojiAdapter);

        emojiAdapter.setNewData(emojis);

        ImageLoader2.loadThumbnail(avatarView, AccountHelper.getUserAvatar());
        // An image post shows a square thumbnail of its first path; a video post shows a frame
        // drawn from the file instead.
        if (isImagePost) {
            if (!ListUtils.isEmpty(imagePaths)) {
                imageView.setVisibility(View.VISIBLE);
                singleImageView.setVisibility(View.GONE);
                ImageLoader2.loadSquareThumbnail(imageView, imagePaths.get(0));
            }
        } else {
            if (mPath != null) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(mPath);
                    // getFrameAtTime takes microseconds, so this asks for the sync frame closest
                    // to 1 µs, which is effectively the first key frame.
                    frameBitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    // The retriever is released in finally so it is freed even when reading the
                    // source fails, and any error from release is ignored.
                    try {
                        mmr.release();
                    } catch (Exception ignored) {
                    }
                }
                imageView.setVisibility(View.GONE);
                singleImageView.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapUtils.scaleBitmap(frameBitmap, 80, 80);
                singleImageView.setImageBitmap(bitmap);
            }
        }

        // Opens the full preview at the first image; does nothing for a video post, since
        // imagePaths is then empty.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(imagePaths)) {
                    PhotoViewActivity.startAtPosition(CreateNewPostDescriptionActivity.this, imagePaths, 0);
                }
            }
        });
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLocationActivity.start(CreateNewPostDescriptionActivity.this, REQUEST_LOCATION);
            }
        });

        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllActivityActivity.startForResult(CreateNewPostDescriptionActivity.this, REQUEST_ACTIVITY);

            }
        });

        // Inserts "#" at the cursor, which onTextChanged sees as a one-character insertion and so
        // opens the topic chooser.
        topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable s = descriptionEdit.getEditableText();
                int start = descriptionEdit.getSelectionStart();
                s.replace(start, start, TOPIC_PREFIX);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                long cuClickTime = System.currentTimeMillis();
                // Throttles the action to one run per second; for example, a click at 5000 ms
                // after one at 4500 ms is ignored and leaves lastClickTime unchanged.
                if (cuClickTime - lastClickTime > 1000) {
                    lastClickTime = cuClickTime;
                    PostResponse postResponse = new PostResponse();
                    // Trailing whitespace is stripped, and an empty result leaves the description
                    // unset.
                    String desc = trimTrailingWhitespace(descriptionEdit.getText().toString());
                    if (!TextUtils.isEmpty(desc)) {
                        postResponse.setPost_desc(desc);
                    }
                    if (locality != null) {
                        postResponse.setPost_locality(locality);
                    }
                    if (refer != null) {
                        postResponse.setPost_refer(refer);
                    }
                    if (!ListUtils.isEmpty(mentions)) {

                        postResponse.setMentions(mentions);
                    }
                    //删除多余的话题数据
                    if (!ListUtils.isEmpty(topics)) {
                        // Walking backwards lets remove(i) run without skipping entries. A topic
                        // is kept only if the caption text at its recorded start and length equals
                        // its content; an out-of-range offset throws and also drops it.
                        for (int i = topics.size() - 1; i >= 0; i--) {
                            String s = descriptionEdit.getText().toString();
                            PostTopicResponse postTopicResponse = topics.get(i);
                            if (s.contains(postTopicResponse.getTopic_content())) {
                                try {
                                    String postTopicContent = s.substring(postTopicResponse.getStart(), postTopicResponse.getStart() + postTopicResponse.getLength());
                                    if (!postTopicContent.equals(postTopicResponse.getTopic_content())) {
                                        topics.remove(i);
                                    }
                                } catch (Exception e) {
                                    topics.remove(i);
                                }
                            } else {
                                topics.remove(i);
                            }
                        }
                    }
                    if (!ListUtils.isEmpty(topics)) {
                        postResponse.setTopics(topics);
                    }
                    // Image posts are published from here through the service, followed by
                    // position event 0 and a return to MainActivity; video posts pass the mention
                    // text and size on to the preview screen.
                    if (isImagePost) {
                        postResponse.setPost_images(imagePaths);
                        postResponse.setPost_type("image");
                        postResponse.setPost_images_size(imageSize);

                        PublishPostIntentService.startPublish(CreateNewPostDescriptionActivity.this, postResponse);
                        EventPoster.postPositionEvent(0);
                        MainActivity.startActivity(CreateNewPostDescriptionActivity.this);
                    } else {
                        postResponse.setPost_type("video");
                        postResponse.setPost_video(mPath);
                        PreviewVideoActivity.startPreview(CreateNewPostDescriptionActivity.this, postResponse, mentionsText, videoSize);
                    }
                }

                // Returns false in both modes, including when the throttle skipped the click.
                return false;
            }
        });

        // The emoji row is visible only while the soft keyboard is shown.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                emojiRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                emojiRecycler.setVisibility(View.GONE);
            }
        });

        // Inserts the tapped string at the cursor; an empty item inserts nothing.
        emojiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = (String) adapter.getItem(position);
                Editable s = descriptionEdit.getEditableText();
                int start = descriptionEdit.getSelectionStart();
                if (!TextUtils.isEmpty(item)) {
                    s.replace(start, start, item);
                }

            }
        });
        // A one-element array lets the anonymous watcher update the caption length it captured
        // before each change.
        final int[] length = {0};
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                selectionStart = descriptionEdit.getSelectionStart();
                length[0] = descriptionEdit.getText().length();

                Logger2.e("TAGch", " length[0]       " + length[0]);
                Logger2.e("TAGch", " selectionStart  " + selectionStart);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A deletion whose start and removed count exactly match a topic's span drops that
                // topic. Otherwise the edit is checked for a typed "#". The hint is refreshed
                // either way, which also clears all topics if the caption became empty.
                if (before > 0 && !ListUtils.isEmpty(topics)) {
                    for (int i = 0; i < topics.size(); i++) {
                        PostTopicResponse postTopicResponse = topics.get(i);
                        if (postTopicResponse.getStart() == start && before == postTopicResponse.getLength()) {
                            topics.remove(i);
                        }
                    }
                } else {
                    onHashTyped(s, start, count);
                }
                refreshTopicHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

                int end = descriptionEdit.getSelectionStart();
                String endString = descriptionEdit.getText().toString();
                // Net change in length: typing two characters gives +2, deleting three gives -3.
                int change = endString.length() - length[0];
                for (int i = topics.size() - 1; i >= 0; i--) {
                    PostTopicResponse postTopicResponse = topics.get(i);
                    Logger2.e("TAGlist", "chooseTopic   " + i + "   " + postTopicResponse.getStart() + "   " + postTopicResponse.getTopic_content());
                }

                Logger2.e("TAGch", "afterTextChanged  change          " + change);
                Logger2.e("TAGch", "afterTextChanged  endString       " + endString);
                Logger2.e("TAGch", "afterTextChanged   end            " + end);
                // Edits at the very end of the old text cannot move any topic, so shifting runs
                // only when the length changed and the cursor was not at the end.
                if (change != 0 && length[0] != selectionStart) {

                    for (int i = topics.size() - 1; i >= 0; i--) {
                        PostTopicResponse postTopicResponse = topics.get(i);
                        // Topics starting at or after the old cursor move by the change. For
                        // example, start 10 with the cursor at 4 and "ab" inserted becomes 12; a
                        // start pushed below 0 removes the topic.
                        if (postTopicResponse.getStart() + 1 > selectionStart) {

                            PostTopicResponse postTopicResponse1 = postTopicResponse;
                            int t = change + postTopicResponse.getStart();
                            postTopicResponse1.setStart(t);

                            if (t < 0) {
                                topics.remove(i);
                            } else {
                                topics.set(i, postTopicResponse1);
                            }

                        }
                    }

                }


                for (int i = topics.size() - 1; i >= 0; i--) {
                    PostTopicResponse postTopicResponse = topics.get(i);
                    Logger2.e("TAGlist", "chooseTopic   " + i + "   " + postTopicResponse.getStart() + "   " + postTopicResponse.getTopic_content());
                }
                refreshTopicHint();
            }
        });
        atLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passes the current mentions so the chooser can open with them already selected.
                ChooseAtMemberActivity.start(CreateNewPostDescriptionActivity.this, mentions, REQUEST_AT);
            }
        });
        activityText.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // After confirmation, the linked activity is cleared and its label hidden, so the
                // post is sent without a refer.
                DialogUtils.showPromptDialog(CreateNewPostDescriptionActivity.this, "是否删除该关联活动?", true, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int position) {
                        refer = null;
                        activityText.setVisibility(View.GONE);
                        dialog.dismiss();

                    }
                });

            }
        });
    }



    /**
     * Shows how many topics are chosen. If the list or the caption is empty, it hides the hint and
     * empties the list, so clearing the caption drops every topic.
     */
    private void refreshTopicHint() {
        if (!ListUtils.isEmpty(topics) && !TextUtils.isEmpty(descriptionEdit.getText())) {
            topicHintLayout.setVisibility(View.VISIBLE);
            topicNumText.setText(String.format("已选择 %d个话题", topics.size()));
        } else {
            topicHintLayout.setVisibility(View.GONE);
            topics.clear();
        }

    }


    /**
     * Strips every trailing character whose code is at or below space, which includes control
     * characters such as newlines. "hi \n" has length 4, shrinks to 2 and returns "hi"; an
     * all-whitespace string returns ""; the same instance is returned when nothing is stripped.
     */
    public String trimTrailingWhitespace(String source) {
        int length = source.length();

        // strip trailing characters up to and including the space character
        while (length > 0 && source.charAt(length - 1) <= ' ') {
            length--;
        }


        return length < source.length() ? source.substring(0, length) : source;
    }

    // opens the topic chooser when a single "#" is typed
    private void onHashTyped(CharSequence s, int start, int count) {
        // Only a one-character insertion counts, so pasting text that contains "#" does not open
        // the chooser; the cursor position, now after the "#", is passed along.
        if (count == 1 && TOPIC_PREFIX.equals(String.valueOf(s.charAt(start)))) {
            ChooseTopicActivity.start(CreateNewPostDescriptionActivity.this, descriptionEdit.getSelectionStart(), REQUEST_TOPIC);
        }
    }

    protected void insertTopic(PostTopicResponse postTopicResponse) {
        String s = descriptionEdit.getText().toString();
        SpannableStringBuilder ss1 = TopicSpans.buildSpannable(this, postTopicResponse.getTopic_content());
        Editable e = descriptionEdit.getEditableText();
        int start = descriptionEdit.getSelectionStart();
        if (!TextUtils.isEmpty(s)) {
            // The start > 0 check keeps charAt in range. Replacing the "#" with a single space
            // keeps the length unchanged, so afterTextChanged shifts no topics for that step.
            if (start > 0 && String.valueOf(s.charAt(start - 1)).equals(TOPIC_PREFIX)) {
                e.replace(start - 1, start, " ");
                e.replace(start, start, ss1); // replace # with a space, then insert the topic
            } else {
                e.replace(start, start, ss1);
            }
        } else {
            e.replace(start, start, ss1);
        }
        // The topic is added only after its text is inserted, so the watcher's shift moves only
        // the topics already in the list and not this new one.
        topics.add(postTopicResponse);
        refreshTopicHint();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled chooser leaves the current state
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ACTIVITY) {
            // A missing or untitled activity hides the label; a null refer is then left off the
            // post.
            refer = data.getParcelableExtra("key_choose_activity");

            if (refer != null && !TextUtils.isEmpty(refer.getTitle())) {

                activityText.setText(refer.getTitle());
                activityText.setVisibility(View.VISIBLE);
            } else {
                activityText.setVisibility(View.GONE);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_LOCATION) {
            locality = data.getParcelableExtra("key_location");
            Logger2.e(locality.getPost_location());
            locationText.setText(locality.getPost_location());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TOPIC) {
            ArrayList<PostTopicResponse> result = data.getParcelableArrayListExtra("key_topic");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(descriptionEdit);

                }
            }, 100);
            // Each returned topic is inserted in order at the current cursor; the keyboard is
            // shown 100 ms later through the handler.
            if (!ListUtils.isEmpty(result)) {
                for (int i = 0; i < result.size(); i++) {

                    PostTopicResponse postTopicResponse = result.get(i);
                    insertTopic(postTopicResponse);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_AT) {
            // Mentions are cleared first, so an empty result removes every earlier mention and
            // hides the "@" line.
            mentions.clear();
            ArrayList<MentionsResponse> result = data.getParcelableArrayListExtra("key_choose_at");
            if (ListUtils.isEmpty(result)) {
                atShowText.setVisibility(View.GONE);
                mentionsText = "";

            } else {
                mentions.addAll(result);
                atShowText.setVisibility(View.VISIBLE);
                StringBuilder text = new StringBuilder();
                // Builds one "@name" run per mention with no separator, for example "@amy@bob",
                // with each nickname shortened by StringUtils.truncateDefault.
                for (int i = 0; i < mentions.size(); i++) {
                    text.append("@");
                    text.append(StringUtils.truncateDefault(mentions.get(i).getMention_user_nickname()));
                }
                atShowText.setText(text);
                // This "@name" string is passed to the video preview. It is emptied when the
                // result is empty.
                mentionsText = new String(text);
            }
        }

    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    /**
     * Binds each string to tv_emoji in the item_emoji_choose layout; the click handling is set in
     * initListeners.
     */
    private class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


        public EmojiAdapter() {
            super(R.layout.item_emoji_choose);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindEmoji(helper, item);

        }

        protected void bindEmoji(BaseViewHolder holder, String emoji) {
            holder.setText(R.id.tv_emoji, emoji);

        }
    }
}
