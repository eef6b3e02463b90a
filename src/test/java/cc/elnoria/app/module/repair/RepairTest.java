/*
 * Tests the repair flow against the server store, which holds a single repair, id 701, before each
 * test. The cases are: filing a repair with a type, text and photo; scoring 701 once; the form's
 * required fields; a long nickname sent in full; and a list row whose status colour is empty. Each
 * screen is built by hand from the intent the previous screen started, and results go back with
 * receiveResult. Submissions that finish a screen are awaited with waitUntil. List rows are bound
 * by measuring and laying out the RecyclerView before its children are read.
 */
package cc.elnoria.app.module.repair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.repair.activity.CommentRepairActivity;
import cc.elnoria.app.module.repair.activity.RepairCreateActivity;
import cc.elnoria.app.module.repair.activity.RepairDetailActivity;
import cc.elnoria.app.module.repair.activity.RepairListActivity;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aResidentFilesARepairWithAPhotoAndFindsItOnTopOfTheListAndInItsDetail() throws Exception {
        app.signIn("linwei", "linwei2019");
        RepairListActivity list = openList();
        // The toolbar end view opens the create form; its intent is kept so the result can be
        // returned to the list later.
        list.findViewById(R.id.toolbar_end).performClick();
        Intent createIntent = shadowOf(list).getNextStartedActivity();
        RepairCreateActivity create = Robolectric.buildActivity(RepairCreateActivity.class, createIntent).setup().get();

        create.findViewById(R.id.cv_repair_type).performClick();
        // pickSheetItem clicks the item tagged "1" in the type sheet; that choice is stored as the
        // category asserted below.
        pickSheetItem("1");
        ((EditText) create.findViewById(R.id.et_repair_content)).setText("卫生间门锁坏了");
        // The click starts an image picker; its result is supplied directly through pickedImage
        // for the file written next.
        create.findViewById(R.id.iv_add_image).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lock.png");
        // A short file in the cache, so the picked image points at a real path.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The started picker intent serves as the request, and the photo's result intent comes
        // back with RESULT_OK.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, AppTestSupport.pickedImage(photo));
        create.findViewById(R.id.toolbar_end).performClick();
        // Submission finishes off the main thread, so the test waits until the form finishes
        // itself.
        AppTestSupport.waitUntil(create::isFinishing);

        // Index 1, because the store's only earlier repair sits at index 0.
        JSONObject stored = app.server.store().list("repairs").get(1);
        assertEquals("门窗维修", stored.getString("repair_category"));
        assertEquals("林薇", stored.getString("repair_user_name"));
        String photoUrl = stored.getJSONArray("attachments").getJSONObject(0).getString("attachment_path");
        // The attachment path must be a url on the test server's host, so the photo went through
        // the server's upload.
        assertTrue(photoUrl, photoUrl.startsWith(app.server.host()));

        // RESULT_OK back to the list makes it reload, which brings its adapter to two entries.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(2, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        // The new repair is row 0, and its text carries a suffix marking that it has images.
        RepairDetailActivity detail = openRow(list, 0, "卫生间门锁坏了（含图片）");
        assertEquals("待受理", text(detail, R.id.tv_status_type));
        // One photo was attached, so the detail's image list has one item.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_image)).getAdapter().getItemCount());
    }

    @Test
    public void aDoneRepairIsScoredFromItsDetailOnce() {
        app.signIn("linwei", "linwei2019");
        RepairListActivity list = openList();
        RepairDetailActivity detail = openRow(list, 0, "厨房水龙头漏水");
        // On repair 701 tv_next opens the score form.
        detail.findViewById(R.id.tv_next).performClick();
        Intent commentIntent = shadowOf(detail).getNextStartedActivity();
        CommentRepairActivity comment = Robolectric.buildActivity(CommentRepairActivity.class, commentIntent).setup().get();
        ((RatingBar) comment.findViewById(R.id.rb_quality)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.rb_repair_serve)).setRating(5);
        ((EditText) comment.findViewById(R.id.et_content)).setText("师傅很准时");
        // Submits the score; the ratings set as 4 and 5 are stored as the strings "4" and "5".
        comment.findViewById(R.id.toolbar_end).performClick();
        assertTrue(comment.isFinishing());

        JSONObject score = app.server.store().find("repairs", "repair_id", "701").getJSONObject("repair_score");
        assertEquals("4", score.getString("repair_score_quantity"));
        assertEquals("5", score.getString("repair_score_service"));
        // The response-time rating is not changed by the test, and it is stored as 1.
        assertEquals("1", score.getString("repair_score_response_time"));
        assertEquals("师傅很准时", score.getString("repair_score_comment"));
        // RESULT_OK back to the detail makes it reload, showing the comment block and hiding the
        // score button.
        shadowOf(detail).receiveResult(commentIntent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment).getVisibility());
        assertEquals("好", text(detail, R.id.tv_quality));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_next).getVisibility());

        // a second score is refused by the server, and the screen says so
        comment = Robolectric.buildActivity(CommentRepairActivity.class, commentIntent).setup().get();
        // A fresh form is built from the same intent and submitted with nothing changed.
        comment.findViewById(R.id.toolbar_end).performClick();
        assertEquals("该报修不能评价", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
    }

    @Test
    public void theFormAsksForADescriptionAndATypeBeforeSending() {
        app.signIn("linwei", "linwei2019");
        RepairCreateActivity create = Robolectric.buildActivity(RepairCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairCreateActivity.class)).setup().get();
        // With both fields empty, the description check runs first.
        create.findViewById(R.id.toolbar_end).performClick();
        assertEquals("请描述需要维修的问题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_repair_content)).setText("灯不亮");
        create.findViewById(R.id.toolbar_end).performClick();
        assertEquals("请选择报修类型", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the store; only the earlier repair remains.
        assertEquals(1, app.server.store().list("repairs").size());
        assertFalse(create.isFinishing());
    }

    @Test
    public void aLongNicknameIsSentInFullWithTheRepair() {
        // Changed before sign-in, so the session carries the long nickname.
        app.server.store().user("101").put("user_nickname", "林薇住在柳岸花园三号楼");
        app.signIn("linwei", "linwei2019");
        RepairCreateActivity create = Robolectric.buildActivity(RepairCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairCreateActivity.class)).setup().get();
        create.findViewById(R.id.cv_repair_type).performClick();
        pickSheetItem("1");
        ((EditText) create.findViewById(R.id.et_repair_content)).setText("灯不亮");
        create.findViewById(R.id.toolbar_end).performClick();
        AppTestSupport.waitUntil(create::isFinishing);
        // The stored name equals the whole nickname, with nothing cut off.
        assertEquals("林薇住在柳岸花园三号楼", app.server.store().list("repairs").get(1).getString("repair_user_name"));
    }

    @Test
    public void aRepairWhoseStatusHasNoColourStillShowsInTheList() {
        app.signIn("linwei", "linwei2019");
        // An empty status colour on repair 701 must not stop its row from binding the status text.
        app.server.store().find("repairs", "repair_id", "701").put("repair_status_color", "");
        RecyclerView rows = openList().findViewById(R.id.recycler_view);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions; the fixed layout
        // that follows binds the rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("已完成", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status_type)).getText().toString());
    }

    private static RepairListActivity openList() {
        return Robolectric.buildActivity(RepairListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairListActivity.class)).setup().get();
    }

    /** Taps a row of the list, whose text is the one given, and opens the detail it starts. */
    private static RepairDetailActivity openRow(RepairListActivity list, int position, String text) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(text, ((TextView) rows.getChildAt(position).findViewById(R.id.tv_content)).getText().toString());
        rows.getChildAt(position).performClick();
        return Robolectric.buildActivity(RepairDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * findViewWithTag compares tags with equals, so the sheet's items must carry String tags. The
     * idle applies the selection before the test goes on.
     */
    private static void pickSheetItem(String tag) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
