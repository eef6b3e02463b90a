/*
 * Shows a one-action delete popup just above an anchor view and computes offsets for such popups.
 * Each helper measures the popup content unconstrained and subtracts its height from the anchor's
 * top on screen, so the popup's bottom meets the anchor's top.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.ScreenUtils;

public class PopupWindowHelper {

    public static void showDeletePopup(Context context, View v , View.OnClickListener listener) {

        View popupView = LayoutInflater.from(context).inflate(R.layout.view_popup_single , null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, having a transparent background and being outside touchable together
        // let a tap outside close the popup.
        popupWindow.setFocusable(true);
        PaintDrawable cd = new PaintDrawable(Color.argb(0, 0, 0, 0));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        int y = getPopupYOffset(v, popupView);
        //show the popup window
        popupWindow.showAtLocation(v, Gravity.TOP, 0, y);
        TextView textDelete = (TextView) popupView.findViewById(R.id.tv_delete);
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onClick(v);
                    popupWindow.dismiss();
                }
            }
        });
    }

    public static int[] getPopupOffsets(View v, View popUpView) {
        int[] offsets = new int[2];
        int[] anchorLocation = new int[2];
        v.getLocationOnScreen(anchorLocation);
        int anchorHeight = v.getHeight();

        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth  = ScreenUtils.getScreenWidth();

        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its wrap-content size
        // before it is ever laid out.
        popUpView.measure(0, 0);
        int popupHeight = popUpView.getMeasuredHeight();

        // offsets[0] is xOffset
        offsets[0] = screenWidth - popUpView.getMeasuredWidth();

        // offsets[1] is yOffset
        offsets[1] = anchorLocation[1] - popupHeight;
        // Returns {x, y}. x puts the popup's right edge at the screen's right edge, and y places
        // its bottom at the anchor's top.
        return offsets;
    }

    public static int getPopupYOffset(View v, View popUpView) {
        int[] anchorLocation = new int[2];
        v.getLocationOnScreen(anchorLocation);
        popUpView.measure(0, 0);
        // Example: an anchor top at 800 and a popup 120 tall give 680.
        return anchorLocation[1] - popUpView.getMeasuredHeight();
    }

}
