/*
 * Drives post creation from the photo or video picker, through the description screen and its
 * topic, place and mention pickers, to the publishing service and the fake server. Before each
 * test a small content provider is registered under the media store's authority and given one PNG
 * row, so the picker finds exactly one photo. Each next screen is built from the intent the last
 * one queued, and picker results are handed back with receiveResult. publish runs the service that
 * the app started and waits until the server holds a given number of posts: the 12 seed posts plus
 * the new one.
 */
package cc.elnoria.app.module.page;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.page.activity.ChooseAtMemberActivity;
import cc.elnoria.app.module.page.activity.ChooseLocationActivity;
import cc.elnoria.app.module.page.activity.ChooseTopicActivity;
import cc.elnoria.app.module.page.activity.CreateNewPostDescriptionActivity;
import cc.elnoria.app.module.page.activity.CreatePostActivity;
import cc.elnoria.app.module.page.activity.PreviewVideoActivity;
import cc.elnoria.app.module.page.activity.PublishPostIntentService;
import cc.elnoria.app.module.page.activity.VideoAlbumDisplayActivity;
import cc.elnoria.app.common.entry.MainData;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.mainpanel.item.MainPanelItem;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the topic tag is text drawn into a bitmap: it needs real font metrics
public class CreatePostTest {
    /**
     * Per-test fake server, store and signIn.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The device's media store: the rows a test inserts, answered by table (images, videos). */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows kept per table URI in insertion order; each test's provider instance starts empty.
         */
        private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An unknown table answers an empty cursor rather than null.
            List<ContentValues> rows = tables.getOrDefault(uri, new ArrayList<>());
            // Columns come from the first row's keys, so a later row's extra keys are dropped and
            // its missing keys give null; an empty table still gets a DATA column.
            String[] columns = rows.isEmpty() ? new String[]{MediaStore.MediaColumns.DATA}
                    : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            tables.computeIfAbsent(uri, table -> new ArrayList<>()).add(values);
            // Answers with the row's 1-based position appended to the table URI, e.g. /1 for the
            // first insert.
            return Uri.withAppendedPath(uri, String.valueOf(tables.get(uri).size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void photoOnTheDevice() throws Exception {
        // Registers the provider under the media store's authority, so the app's image and video
        // queries reach it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60×40 bitmap written as PNG gives the picker a real file it can decode.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        // The size is read after the try block has closed the stream, so it counts every written
        // byte.
        row.put(MediaStore.MediaColumns.SIZE, photo.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Signs in only after the media row exists.
        app.signIn("linwei", "linwei2019");
    }

    /** The description screen the app opened; pausing it as the next screen comes ends its photo mode. */
    private static ActivityController<CreateNewPostDescriptionActivity> describe(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CreateNewPostDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through resume; the controller lets the tests pause or recreate
        // it later.
        return Robolectric.buildActivity(CreateNewPostDescriptionActivity.class, intent).setup();
    }

    private static void menu(Toolbar toolbar) {
        // Fires the toolbar's menu_text action as a tap on that item would, then idles so its work
        // runs.
        toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);
        Ui.idle();
    }

    @Test
    public void aPhotoPostWithATopicAPlaceAndAMentionIsPublished() {
        // Fixes the location that the nearby-places search below uses.
        AMapLocationClient.setLocationForTest(31.2235, 121.4453, "上海市", "上海市");
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        Ui.idle();
        RecyclerView photos = create.findViewById(R.id.recycler_view);
        // The picker shows exactly the one photo inserted before the test.
        assertEquals(1, Ui.data(photos).size());
        menu(create.findViewById(R.id.toolbar2));
        ActivityController<CreateNewPostDescriptionActivity> description = describe(create);
        CreateNewPostDescriptionActivity describe = description.get();

        // text, then a topic chosen after typing "#"
        EditText text = describe.findViewById(R.id.et_description);
        text.setText("傍晚的江边 ");
        // Puts the cursor at the end so the # is typed after the text, as a user would type it.
        text.setSelection(text.length());
        text.getText().append("#");
        // Typing # opens the topic picker.
        ChooseTopicActivity topics = Ui.next(describe, ChooseTopicActivity.class);
        Ui.row(topics.findViewById(R.id.recycler_view), 1).performClick();
        // Robolectric does not pass results between activities built by hand, so the picker's
        // result intent is delivered to the description screen directly.
        shadowOf(describe).receiveResult(new Intent(describe, ChooseTopicActivity.class), Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        Ui.idle();
        // The chosen topic is inserted as #name# after the text; trim drops the surrounding
        // spaces.
        assertEquals("傍晚的江边  #周末去哪儿#", text.getText().toString().trim());

        // a place near her
        describe.findViewById(R.id.ll_location).performClick();
        ChooseLocationActivity places = Ui.next(describe, ChooseLocationActivity.class);
        RecyclerView nearby = places.findViewById(R.id.recycler_view);
        // The nearby places load asynchronously, so the test waits until the list has data.
        AppTestSupport.waitUntil(() -> !Ui.data(nearby).isEmpty());
        Ui.row(nearby, 1).performClick(); // below her own community: the nearest place
        places.findViewById(R.id.tv_done).performClick();
        shadowOf(describe).receiveResult(new Intent(describe, ChooseLocationActivity.class), Activity.RESULT_OK, shadowOf(places).getResultIntent());

        // @ someone she follows
        JSONObject follow = new JSONObject(true);
        follow.put("favorite_owner_user_id", "101");
        follow.put("favorite_liked_user_id", "102");
        follow.put("favorite_status", "1");
        app.server.store().add("favorites", "favorite_id", follow);
        describe.findViewById(R.id.rl_at).performClick();
        ChooseAtMemberActivity members = Ui.next(describe, ChooseAtMemberActivity.class);
        Ui.row(members.findViewById(R.id.recycler_view), 1).performClick();
        // The members screen confirms its choice through the same toolbar action.
        menu(members.findViewById(R.id.toolbar));
        shadowOf(describe).receiveResult(new Intent(describe, ChooseAtMemberActivity.class), Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("@周明", ((TextView) describe.findViewById(R.id.tv_at_show)).getText().toString());

        // share: the app goes back to the feed while the service uploads the photo and publishes
        menu(describe.findViewById(R.id.toolbar));
        description.pause();
        // Sharing returns to the main panel, whose home page fragment holds the feed.
        MainActivity main = Ui.next(describe, MainActivity.class);
        RecyclerView feed = main.homePageFragment.getView().findViewById(R.id.recycler_view);
        // The seed store has 12 posts, so the new post must be the 13th.
        JSONObject post = publish(13);
        assertEquals("101", post.getString("post_user_id"));
        assertEquals("傍晚的江边  #周末去哪儿#", post.getString("post_desc"));
        assertEquals("302", post.getJSONArray("topics").getJSONObject(0).getString("topic_id"));
        assertEquals("上海·静安寺", post.getJSONObject("post_locality").getString("post_location"));
        assertEquals("102", post.getJSONArray("mentions").getJSONObject(0).getString("mention_user_id"));
        // The newest message must be the mention notice sent to 102.
        JSONObject notice = app.server.store().list("messages").get(app.server.store().list("messages").size() - 1);
        assertEquals("102", notice.getString("message_user_id"));
        assertEquals("mention", notice.getJSONObject("message_extras").getString("comment_type"));
        // Image references carry a prefix; stripping it gives the upload key.
        String key = post.getJSONArray("post_images").getString(0).substring("qiniu:".length());
        assertEquals("image/png", app.server.store().upload(key).contentType);
        // once sent, the feed reloads with it on top
        AppTestSupport.waitUntil(() -> post.getString("post_id").equals(postId(Ui.data(feed).get(2))));
    }

    /** Runs the publishing service the app started; answers the post once the server has it. */
    private JSONObject publish(int posts) {
        // Robolectric only records a started service, so the test runs it here.
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PublishPostIntentService.class.getName(), publish.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 hands the queued intent to the service.
        Robolectric.buildService(PublishPostIntentService.class, publish).create().startCommand(0, 1);
        // Waits for the background publish to reach the server.
        AppTestSupport.waitUntil(() -> app.server.store().list("posts").size() == posts);
        return app.server.store().list("posts").get(posts - 1);
    }

    private static String postId(Object feedRow) {
        MainData data = ((MainPanelItem) feedRow).getMainData();
        // A row without main data gives null, so the wait keeps polling instead of failing.
        return data == null ? null : data.getMedia_contents().get(0).getPostable_id();
    }

    @Test
    public void aPostWhosePhotoDidNotUploadIsRefusedAndOffersARetry() {
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        Ui.idle();
        menu(create.findViewById(R.id.toolbar2));
        ActivityController<CreateNewPostDescriptionActivity> description = describe(create);
        CreateNewPostDescriptionActivity describe = description.get();
        // the cropped photo is gone before the upload: the store gets nothing, the server refuses
        new File(describe.getIntent().getStringArrayListExtra("key_path").get(0)).delete();
        menu(describe.findViewById(R.id.toolbar));
        description.pause();
        MainActivity main = Ui.next(describe, MainActivity.class);
        RecyclerView feed = main.homePageFragment.getView().findViewById(R.id.recycler_view);
        Robolectric.buildService(PublishPostIntentService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
        // The failure must show on the feed's first row, together with a retry button.
        AppTestSupport.waitUntil(() -> {
            TextView state = Ui.row(feed, 0).findViewById(R.id.tv_show);
            return state != null && "发布失败 请重试…".equals(state.getText().toString());
        });
        assertEquals(View.VISIBLE, Ui.row(feed, 0).findViewById(R.id.iv_again).getVisibility());
        // Still only the 12 seed posts, so nothing was published.
        assertEquals(12, app.server.store().list("posts").size());
    }

    @Test
    public void aPhotoPostStaysOneWhenItsScreenIsRecreated() {
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        Ui.idle();
        menu(create.findViewById(R.id.toolbar2));
        ActivityController<CreateNewPostDescriptionActivity> description = describe(create);
        // Recreating destroys the screen and builds a new instance from its saved state.
        description.recreate(); // e.g. the phone is turned
        Toolbar toolbar = description.get().findViewById(R.id.toolbar);
        // The recreated screen must still title its action "share".
        assertEquals(create.getString(R.string.share), toolbar.getMenu().findItem(R.id.menu_text).getTitle().toString());
    }

    @Test
    public void aVideoPostGoesThroughItsPreview() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.mp4");
        // Writes a 12-byte file whose length is later compared with the upload.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, video.getAbsolutePath());
        row.put(MediaStore.MediaColumns.SIZE, video.length());
        // A 5000 ms duration for the store row.
        row.put(MediaStore.Video.VideoColumns.DURATION, 5000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // Registers a 72×128 frame for the path, which the post must report as post_images_size
        // 72,128.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));

        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        Ui.idle();
        create.findViewById(R.id.send_video).performClick();
        VideoAlbumDisplayActivity videos = Ui.next(create, VideoAlbumDisplayActivity.class);
        // Choosing the only video goes straight on to the description screen.
        Ui.row(videos.findViewById(R.id.recycler_view), 0).performClick();
        ActivityController<CreateNewPostDescriptionActivity> description = describe(videos);
        CreateNewPostDescriptionActivity describe = description.get();
        ((EditText) describe.findViewById(R.id.et_description)).setText("小区里的猫又来了");
        menu(describe.findViewById(R.id.toolbar));
        description.pause();
        // For a video, the share action opens the preview first.
        PreviewVideoActivity preview = Ui.next(describe, PreviewVideoActivity.class);
        // Publishing starts from the preview's toolbar action.
        menu(preview.findViewById(R.id.toolbar));

        JSONObject post = publish(13);
        assertEquals("video", post.getString("post_type"));
        assertEquals("72,128", post.getString("post_images_size"));
        String key = post.getString("post_video").substring("qiniu:".length());
        // The uploaded video must have the file's byte count.
        assertEquals(video.length(), app.server.store().upload(key).bytes.length);
    }

    @Test
    public void severalPhotosNeedOneChosen() {
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        Ui.idle();
        // Switches the picker to multi-select mode.
        create.findViewById(R.id.iv_multi_select).performClick();
        // the shown photo is chosen on entering; choosing it again leaves none
        Ui.row(create.findViewById(R.id.recycler_view), 0).performClick();
        menu(create.findViewById(R.id.toolbar2));
        // With nothing chosen, moving on is refused with a toast.
        assertEquals("请至少选择一张图", ShadowToast.getTextOfLatestToast());
    }
}
