/*
 * Covers the person screens. A post added to the store appears on user 101's page, and its album
 * cell opens the post's comment screen. On the edit screen, a photo picked through the Boxing
 * picker is uploaded as a homepage story, then set as the avatar from a dialog. Server effects are
 * read back from the store; the upload is awaited with waitUntil before the main looper is idled.
 */
package cc.elnoria.app.module.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.person.activity.PersonEditActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static cc.elnoria.app.module.person.Screens.clickDialog;
import static cc.elnoria.app.AppTestSupport.findText;
import static cc.elnoria.app.module.person.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void ownPostsAndAlbumShowThePostsAndOpenThem() {
        app.signIn("linwei", "linwei2019");
        // A user image post by 101 with one image, so the album shows it as its first child.
        JSONObject post = JSON.parseObject("{\"postable_type\": \"user\", \"post_user_id\": \"101\", \"post_type\": \"image\", \"post_desc\": \"阳台的花开了\","
                + " \"post_images\": [\"https://img.example/a.jpg\"], \"post_created_at\": \"2019-07-01 10:00:00\"}");
        // After add the object carries a post_id, which the extras check below reads.
        app.server.store().add("posts", "post_id", post);
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class,
                new Intent().putExtra("key_user_id", "101")).setup().get();
        shadowOf(getMainLooper()).idle();
        // The post fragment's view is laid out so its list binds, then searched for the user's
        // nickname.
        assertNotNull(findText(layout(person.postFragment.getView()), "林薇"));
        RecyclerView album = layout(person.albumFragment.getView().findViewById(R.id.recycler_view));
        album.getChildAt(0).performClick();
        Intent open = shadowOf(person).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), open.getComponent().getClassName());
        // The extras are matched through the Bundle's string form, so any extra that holds the id
        // passes.
        assertTrue(open.getExtras().toString().contains(post.getString("post_id")));
    }

    @Test
    public void aNewHomepagePhotoIsUploadedAndBecomesTheAvatar() throws IOException {
        app.signIn("linwei", "linwei2019");
        PersonEditActivity editor = Robolectric.buildActivity(PersonEditActivity.class).setup().get();
        RecyclerView photos = layout(editor.findViewById(R.id.recycler_view));
        // The first cell opens the picker for a result; its request intent is kept to return the
        // pick.
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, pick.intent).setup().get();
        File photo = new File(editor.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small file so the picked media has a real path and a nonzero length.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ((BoxingViewFragment) picker.getSupportFragmentManager().getFragments().get(0))
                .onFinish(Collections.singletonList(new ImageMedia(photo.getPath(), photo.length())));
        // Hands the picker's result back to the editor as if the picker had returned; this starts
        // the upload.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The upload runs off the main thread, so the test waits for the store to gain a story,
        // then idles to apply the response.
        AppTestSupport.waitUntil(() -> !app.server.store().list("stories").isEmpty());
        shadowOf(getMainLooper()).idle();

        JSONObject story = app.server.store().list("stories").get(0);
        assertEquals("1", story.getString("story_homepage"));
        assertTrue(story.getString("story_photo").startsWith(app.server.host()));
        // Laying the grid out again binds the new story, which brings it to two children.
        assertEquals(2, layout(photos).getChildCount());

        // The first cell now holds the uploaded photo, so clicking it opens a dialog instead of
        // the picker.
        photos.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        clickDialog("设为头像");
        // The avatar stored for user 101 must equal the story's photo url.
        assertEquals(story.getString("story_photo"), app.server.store().user("101").getString("user_avatar"));
    }
}
