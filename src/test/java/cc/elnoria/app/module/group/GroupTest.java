package cc.elnoria.app.module.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.fragment.MessageFragment;
import cc.elnoria.app.module.group.activity.GroupCreateActivity;
import cc.elnoria.app.module.group.activity.GroupSelectMemberActivity;
import cc.elnoria.app.module.group.fragment.GroupCreateInfoInputFragment;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatServerTestHook;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static cc.elnoria.app.module.search.SearchTest.texts;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** A created group is handed on after a one-second delay on RxJava's computation scheduler. */
    @Before
    public void computationOnTheTestThread() {
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
    }

    /** Signs the seed user in, and into chat with the last 12 characters of its chat password, as LoginHelper does. */
    public static User signInWithChat(AppTestSupport app, String account, String password) {
        User user = app.signIn(account, password);
        String chatPassword = user.getEaseMobPsw();
        EMClient.getInstance().login(user.getEaseMobId(), chatPassword.substring(chatPassword.length() - 12), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        return user;
    }

    /** The message tab (conversations, groups, contacts) as the main screen shows it; its texts. */
    public static String messageTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = MessageFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(getMainLooper()).idle();
        return texts(tab.getView());
    }

    /** Clicks the text item of a screen's toolbar menu (next, done, alter ...). */
    public static void clickMenu(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_text, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Types a keyword into the member search and picks the result that shows the name. */
    static void pickMember(GroupSelectMemberActivity select, String keyword, String name) {
        EditText search = select.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText(keyword);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        clickRow((RecyclerView) select.findViewById(R.id.recycler_view_search), name);
    }

    /** The picker's answer for an image file, as the Boxing picker hands it back. */
    static Intent pickedImage() throws IOException {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Intent[] result = new Intent[1];
        BoxingViewFragment picker = new BoxingViewFragment();
        Boxing.get().setupFragment(picker, (intent, medias) -> result[0] = intent);
        picker.onFinish(Collections.<BaseMedia>singletonList(new ImageMedia(image.getPath(), image.length())));
        return result[0];
    }

    @Test
    public void aPublicGroupWithPhotoAndTwoMembersIsMadeAndOpensItsChatAndIsListed() throws IOException {
        signInWithChat(app, "linwei", "linwei2019");
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        create.findViewById(R.id.cv_public).performClick();
        shadowOf(getMainLooper()).idle();
        GroupCreateInfoInputFragment info = (GroupCreateInfoInputFragment) create.getSupportFragmentManager()
                .findFragmentByTag(GroupCreateInfoInputFragment.class.getName());
        info.nameEdit.setText("楼下跑步团");
        info.avatarLayout.performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        info.toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);

        GroupSelectMemberActivity select = Robolectric.buildActivity(GroupSelectMemberActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        assertEquals("创建公开群", ((TextView) select.findViewById(R.id.toolbar_top_title)).getText().toString());
        pickMember(select, "周", "周明");
        pickMember(select, "陈", "陈静");
        assertEquals("已选择2人", ((TextView) select.findViewById(R.id.toolbar_bottom_title)).getText().toString());
        clickMenu(select);

        JSONObject group = app.server.store().find("groups", "name", "楼下跑步团");
        assertEquals("1", group.getString("public"));
        assertTrue(group.getString("ypgroup_photo_url"), group.getString("ypgroup_photo_url").startsWith(app.server.host() + "/"));
        String hxId = group.getString("id");
        assertEquals(Arrays.asList("hx101", "hx102", "w103"), ChatServerTestHook.groupMembers(hxId));

        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("楼下跑步团", chat.tvGroupName.getText().toString());
        assertEquals("3人", chat.tvMemberCount.getText().toString());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxId, EMConversation.EMConversationType.GroupChat, false);
        assertEquals("创建了群聊", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        assertTrue(messageTab().contains("楼下跑步团"));
    }

    /** Clicks the row of the list that shows the text. */
    public static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text + " in\n" + texts(list));
    }
}
