/*
 * Covers chat groups under Robolectric: making a group with a photo and members, the one-time
 * created notice, adding and removing members, the owner's name, photo, description and reminder
 * settings, leaving, dissolving, mentioning a member, and the checks that refuse bad input. Each
 * test signs in to both the AppTestSupport rule's server and the chat client, then checks three
 * places: the screens, the server store's groups table, and the chat side's member lists read
 * through ChatServerTestHook. Each screen is built from the intent the previous one started, and
 * the main looper is idled after each step so that posted work finishes. The public static helpers
 * make groups, open chats and settings, and click rows, menus and dialog actions by their text.
 */
package cc.elnoria.app.module.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.fragment.MessageFragment;
import cc.elnoria.app.module.group.activity.AtGroupMemberActivity;
import cc.elnoria.app.module.group.activity.GroupCreateActivity;
import cc.elnoria.app.module.group.activity.GroupDeleteMemberActivity;
import cc.elnoria.app.module.group.activity.GroupDescActivity;
import cc.elnoria.app.module.group.activity.GroupMemberListActivity;
import cc.elnoria.app.module.group.activity.GroupSelectMemberActivity;
import cc.elnoria.app.module.group.activity.GroupSettingActivity;
import cc.elnoria.app.module.group.data.GroupRepositoryImpl;
import cc.elnoria.app.module.group.fragment.GroupCreateInfoInputFragment;
import cc.elnoria.app.module.group.fragment.GroupListFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        // Replaces the computation scheduler through a global RxJava hook, so work scheduled on it
        // runs inline on the calling thread, waiting out any delay, instead of on a background
        // thread the test would not wait for.
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
    }

    /** Signs the seed user in, and into chat with the last 12 characters of its chat password, as LoginHelper does. */
    public static User signInWithChat(AppTestSupport app, String account, String password) {
        User user = app.signIn(account, password);
        String chatPassword = user.getEaseMobPsw();
        // Only the last 12 characters of the chat password are used; a 20-character stored value,
        // for example, logs in with substring(8).
        EMClient.getInstance().login(user.getEaseMobId(), chatPassword.substring(chatPassword.length() - 12), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                // A failed chat login throws from the callback with the client's message instead
                // of passing silently.
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        return user;
    }

    /** The texts of the group tab of the main screen's message tab. */
    public static String groupTab() {
        // A fresh main screen is built on every call, so the tab reflects the group list as the
        // server and the chat client hold it now.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The group list is a child fragment of the message page, so both fragment managers are
        // searched, and the first group tab found is the one used.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MessageFragment) {
                for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                    if (tab instanceof GroupListFragment) return texts(tab.getView());
                }
            }
        }
        throw new AssertionError("no group tab");
    }

    /** Clicks the text item of a screen's toolbar menu (next, done, alter ...). */
    public static void clickMenu(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_text, 0);
        // Idling lets the work the menu action posts to the main thread finish before the caller
        // checks the result.
        shadowOf(getMainLooper()).idle();
    }

    /** Types a keyword into the member search and picks the result that shows the name. */
    static void pickMember(GroupSelectMemberActivity select, String keyword, String name) {
        EditText search = select.findViewById(R.id.et_search);
        // Focus is requested before the text changes, matching a user typing into the field.
        search.requestFocus();
        search.setText(keyword);
        // Advancing the main looper's clock by 500 ms lets search work posted with a delay up to
        // that long run before the result list is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        clickRow((RecyclerView) select.findViewById(R.id.recycler_view_search), name);
    }

    /** The picker's answer for an image file, as the Boxing picker hands it back. */
    static Intent pickedImage() throws IOException {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Four bytes are written so that the file exists with a nonzero length, which the
            // ImageMedia below records.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // A one-slot array carries the intent out of the callback, because a lambda cannot assign
        // to a local variable of the enclosing method.
        Intent[] result = new Intent[1];
        BoxingViewFragment picker = new BoxingViewFragment();
        Boxing.get().setupFragment(picker, (intent, medias) -> result[0] = intent);
        // Finishing the picker with one media item makes Boxing hand the result intent to the
        // callback set up above; result[0] stays null if the callback does not run.
        picker.onFinish(Collections.<BaseMedia>singletonList(new ImageMedia(image.getPath(), image.length())));
        return result[0];
    }

    /** Clicks the row of the list that shows the text. */
    public static void clickRow(RecyclerView list, String text) {
        // Only rows the list has laid out as children are searched, and the first row whose texts
        // contain the text is clicked, even if later rows also match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists the texts of every laid-out row, to show what was there
        // instead.
        fail("no row shows " + text + " in\n" + texts(list));
    }

    /** Clicks the action of the dialog on top that shows the text. */
    static void clickDialogAction(String text) {
        // The action is looked up by its shown text in the latest dialog's view tree, so this
        // works only while that dialog is the one on top.
        AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A group the signed-in user makes with the members (chat ids), as the create screen's presenter does. */
    static YPGroup makeGroup(String name, String... members) {
        GroupResponseJE request = new GroupResponseJE();
        request.setName(name);
        request.setPub("1");
        // Members are chat ids, and the signed-in user need not be listed: a group made with just
        // "w102" still shows the owner among its members.
        request.setMembers(new ArrayList<>(Arrays.asList(members)));
        request.setDescription("欢迎大家加入本群");
        // toBlocking().first() waits for the repository's first emitted group, so the caller gets
        // either the created group or the error raised by the observable.
        return GroupRepositoryImpl.getInstance().createGroup(request).toBlocking().first();
    }

    /** The group chat, as the group list opens it. */
    static ChatActivity chat(String hxId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userHxId", hxId).putExtra("chatType", 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return chat;
    }

    /** The group's settings, as its chat opens them from the title. */
    static GroupSettingActivity settings(ChatActivity chat) {
        // The settings open from a tap on the chat's title bar; the intent this starts is built
        // into the settings screen.
        chat.llToolbar.performClick();
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return settings;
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
        // The avatar tap starts the picker, and the test answers that very intent with the picked
        // image, so the create screen handles it as a returning pick.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        // The info fragment has its own toolbar, so its next item is pressed here directly,
        // because clickMenu reads the activity's toolbar.
        info.toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);

        GroupSelectMemberActivity select = Robolectric.buildActivity(GroupSelectMemberActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        assertEquals("创建公开群", ((TextView) select.findViewById(R.id.toolbar_top_title)).getText().toString());
        pickMember(select, "周", "周明");
        pickMember(select, "苏", "苏晴");
        // The bottom title counts picked members only, two here; the group checked below has
        // three, because the creator is added.
        assertEquals("已选择2人", ((TextView) select.findViewById(R.id.toolbar_bottom_title)).getText().toString());
        clickMenu(select);

        JSONObject group = app.server.store().find("groups", "name", "楼下跑步团");
        assertEquals("1", group.getString("public"));
        assertTrue(group.getString("ypgroup_photo_url"), group.getString("ypgroup_photo_url").startsWith(app.server.host() + "/"));
        String hxId = group.getString("id");
        // w101, the signed-in user's chat id, joins the two picked members on the chat side.
        assertEquals(Arrays.asList("w101", "w102", "w121"), ChatServerTestHook.groupMembers(hxId));

        // The select screen starts the chat first and the main screen second;
        // getNextStartedActivity pops them in that order, so the chat intent is kept before the
        // main one is checked.
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("楼下跑步团", chat.tvGroupName.getText().toString());
        assertEquals("3人", chat.tvMemberCount.getText().toString());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxId, EMConversation.EMConversationType.GroupChat, false);
        // The conversation's last message is the created notice, sent when the chat opens this
        // first time.
        assertEquals("创建了群聊", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        assertTrue(groupTab().contains("楼下跑步团"));
    }

    @Test
    public void theGroupCreatedNoticeGoesOutOnceThoughTheChatIsRecreated() {
        signInWithChat(app, "linwei", "linwei2019");
        String hxId = makeGroup("跑步团", "w102").getHxId();
        // key_action "1" is the extra under which the chat sends the created notice; the recreate
        // below runs onCreate again with this same intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userHxId", hxId).putExtra("chatType", 2).putExtra("key_action", "1");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        chat.recreate();
        shadowOf(getMainLooper()).idle();
        // One message after two creations shows that the second onCreate did not resend the
        // notice.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(hxId, EMConversation.EMConversationType.GroupChat, false).getAllMsgCount());
    }

    @Test
    public void addingAndRemovingMembersChangesTheMemberList() {
        signInWithChat(app, "linwei", "linwei2019");
        String hxId = makeGroup("跑步团", "w102").getHxId();
        GroupSettingActivity settings = settings(chat(hxId));
        RecyclerView grid = settings.findViewById(R.id.recycler_view);
        // The grid lists the add and delete tiles before the members, and shows the owner although
        // only w102 was passed to makeGroup.
        assertEquals("添加\n删除\n周明\n林薇\n", texts(grid));

        clickRow(grid, "添加");
        GroupSelectMemberActivity select = Robolectric.buildActivity(GroupSelectMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("添加新成员", ((TextView) select.findViewById(R.id.toolbar_top_title)).getText().toString());
        pickMember(select, "苏", "苏晴");
        clickMenu(select);
        assertEquals(Arrays.asList("w101", "w102", "w121"), ChatServerTestHook.groupMembers(hxId));
        // After adding, the select screen goes back to the chat, whose member count now reads
        // three.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("3人", chat.tvMemberCount.getText().toString());

        settings = settings(chat);
        grid = settings.findViewById(R.id.recycler_view);
        clickRow(grid, "删除");
        Intent deleting = shadowOf(settings).getNextStartedActivity();
        GroupDeleteMemberActivity delete = Robolectric.buildActivity(GroupDeleteMemberActivity.class, deleting).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView members = delete.findViewById(R.id.recycler_view);
        assertTrue(texts(members), texts(members).startsWith("群成员\n") && texts(members).contains("周明") && texts(members).contains("苏晴"));
        for (int i = 0; i < members.getChildCount(); i++) {
            // Rows are matched by their texts, since the list begins with a header row; only 周明's
            // checkbox is ticked.
            if (texts(members.getChildAt(i)).contains("周明")) members.getChildAt(i).findViewById(R.id.cb_select).performClick();
        }
        clickMenu(delete);
        assertTrue(delete.isFinishing());
        assertEquals(Arrays.asList("w101", "w121"), ChatServerTestHook.groupMembers(hxId));

        // The settings refresh after the delete screen's OK result, which is delivered by hand
        // here because the delete screen was built separately.
        shadowOf(settings).receiveResult(deleting, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertFalse(texts(grid).contains("周明"));
        settings.findViewById(R.id.tv_more).performClick();
        GroupMemberListActivity list = Robolectric.buildActivity(GroupMemberListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        // The full member list shows each member's name and account, and the removed member is
        // gone.
        assertEquals("林薇\nlinwei\n苏晴\nsuqing\n", texts(list.findViewById(R.id.recycler_view)));
    }

    @Test
    public void theOwnerSetsNamePhotoDescriptionAndRemindersButNotAnEmptyOrTheSameName() throws IOException {
        signInWithChat(app, "linwei", "linwei2019");
        YPGroup group = makeGroup("跑步团", "w102");
        GroupSettingActivity settings = settings(chat(group.getHxId()));

        settings.findViewById(R.id.iv_update).performClick();
        // The rename dialog's field is found by the current name it shows; the same field is
        // reused for all three tries, so each refusal must leave that dialog on top.
        EditText name = (EditText) AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "跑步团");
        clickDialogAction("确定");
        // Confirming the unchanged name is refused, as is an empty name next; a different name
        // then reaches both the screen and the store.
        assertEquals("群名称没有修改", ShadowToast.getTextOfLatestToast());
        name.setText("");
        clickDialogAction("确定");
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        name.setText("晨跑团");
        clickDialogAction("确定");
        assertEquals("晨跑团", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("晨跑团", app.server.store().find("groups", "id", group.getHxId()).getString("name"));

        settings.findViewById(R.id.iv_camera).performClick();
        // The picked image is uploaded, and the stored photo URL points at the server's host.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        String photo = app.server.store().find("groups", "id", group.getHxId()).getString("ypgroup_photo_url");
        assertTrue(photo, photo.startsWith(app.server.host() + "/"));
        ((ViewGroup) settings.findViewById(R.id.rv_msg_remind)).getChildAt(1).performClick();
        assertEquals(Collections.singletonList(group.getHxId()), EMClient.getInstance().pushManager().getNoPushGroups());

        settings.findViewById(R.id.rl_description).performClick();
        Intent describing = shadowOf(settings).getNextStartedActivity();
        GroupDescActivity desc = Robolectric.buildActivity(GroupDescActivity.class, describing).setup().get();
        assertEquals("欢迎大家加入本群", desc.descEdit.getText().toString());
        desc.descEdit.setText("每天早上六点，小区东门集合");
        clickMenu(desc);
        assertTrue(desc.isFinishing());
        // The settings reload the description after the description screen's OK result, which is
        // handed back by hand because the screens were built apart.
        shadowOf(settings).receiveResult(describing, Activity.RESULT_OK, null);
        assertEquals("每天早上六点，小区东门集合", settings.descriptionView.getText().toString());
        assertEquals("每天早上六点，小区东门集合", app.server.store().find("groups", "id", group.getHxId()).getString("description"));
    }

    @Test
    public void aMemberLeavesTheGroup() {
        signInWithChat(app, "suqing", "suqing2019");
        // 70201 is a seeded group that the signed-in user belongs to without owning it, so the
        // action reads leave rather than dissolve.
        GroupSettingActivity settings = settings(chat("70201"));
        assertEquals("每周六下午一起读一本书", settings.descriptionView.getText().toString());
        TextView leave = settings.findViewById(R.id.tv_group_action);
        assertEquals("退出该群", leave.getText().toString());
        leave.performClick();
        clickDialogAction("确定");
        assertEquals("已退出该群", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("w102"), ChatServerTestHook.groupMembers("70201"));
        // Leaving also drops the group from GroupHelper's local data, so getGroup2 finds nothing.
        assertNull(GroupHelper.getInstance().getGroup2("70201"));
    }

    @Test
    public void theOwnerDissolvesTheGroup() {
        signInWithChat(app, "linwei", "linwei2019");
        String hxId = makeGroup("跑步团", "w102").getHxId();
        GroupSettingActivity settings = settings(chat(hxId));
        TextView dissolve = settings.findViewById(R.id.tv_group_action);
        assertEquals("解散该群", dissolve.getText().toString());
        dissolve.performClick();
        clickDialogAction("确定");
        assertEquals("群已解散", ShadowToast.getTextOfLatestToast());
        // Dissolving removes the group both on the chat side, where its member list is gone, and
        // from the server store.
        assertNull(ChatServerTestHook.groupMembers(hxId));
        assertNull(app.server.store().find("groups", "id", hxId));
    }

    /** The mention is drawn as an image of its text, which needs real font metrics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAtInTheGroupChatPicksAMemberToMention() {
        signInWithChat(app, "linwei", "linwei2019");
        String hxId = makeGroup("跑步团", "w102", "w121").getHxId();
        ChatActivity chat = chat(hxId);
        EditText input = chat.findViewById(R.id.et_content);
        // Typing "@" opens the member picker; its intent is kept so that the picker's result can
        // be handed back later.
        input.setText("@");
        Intent picking = shadowOf(chat).getNextStartedActivity();
        AtGroupMemberActivity at = Robolectric.buildActivity(AtGroupMemberActivity.class, picking).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView members = at.findViewById(R.id.recycler_view);
        // The picker lists the other members but not the signed-in user.
        assertEquals("周明\n苏晴\n", texts(members));
        clickRow(members, "苏晴");
        // The picker's result intent is delivered to the chat by hand, as a real return from that
        // screen would deliver it.
        shadowOf(chat).receiveResult(picking, Activity.RESULT_OK, shadowOf(at).getResultIntent());
        shadowOf(getMainLooper()).idle();
        // The inserted mention ends with a space, which keeps the next typed text apart from it.
        assertEquals("@苏晴 ", input.getText().toString());
    }

    @Test
    public void makingAGroupNeedsANameOfAtMost15AndAMember() {
        signInWithChat(app, "linwei", "linwei2019");
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        create.findViewById(R.id.cv_private).performClick();
        shadowOf(getMainLooper()).idle();
        GroupCreateInfoInputFragment info = (GroupCreateInfoInputFragment) create.getSupportFragmentManager()
                .findFragmentByTag(GroupCreateInfoInputFragment.class.getName());
        info.toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);
        // With no name, the next step is refused with a toast and no screen is started.
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        info.nameEdit.setText("一二三四五六七八九十一二三四五");
        info.nameEdit.setSelection(15);
        // The 16th character typed at the cursor is dropped, leaving 15, and the form then accepts
        // the name and moves on to member selection.
        info.nameEdit.getText().insert(15, "六"); // typed at the cursor, one too many
        assertEquals("一二三四五六七八九十一二三四五", info.nameEdit.getText().toString());
        info.toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);

        GroupSelectMemberActivity select = Robolectric.buildActivity(GroupSelectMemberActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        assertEquals("创建私密群", ((TextView) select.findViewById(R.id.toolbar_top_title)).getText().toString());
        EditText search = select.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("没有这个人");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // A search with no match shows the not-found text quoting the keyword.
        assertEquals("没有找到\"没有这个人\"", ((TextView) select.findViewById(R.id.tv_search_result)).getText().toString());
        clickMenu(select);
        assertEquals("请选择要加入的人", ShadowToast.getTextOfLatestToast());
        // No group owned by the signed-in user's chat id exists, so nothing was created on the
        // server.
        assertNull(app.server.store().find("groups", "owner", "w101"));
    }

    @Test
    public void removingNobodyIsRefusedAndSoIsEditingAGroupDissolvedElsewhere() {
        signInWithChat(app, "linwei", "linwei2019");
        YPGroup group = makeGroup("跑步团", "w102");
        GroupSettingActivity settings = settings(chat(group.getHxId()));
        clickRow((RecyclerView) settings.findViewById(R.id.recycler_view), "删除");
        GroupDeleteMemberActivity delete = Robolectric.buildActivity(GroupDeleteMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Confirming with nobody ticked is refused, and the delete screen stays open.
        clickMenu(delete);
        assertEquals("请选择要删除的成员", ShadowToast.getTextOfLatestToast());
        assertFalse(delete.isFinishing());

        // Removing the group from the store behind the open settings screen stands for dissolving
        // it elsewhere; the description save below must then fail with the group-missing toast.
        app.server.store().remove("groups", "id", group.getHxId());
        settings.findViewById(R.id.rl_description).performClick();
        GroupDescActivity desc = Robolectric.buildActivity(GroupDescActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        desc.descEdit.setText("新的介绍");
        clickMenu(desc);
        assertEquals("群不存在", ShadowToast.getTextOfLatestToast());
        // After the refusal the description screen stays open instead of finishing.
        assertFalse(desc.isFinishing());
    }
}
