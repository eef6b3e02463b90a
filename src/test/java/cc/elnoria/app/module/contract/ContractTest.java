/*
 * Exercises the contract flow under Robolectric against the test server held by the AppTestSupport
 * rule: listing current and past contracts, opening a contract's web page and its sign bridge
 * call, and signing on the pad. Each test signs in first, then builds each next screen from the
 * intent the previous screen started, so both what is shown and what is opened next are checked.
 * The private helpers lay the list out so its rows exist, and feed synthetic touch events to the
 * signature pad before its save button is pressed.
 */
package cc.elnoria.app.module.contract;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.contract.activity.ContractListActivity;
import cc.elnoria.app.module.contract.activity.ContractSignatureActivity;
import cc.elnoria.app.module.vip.Screens;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theCurrentAndPastContractsAreListedApart() {
        app.signIn("linwei", "linwei2019");
        // The key_history extra set to "0" gives the list of current contracts; the history list
        // is reached only through the toolbar's text menu item below.
        ContractListActivity current = Robolectric.buildActivity(ContractListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractListActivity.class).putExtra("key_history", "0")).setup().get();
        assertEquals("HT2019060101", rowText(current, R.id.tv_num));
        Toolbar toolbar = current.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_text, 0);
        // getNextStartedActivity pops the intent the current list started from its menu, so the
        // history screen is built the way the app itself would launch it.
        ContractListActivity history = Robolectric.buildActivity(ContractListActivity.class,
                shadowOf(current).getNextStartedActivity()).setup().get();
        assertEquals("HT2018060101", rowText(history, R.id.tv_num));
        assertEquals("已取消", rowText(history, R.id.tv_status));
    }

    @Test
    public void aContractsPageOpensThePadWhileItWaitsForASignature() throws Exception {
        app.signIn("linwei", "linwei2019");
        // Built with no extras, unlike the first test; its first row is expected to be contract
        // 501, whose page URL is checked next.
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        row(list).performClick();
        BillWebActivity page = Robolectric.buildActivity(BillWebActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(app.server.host() + "/h5/contract/501", Screens.loadedUrl(page));
        // Calls the page's JavaScript bridge with the argument its own sign button carries, so the
        // intent the page starts is the one a tap on that button would produce.
        Screens.callBridge(page, "signContract", Screens.buttonArgument(page, "signContract"));
        Intent pad = shadowOf(page).getNextStartedActivity();
        assertEquals(ContractSignatureActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals("501", pad.getStringExtra("key_contract_id"));
    }

    @Test
    public void aContractIsSignedOnThePadAndItsPageOpensOnce() {
        // The shadow reports external storage as mounted, for any code on the save path that
        // checks the storage state before writing the drawn image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.signIn("linwei", "linwei2019");
        ContractSignatureActivity sign = signOnPad("501");
        // Saving goes through the server, so the test waits for the pad to finish rather than
        // asserting right after the click.
        AppTestSupport.waitUntil(sign::isFinishing);

        JSONObject contract = app.server.store().find("contracts", "contract_id", "501");
        assertEquals(4, contract.getIntValue("contract_status"));
        String image = contract.getString("contract_handwritten");
        // Cutting off the host and the slash after it leaves the stored upload's key; the check
        // passes only if the uploaded image holds at least one byte.
        assertTrue(image, app.server.store().upload(image.substring(app.server.host().length() + 1)).bytes.length > 0);
        Intent page = shadowOf(sign).getNextStartedActivity();
        assertEquals(BillWebActivity.class.getName(), page.getComponent().getClassName());

        // a signed contract is not signed again: the server says so and the pad stays open
        ContractSignatureActivity again = signOnPad("501");
        // The refusal arrives as a toast built from the server's answer, so the test waits for
        // that text instead of for the activity to end.
        AppTestSupport.waitUntil(() -> "该合同无需签署".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** Opens the pad as the contract page's "sign" button does, draws a stroke and saves it. */
    private static ContractSignatureActivity signOnPad(String contractId) {
        ContractSignatureActivity sign = Robolectric.buildActivity(ContractSignatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractSignatureActivity.class).putExtra("key_contract_id", contractId))
                .setup().get();
        stroke(sign.findViewById(R.id.signature_pad), 40, 60, 300, 200);
        // The save click is what sends the signature; each caller decides afterwards what to wait
        // for.
        sign.findViewById(R.id.fl_save).performClick();
        return sign;
    }

    private static View row(ContractListActivity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // RecyclerView creates its child views only during layout, so without measuring and laying
        // it out at 1080 by 1920, getChildAt(0) would find no row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(0);
    }

    private static String rowText(ContractListActivity list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    /** A finger drawn across the pad. */
    private static void stroke(View pad, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Five moves at 20 ms steps interpolate the line: with the values signOnPad uses, i = 1
        // lands at (92, 88) and i = 5 at (300, 200), the same point as the ACTION_UP sent at 120
        // ms.
        for (int i = 1; i <= 5; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
