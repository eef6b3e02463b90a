/*
 * Robolectric tests for complaints and suggestions. One test sends a suggestion, adds staff
 * replies straight into the fake server's store, then reopens the list to check the row and its
 * detail screen. The other steps through the complaint form's checks in order, chooses a type from
 * the pager, attaches a photo through a faked picker result, and checks the stored record.
 */
package cc.elnoria.app.module.complaint;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.complaint.activity.ComplaintAndSuggestionListActivity;
import cc.elnoria.app.module.complaint.activity.ComplaintDetailActivity;
import cc.elnoria.app.module.complaint.activity.CreateAdviceActivity;
import cc.elnoria.app.module.complaint.activity.CreateSuggestActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aSuggestionIsSentAndShowsInTheListAndItsDetail() {
        app.signIn("linwei", "linwei2019");
        ComplaintAndSuggestionListActivity list = openList();
        // The suggestion entry on the list opens the form for a new suggestion.
        list.findViewById(R.id.ll_suggestion).performClick();
        CreateSuggestActivity suggest = Robolectric.buildActivity(CreateSuggestActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        suggest.findViewById(R.id.tv_type).performClick();
        // The option tagged "1" in the type dialog is stored as advice_category "2", as asserted
        // below.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("1").performClick();
        ((EditText) suggest.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        suggest.findViewById(R.id.tv_commit).performClick();
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.ll_success).getVisibility());

        JSONObject stored = app.server.store().list("advices").get(0);
        assertEquals("2", stored.getString("advice_category"));
        // Neither the phone nor the complex id is typed in the form.
        assertEquals("13800000001", stored.getString("advice_phone"));
        assertEquals("201", stored.getString("advice_complex_id"));
        // the staff's replies, each new one first
        for (String reply : new String[]{"已收到", "下个版本上线"}) {
            // Each reply is inserted at index 0, so the last one added, the second, becomes the
            // newest.
            stored.getJSONArray("feedback").add(0, new JSONObject().fluentPut("advice_feedback_description", reply)
                    .fluentPut("advice_feedback_updated_at", "2019-07-20 10:00:00"));
        }

        // A fresh list reloads from the store, so the injected replies show; measure and layout
        // create the rows.
        RecyclerView rows = openList().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The suggestion is expected in the second row, showing its type label, its status and its
        // newest reply.
        View row = rows.getChildAt(1);
        assertEquals("建议-对App的建议", ((TextView) row.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("受理中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("下个版本上线", ((TextView) row.findViewById(R.id.tv_reply)).getText().toString());
        row.performClick();
        ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class,
                shadowOf((Activity) row.getContext()).getNextStartedActivity()).setup().get();
        // The description is looked up from the root view rather than inside the RecyclerView.
        TextView desc = detail.findViewById(R.id.recycler_view).getRootView().findViewById(R.id.tv_desc);
        assertEquals("希望增加夜间模式", desc.getText().toString());
    }

    @Test
    public void aComplaintNeedsADescriptionAndATypeAndCarriesItsPhoto() throws Exception {
        app.signIn("linwei", "linwei2019");
        CreateAdviceActivity create = Robolectric.buildActivity(CreateAdviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateAdviceActivity.class)).setup().get();
        // An empty description is refused first; once it is filled, the missing type is refused
        // next.
        create.findViewById(R.id.tv_commit).performClick();
        assertEquals("请详细描述事情经过", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_content)).setText("楼上每晚十二点后还在装修");
        create.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertTrue(app.server.store().list("advices").isEmpty());

        ViewPager pager = create.findViewById(R.id.viewpager);
        // Page 1 of the pager holds the complaint types; idling lets it attach before its first
        // type is clicked.
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        RecyclerView types = pager.getChildAt(1).findViewById(R.id.recycler_view);
        types.getChildAt(0).performClick();
        ((EditText) create.findViewById(R.id.et_name)).setText("602");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noise.png");
        // A few bytes written to the cache dir stand for the picked photo.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        View tel = create.findViewById(R.id.et_tel);
        ViewGroup form = (ViewGroup) tel.getParent();
        ((RecyclerView) form.getChildAt(form.indexOfChild(tel) - 1)).getChildAt(0).performClick();
        // The picker's intent is answered with RESULT_OK and the file, as the gallery would do.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, AppTestSupport.pickedImage(photo));
        create.findViewById(R.id.tv_commit).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_success).getVisibility());

        JSONObject stored = app.server.store().list("advices").get(0);
        assertEquals("邻里问题", stored.getString("complaint"));
        assertEquals("噪音扰民", stored.getString("question"));
        assertEquals("602", stored.getString("advice_info"));
        // advice_images is stored as a JSON array string; its first entry is an uploaded URL on
        // the fake server's host.
        String image = JSONArray.parseArray(stored.getString("advice_images")).getString(0);
        assertTrue(image, image.startsWith(app.server.host()));
    }

    private static ComplaintAndSuggestionListActivity openList() {
        // Each call builds a new list activity, so it loads the current store contents.
        return Robolectric.buildActivity(ComplaintAndSuggestionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplaintAndSuggestionListActivity.class)).setup().get();
    }
}
