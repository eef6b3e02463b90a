/*
 * Edits the signed-in user's profile along the path a user takes: from the me tab to the person
 * screen to the edit screen, then through the occupation and tag choosers. Each chooser's result
 * is passed back by hand with receiveResult. Saving must write the fields to user 101 in the
 * store. The new nickname must then show on the person screen, on the me tab and in
 * AccountHelper's user. A second test checks that an empty nickname is refused with a toast and
 * leaves the store unchanged.
 */
package cc.elnoria.app.module.person;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.person.activity.PersonEditActivity;
import cc.elnoria.app.module.person.activity.SelectOccupationActivity;
import cc.elnoria.app.module.person.activity.SelectTagActivity;
import cc.elnoria.app.widget.CommonRowView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static cc.elnoria.app.module.person.Screens.click;
import static cc.elnoria.app.module.person.Screens.clickDialog;
import static cc.elnoria.app.module.person.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void ownerEditsNicknameOccupationAndTagsFromTheMeTab() {
        ActivityController<MainActivity> panel = Robolectric.buildActivity(MainActivity.class);
        // Reuses MeTabTest's opener, which signs in and returns the tab's view for the final
        // nickname check.
        View me = MeTabTest.openMeTab(app, panel);
        me.findViewById(R.id.rl_person).performClick();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class,
                shadowOf(panel.get()).getNextStartedActivity()).setup().get();
        // The right button opens the editor for a result; edit keeps its intent so the editor's
        // result can be sent back to this screen later.
        person.findViewById(R.id.tv_right_button).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(person).getNextStartedActivityForResult();
        PersonEditActivity editor = Robolectric.buildActivity(PersonEditActivity.class, edit.intent).setup().get();

        row(editor, R.id.rv_name).setEditTextContent("林薇薇");
        editor.findViewById(R.id.rv_industry_occupation).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        SelectOccupationActivity occupations = Robolectric.buildActivity(SelectOccupationActivity.class, pick.intent).setup().get();
        // Choosing an industry and then an occupation finishes the chooser at once, with no save
        // step.
        click(occupations.findViewById(R.id.rv_industry), "互联网");
        click(occupations.findViewById(R.id.rv_industry_occupation), "产品经理");
        assertTrue(occupations.isFinishing());
        // Robolectric does not deliver results between activities built this way, so each
        // chooser's result goes back to the editor explicitly.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(occupations).getResultIntent());
        // The row shows the industry and the occupation joined by one space.
        assertEquals("互联网 产品经理", row(editor, R.id.rv_industry_occupation).getMiddleTextContent());

        editor.findViewById(R.id.rl_tag).performClick();
        ShadowActivity.IntentForResult tags = shadowOf(editor).getNextStartedActivityForResult();
        SelectTagActivity tagChooser = Robolectric.buildActivity(SelectTagActivity.class, tags.intent).setup().get();
        save(tagChooser);
        assertEquals("请至少选择3个标签", ShadowToast.getTextOfLatestToast());
        // After one more tag the save goes through; the stored interests checked below read 1,3,2.
        click(tagChooser.findViewById(R.id.recycler_view), "旅行");
        save(tagChooser);
        shadowOf(editor).receiveResult(tags.intent, Activity.RESULT_OK, shadowOf(tagChooser).getResultIntent());

        // the birthday and hometown pickers stop at their hidden colours; the stored birthday's sign shows
        assertEquals("金牛座", row(editor, R.id.rv_constellation).getMiddleTextContent());

        // save idles the main looper, which is enough here for the editor to finish and for the
        // store to hold the new fields.
        save(editor);
        assertTrue(editor.isFinishing());
        JSONObject user = app.server.store().user("101");
        assertEquals("林薇薇", user.getString("user_nickname"));
        assertEquals("产品经理", user.getString("user_occupation"));
        assertEquals("互联网", user.getString("user_industry"));
        assertEquals("1,3,2", user.getString("user_interests"));
        // The editor's own result code and intent go back to the person screen, which then shows
        // the new nickname.
        shadowOf(person).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("林薇薇", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        // The me tab's view updates as well, without the panel being resumed.
        assertEquals("林薇薇", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("林薇薇", AccountHelper.getUser().getNickname());
    }

    @Test
    public void anEmptyNicknameIsNotSaved() {
        app.signIn("linwei", "linwei2019");
        PersonEditActivity editor = Robolectric.buildActivity(PersonEditActivity.class).setup().get();
        // An emptied name row; saving must be refused with the toast asserted below.
        row(editor, R.id.rv_name).setEditTextContent("");
        save(editor);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals("林薇", app.server.store().user("101").getString("user_nickname"));
    }

    /**
     * Relies on the generic findViewById; an id whose view is not a CommonRowView fails with
     * ClassCastException in the caller.
     */
    private static CommonRowView row(Activity screen, int id) {
        return screen.findViewById(id);
    }
}
