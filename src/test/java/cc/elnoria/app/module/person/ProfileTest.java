package cc.elnoria.app.module.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void ownerEditsNicknameAndOccupationFromThePersonPage() {
        app.signIn("linwei", "linwei2019");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class,
                new Intent().putExtra("key_user_id", "101")).setup().get();
        person.findViewById(R.id.tv_right_button).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(person).getNextStartedActivityForResult();
        PersonEditActivity editor = Robolectric.buildActivity(PersonEditActivity.class, edit.intent).setup().get();

        ((CommonRowView) editor.findViewById(R.id.rv_name)).setEditTextContent("林薇薇");
        editor.findViewById(R.id.rv_industry_occupation).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        SelectOccupationActivity chooser = Robolectric.buildActivity(SelectOccupationActivity.class, pick.intent).setup().get();
        clickText(chooser.findViewById(R.id.rv_industry), "互联网");
        clickText(chooser.findViewById(R.id.rv_industry_occupation), "产品经理");
        assertTrue(chooser.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("互联网 产品经理", ((CommonRowView) editor.findViewById(R.id.rv_industry_occupation)).getMiddleTextContent());

        editor.findViewById(R.id.rl_tag).performClick();
        ShadowActivity.IntentForResult tags = shadowOf(editor).getNextStartedActivityForResult();
        SelectTagActivity tagChooser = Robolectric.buildActivity(SelectTagActivity.class, tags.intent).setup().get();
        save(tagChooser);
        assertEquals("请至少选择3个标签", ShadowToast.getTextOfLatestToast());
        clickText(tagChooser.findViewById(R.id.recycler_view), "旅行");
        save(tagChooser);
        shadowOf(editor).receiveResult(tags.intent, Activity.RESULT_OK, shadowOf(tagChooser).getResultIntent());

        save(editor);
        assertTrue(editor.isFinishing());
        JSONObject user = app.server.store().user("101");
        assertEquals("林薇薇", user.getString("user_nickname"));
        assertEquals("产品经理", user.getString("user_occupation"));
        assertEquals("互联网", user.getString("user_industry"));
        assertEquals("1,3,2", user.getString("user_interests"));
        shadowOf(person).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("林薇薇", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anEmptyNicknameIsNotSaved() {
        app.signIn("linwei", "linwei2019");
        PersonEditActivity editor = Robolectric.buildActivity(PersonEditActivity.class).setup().get();
        ((CommonRowView) editor.findViewById(R.id.rv_name)).setEditTextContent("");
        save(editor);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals("林薇", app.server.store().user("101").getString("user_nickname"));
    }

    static void save(Activity editor) {
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);
        shadowOf(getMainLooper()).idle();
    }

    public static void clickText(View root, String text) {
        if (root instanceof RecyclerView) {
            root.measure(0, 0);
            root.layout(0, 0, 1080, 4000);
        }
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
