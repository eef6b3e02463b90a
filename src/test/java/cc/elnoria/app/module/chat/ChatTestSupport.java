package cc.elnoria.app.module.chat;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.login.LoginHelper;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.ChatServerTestHook;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.schedulers.AndroidSchedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the chat tests share: signing in to the app and its chat, hosting a tab, reading rows. */
final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /**
     * Signs linwei (w101) in to the app, then to the chat as LoginHelper does after a login. From
     * here answers reach the main thread as on a device, after the work at hand (idle() runs them):
     * the chat screen asks for its contact while it builds its views and needs them built first.
     */
    static User signInToChat(AppTestSupport app) {
        User user = app.signIn("linwei", "linwei2019");
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        logInToChat(user);
        return user;
    }

    /** Logs the user in to the chat the way the app does after its own login. */
    static void logInToChat(User user) {
        LoginHelper.loginEaseMob(RuntimeEnvironment.getApplication(), user, LoginHelper.REGISTER_TO_OTHER);
        idle();
        assertEquals(user.getEaseMobId(), EMClient.getInstance().getCurrentUser());
    }

    /** linwei has followed these users (the server's "favorites", in this order) before the test. */
    static void follows(AppTestSupport app, String... userIds) {
        for (String userId : userIds) {
            JSONObject follow = new JSONObject(true);
            follow.put("favorite_owner_user_id", "101");
            follow.put("favorite_liked_user_id", userId);
            follow.put("favorite_status", "1");
            app.server.store().add("favorites", "favorite_id", follow);
        }
    }

    /** The fragment in an activity, as MainActivity holds its tabs. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    private static long lastTime;

    /** A text message from another user (with the name and avatar the app attaches), each newer than the last. */
    static EMMessage deliverText(String from, String name, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, "w101");
        message.setFrom(from);
        message.setMsgTime(lastTime = Math.max(System.currentTimeMillis(), lastTime + 1));
        message.setAttribute("ext_user_name", name);
        message.setAttribute("ext_user_avatar", "");
        ChatServerTestHook.deliverMessage(message);
        idle();
        return message;
    }

    /** Opens the one-to-one chat with a user through ChatActivity's own start method. */
    static ChatActivity openChat(String hxId) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatActivity.start(from, hxId, 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    /** Types the text into the chat's input and taps send. */
    static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        idle();
    }

    /** A PNG picture of this size in the app's cache directory. */
    static File picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the views with this id in the list's rows, top down. */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the first view showing exactly this text in the tree under root (a dialog: its
     * window), or the row holding it when the text itself takes no clicks.
     */
    static void clickText(View root, String text) {
        View target = AppTestSupport.findText(root, text);
        if (target == null) throw new AssertionError("no view shows " + text);
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        idle();
    }

    /** The window of the dialog shown last (a menu, a prompt). */
    static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
