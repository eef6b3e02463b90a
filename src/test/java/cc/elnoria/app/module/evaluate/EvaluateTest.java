/*
 * Drives the monthly experience evaluation screens under Robolectric against the AppTestSupport
 * rule's server: rating a pending month from the list, opening a notice that leads either to the
 * form or to the finished detail, and the form's choice of month when it is opened without an id.
 * Results are read back from the server store's evaluates table, so each check covers both the
 * screen and what was saved. Screens load asynchronously, so the main looper is idled after they
 * are built and before any view text is read. The rate helper ticks faces on the custom rating
 * rows.
 */
package cc.elnoria.app.module.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.evaluate.activity.EvaluateActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluateListActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluationCreateActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluationDetailActivity;
import cc.elnoria.app.widget.ExperienceEvaluationView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theMonthStillToDoIsRatedFromTheListAndItsDetailShows() {
        app.signIn("linwei", "linwei2019");
        EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class)).setup().get();
        // Runs the list's pending main-thread work so its rows are filled before the RecyclerView
        // is laid out below.
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Measuring and laying out the RecyclerView makes it create its row views; without this,
        // getChildAt(2), the third row, would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View june = rows.getChildAt(2);
        assertEquals("6月体验评价", ((TextView) june.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待评价", ((TextView) june.findViewById(R.id.tv_type)).getText().toString());
        june.performClick();
        EvaluationCreateActivity create = Robolectric.buildActivity(EvaluationCreateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        rate(create, R.id.ee_air, 3);
        rate(create, R.id.ee_sanitation, 4);
        // Only two of the five rows are rated, so this submit must be refused with the hardware
        // prompt and must leave the stored status at "0".
        create.findViewById(R.id.toolbar_end).performClick();
        assertEquals("请评价硬件设施", ShadowToast.getTextOfLatestToast());
        assertEquals("0", app.server.store().find("evaluates", "evaluate_id", "602").getString("evaluate_status"));
        rate(create, R.id.ee_equipment, 2);
        rate(create, R.id.ee_respond, 4);
        rate(create, R.id.ee_safeguard, 1);
        ((EditText) create.findViewById(R.id.et_content)).setText(" 门禁常坏 ");
        create.findViewById(R.id.toolbar_end).performClick();
        assertTrue(create.isFinishing());

        JSONObject stored = app.server.store().find("evaluates", "evaluate_id", "602");
        assertEquals("1", stored.getString("evaluate_status"));
        // These stored values follow from the faces ticked above, so changing any rate call in
        // this test changes what these lines expect.
        assertEquals("15", stored.getString("evaluate_living_surrounding"));
        assertEquals("10", stored.getString("evaluate_hardware"));
        assertEquals("门禁常坏", stored.getString("evaluate_comment"));
        // The form starts the detail screen after a successful submit; building from that intent
        // shows the ratings just saved.
        EvaluationDetailActivity detail = Robolectric.buildActivity(EvaluationDetailActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        assertEquals("2019年6月 柳岸花园", text(detail, R.id.tv_community));
        assertEquals("非常满意", text(detail, R.id.tv_sanitation_tip));
        assertEquals("不满意", text(detail, R.id.tv_safeguard_tip));
    }

    @Test
    public void aNoticeOpensTheFormForAMonthToDoAndTheDetailForOneDone() {
        app.signIn("linwei", "linwei2019");
        // Evaluation 601 is already rated, so the screen shows the detail with tip texts and no
        // rating rows, while 602 is still to do and shows the form; the null checks prove which
        // layout was used.
        EvaluateActivity done = open("601");
        assertEquals("整体满意", text(done, R.id.tv_content));
        assertEquals("一般", text(done, R.id.tv_equipment_tip));
        assertNull(done.findViewById(R.id.ee_air));
        EvaluateActivity toDo = open("602");
        assertNotNull(toDo.findViewById(R.id.ee_air));
        assertNull(toDo.findViewById(R.id.tv_air_tip));
    }

    @Test
    public void theFormOpenedWithoutAnIdRatesTheMonthStillToDo() {
        app.signIn("linwei", "linwei2019");
        // Without an id the form picks the month still to do, here 602, which the store then shows
        // as rated.
        submitAllGreatWithoutAnId();
        assertEquals("1", app.server.store().find("evaluates", "evaluate_id", "602").getString("evaluate_status"));
        // no month is left to rate: the form says so and closes
        EvaluationCreateActivity none = Robolectric.buildActivity(EvaluationCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluationCreateActivity.class)).setup().get();
        // The toast is read right after setup() with no idling, so the form raises it while it is
        // being set up.
        assertEquals("暂无待评价的内容", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    private static void submitAllGreatWithoutAnId() {
        EvaluationCreateActivity create = Robolectric.buildActivity(EvaluationCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluationCreateActivity.class)).setup().get();
        // All five rows get face 4, so no row is left unrated when the form checks them on submit.
        for (int row : new int[]{R.id.ee_air, R.id.ee_sanitation, R.id.ee_equipment, R.id.ee_respond, R.id.ee_safeguard}) {
            rate(create, row, 4);
        }
        create.findViewById(R.id.toolbar_end).performClick();
    }

    private static EvaluateActivity open(String evaluateId) {
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("evaluate_id", evaluateId))
                .setup().get();
        // Idling lets the screen's load run, so its content is in place before the caller checks
        // which views exist.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Ticks the face of a rating row: 1 discontent to 4 great. */
    private static void rate(Activity activity, int row, int face) {
        // Any face other than 1, 2 or 3 falls through to the fourth box, so a 0 or a 5 would tick
        // face 4 rather than fail.
        ExperienceEvaluationView view = activity.findViewById(row);
        (face == 1 ? view.oneCheckBox : face == 2 ? view.twoCheckBox : face == 3 ? view.threeCheckBox : view.fourCheckBox)
                .performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
