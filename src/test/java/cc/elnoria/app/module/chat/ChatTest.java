/*
 * Runs the chat screens with Robolectric against the test server and the chat SDK's test hook,
 * which delivers messages as if they came from another user and can end the session. Most tests
 * sign in through ChatTestSupport, which also makes main-thread answers wait for idle(), then open
 * a chat or the messages tab and drive it through clicks, touch events and activity results.
 * Results are read from the rows of the message list, the SDK's stored conversation with w102,
 * toasts, started intents and files. Two tests fill Robolectric's media shadows first so that
 * video metadata and frames can be read. One test drives VoiceRecorder on its own, with no screen.
 */
package cc.elnoria.app.module.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.activity.CameraViewActivity;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.activity.SingleChatSettingActivity;
import cc.elnoria.app.module.chat.activity.VideoPlayerActivity;
import cc.elnoria.app.module.chat.fragment.MessageFragment;
import cc.elnoria.app.module.chat.model.VoiceRecorder;
import cc.elnoria.app.module.group.activity.GroupSelectMemberActivity;

import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.cameraview.CameraView;
import com.hyphenate.chat.ChatServerTestHook;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import static cc.elnoria.app.module.chat.ChatTestSupport.clickText;
import static cc.elnoria.app.module.chat.ChatTestSupport.deliverText;
import static cc.elnoria.app.module.chat.ChatTestSupport.idle;
import static cc.elnoria.app.module.chat.ChatTestSupport.latestDialog;
import static cc.elnoria.app.module.chat.ChatTestSupport.openChat;
import static cc.elnoria.app.module.chat.ChatTestSupport.send;
import static cc.elnoria.app.module.chat.ChatTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in account is w101; w102 and w103 are the other users.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Each test gets the server, its store and a fresh sign-in state from this rule.
     */
    @Rule public AppTestSupport app = new AppTestSupport();

    /**
     * Reads the SDK's stored one-to-one conversation with a user; the last argument asks the SDK
     * not to create one.
     */
    private static EMConversation conversation(String hxId) {
        return EMClient.getInstance().chatManager().getConversation(hxId, EMConversation.EMConversationType.Chat, false);
    }

    @Test
    public void anIncomingImageShowsInTheChatOpenedFromItsConversation() throws Exception {
        ChatTestSupport.signInToChat(app);
        // Hosts the messages tab in a plain activity, the way the main screen holds it.
        FragmentActivity tab = ChatTestSupport.host(MessageFragment.newInstance());
        // A 40 by 30 PNG, so the shown image's aspect ratio can be checked as 40/30.
        File garden = ChatTestSupport.picture("garden.png", 40, 30);
        // Built as a message to w101 and then marked as sent from w102, so delivering it makes it
        // an incoming image carrying the display name in ext_user_name.
        EMMessage image = EMMessage.createImageSendMessage(garden.getPath(), false, "w101");
        image.setFrom("w102");
        image.setAttribute("ext_user_name", "周明");
        ChatServerTestHook.deliverMessage(image);
        idle();
        // The conversation row shows [图片] as the preview for an image; clicking it starts the
        // chat.
        clickText(tab.findViewById(R.id.viewpager), "[图片]");

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // Called only to measure and lay out the list so that its rows exist as children; the
        // returned texts are ignored.
        texts(messages, R.id.timestamp);
        SimpleDraweeView shown = messages.getChildAt(0).findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // 40f / 30 is about 1.333, the picture's width over its height.
        assertEquals(40f / 30, shown.getAspectRatio(), 0.001);
        // Opening the chat marks w102's messages as read.
        assertEquals(0, conversation("w102").getUnreadMsgCount());

        shown.performClick();
        // The viewer is handed a local file path, not a URL, and that file's bytes equal the
        // delivered picture's.
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        File received = new File(viewer.getStringArrayListExtra("key_urls").get(0));
        assertArrayEquals(Files.readAllBytes(garden.toPath()), Files.readAllBytes(received.toPath()));
    }

    @Test
    public void aPictureFromTheCameraGoesOutAndAReceivedVideoPlays() throws Exception {
        ChatTestSupport.signInToChat(app);
        // The camera path needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = openChat("w102");
        chat.findViewById(R.id.cb_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Queues a 64 by 48 JPEG as the next picture the camera view returns, so the sent image's
        // width can be checked as 64.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraView.setNextPicture(jpeg.toByteArray());
        CameraViewActivity shot = Robolectric.buildActivity(CameraViewActivity.class, camera.intent).setup().get();
        // Taking the shot shows the preview; send then finishes the camera screen with its result.
        shot.findViewById(R.id.iv_camera).performClick();
        idle();
        assertEquals(View.VISIBLE, shot.findViewById(R.id.fl_preview).getVisibility());
        shot.findViewById(R.id.tv_send).performClick();
        AppTestSupport.waitUntil(shot::isFinishing);
        // Hands the camera's result intent back to the chat, as the system would.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        idle();
        EMMessage sent = conversation("w102").getLastMessage();
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertEquals(64, ((EMImageMessageBody) sent.getBody()).getWidth());

        // picture() writes PNG bytes whatever the name, so these files only give the video message
        // its paths; 12 is passed as the length.
        File clip = ChatTestSupport.picture("clip.mp4", 8, 8);
        EMMessage video = EMMessage.createVideoSendMessage(clip.getPath(), ChatTestSupport.picture("clip.png", 16, 9).getPath(), 12, "w101");
        video.setFrom("w102");
        ChatServerTestHook.deliverMessage(video);
        idle();
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // Lays the list out again; row 0 is the sent picture and row 1 is the received video.
        texts(messages, R.id.iv_image);
        messages.getChildAt(1).findViewById(R.id.iv_image).performClick();
        Intent player = shadowOf(chat).getNextStartedActivity();
        // The player receives the clip's local path.
        assertEquals(clip.getPath(), player.getStringExtra("key_video_url"));
        // Building the player with that intent must not throw.
        Robolectric.buildActivity(VideoPlayerActivity.class, player).setup();
    }

    @Test
    public void aPickedVideoGoesOutWithAThumbnailOfItsFrame() throws Exception {
        ChatTestSupport.signInToChat(app);
        ChatActivity chat = openChat("w102");
        File clip = ChatTestSupport.picture("walk.mp4", 8, 8);
        // Registers width 64, height 48, a duration of 4000 ms and a frame at 2,000,000
        // microseconds (two seconds in), all for this clip's path only.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 2_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // a clip with no frame to read goes out as nothing, and the user is told
        pickVideo(chat, ChatTestSupport.picture("blank.mp4", 8, 8));
        // The failed pick shows the app's send_failure_please string as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_failure_please), ShadowToast.getTextOfLatestToast());
        // The second pick uses the clip that has metadata and a frame.
        pickVideo(chat, clip);
        EMMessage sent = conversation("w102").getLastMessage();
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // The duration goes out in seconds: 4000 ms becomes 4.
        assertEquals(4, ((EMVideoMessageBody) sent.getBody()).getDuration());
        // The thumbnail width of 64 comes from the frame registered for this clip.
        assertEquals(64, ((EMVideoMessageBody) sent.getBody()).getThumbnailWidth());
    }

    /**
     * Picks a video as a user would: the video button starts the picker for a result, the picker's
     * fragment finishes with one VideoMedia for the file (its size in bytes and a duration of
     * 4000), and the picker's result goes back to the chat.
     */
    private static void pickVideo(ChatActivity chat, File clip) {
        chat.findViewById(R.id.cb_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, pick.intent).setup().get();
        ((BoxingViewFragment) picker.getSupportFragmentManager().getFragments().get(0))
                .onFinish(Collections.singletonList(new VideoMedia(clip.getPath(), clip.length(), 4000)));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void aRecordingThatWroteNoFileSaysSoAndSendsNothing() {
        ChatTestSupport.signInToChat(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = openChat("w102");
        chat.findViewById(R.id.cb_voice).performClick();
        View hold = chat.findViewById(R.id.iv_chat_voice);
        // Presses and releases at once, so no voice file is written; the chat shows the toast
        // checked below.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals("没有录音权限", ShadowToast.getTextOfLatestToast());
        // The list stays empty because no voice message was added.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void startingTheNextRecordingKeepsTheLastRecordingsFile() throws Exception {
        // Uses the recorder alone, posting its work to the main looper.
        VoiceRecorder recorder = new VoiceRecorder(new Handler(Looper.getMainLooper()));
        recorder.startRecording(RuntimeEnvironment.getApplication());
        File first = new File(recorder.getVoiceFilePath());
        // Writes bytes at the first recording's path, so stopping finds a file and does not return
        // FILE_INVALID.
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        assertTrue(recorder.stopRecording() != VoiceRecorder.FILE_INVALID);
        // Advances the main looper by one second before the next recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recorder.startRecording(RuntimeEnvironment.getApplication());
        recorder.stopRecording();
        // Starting and stopping the second recording must leave the first file where it was.
        assertTrue(first.exists());
    }

    @Test
    public void aTextSentWhileDisconnectedFailsAndGoesOutOnResend() {
        ChatTestSupport.signInToChat(app);
        ChatActivity chat = openChat("w102");
        // Ends the chat session through the test hook, so the next send fails.
        ChatServerTestHook.endSession(2);
        send(chat, "在吗");
        // The send fails, and the SDK's not-logged-in message is shown as a toast.
        assertEquals(EMMessage.Status.FAIL, conversation("w102").getLastMessage().status());
        assertEquals("User is not logged in", ShadowToast.getTextOfLatestToast());
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // Lays the list out so that row 0 exists; its resend icon shows for the failed message.
        texts(messages, R.id.tv_content);
        View resend = messages.getChildAt(0).findViewById(R.id.iv_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // Logs back in to the chat before resending.
        ChatTestSupport.logInToChat(AccountHelper.getUser());
        resend.performClick();
        idle();
        assertEquals(EMMessage.Status.SUCCESS, conversation("w102").getLastMessage().status());
        texts(messages, R.id.tv_content);
        // Once the resend succeeds, the resend icon is hidden.
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.iv_resend).getVisibility());
    }

    @Test
    public void onlyThisChatsMessagesShowAndALongPressCopiesOrDeletesOne() {
        ChatTestSupport.signInToChat(app);
        ChatActivity chat = openChat("w102");
        // One message sent and two received, one of them in another conversation; deliverText
        // stamps each message later than the last, which fixes their order.
        send(chat, "几点出发");
        deliverText("w103", "陈静", "别的会话");
        deliverText("w102", "周明", "八点");
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // Only w102's two messages show, oldest first.
        assertEquals(asList("几点出发", "八点"), texts(messages, R.id.tv_content));

        messages.getChildAt(0).findViewById(R.id.tv_content).performLongClick();
        // Picking copy from the long-press menu puts the message text on the clipboard.
        clickText(latestDialog(), "复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("几点出发", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        messages.getChildAt(0).findViewById(R.id.tv_content).performLongClick();
        // Delete removes the row and the stored message, leaving one in the conversation.
        clickText(latestDialog(), "删除");
        assertEquals(asList("八点"), texts(messages, R.id.tv_content));
        assertEquals(1, conversation("w102").getAllMsgCount());
    }

    @Test
    public void theChatSettingsStartAGroupWithBothOfUs() {
        ChatTestSupport.signInToChat(app);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A contact holding the chat id and nickname, passed to the settings screen's own start
        // method.
        Contact zhou = new Contact();
        zhou.setEaseMobId("w102");
        zhou.setNickname("周明");
        SingleChatSettingActivity.start(from, zhou);
        SingleChatSettingActivity settings = Robolectric.buildActivity(SingleChatSettingActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The add button starts member selection with both chat ids (own first) and a group name
        // made of the two nicknames joined by a space.
        settings.findViewById(R.id.iv_add).performClick();
        Intent create = shadowOf(settings).getNextStartedActivity();
        assertEquals(GroupSelectMemberActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(asList("w101", "w102"), create.getStringArrayListExtra("key_group_member"));
        assertEquals("林薇 周明", create.getStringExtra("key_group_name"));
        // Only the presence of the action extra is checked.
        assertTrue(create.hasExtra("key_group_action"));
    }
}
