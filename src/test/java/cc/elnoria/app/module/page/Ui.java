package cc.elnoria.app.module.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the page and homepage tests do as a user: lists, rows, dialogs, the next screen. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the window out again. Robolectric's windows report GONE, so a layout a view asks for
     * after the first one (a list's new rows) only happens when the test makes it.
     */
    public static void layout(View view) {
        idle();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The data of a BaseQuickAdapter list. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> data(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** The data of the screen's list (R.id.recycler_view). */
    public static <T> List<T> data(Activity activity) {
        return data((RecyclerView) activity.findViewById(R.id.recycler_view));
    }

    /** Scrolls a list to its last row, so a load-more row there asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        idle();
    }

    /** Pulls a list down as a user does to refresh it. */
    public static void pullToRefresh(SwipeRefreshLayout refresh) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** The header views of a BaseQuickAdapter list. */
    public static View header(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
    }

    /** The row of a data item (past the header), scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        int at = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + position;
        list.scrollToPosition(at);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible view under root showing exactly this text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the text (or the clickable view holding it) in the dialog now showing. */
    public static void clickInDialog(String text) {
        View view = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Types into the comment dialog now showing and sends it. */
    public static void sendComment(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
        idle();
    }

    /** Builds the screen the activity started last (it must be of this class). */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
