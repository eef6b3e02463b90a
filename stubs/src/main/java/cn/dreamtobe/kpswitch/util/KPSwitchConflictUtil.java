// Stand-in for KPSwitch's KPSwitchConflictUtil (cn.dreamtobe.kpswitch:library): the app was built on a variant whose
// SubPanelAndTrigger takes a per-trigger MyClickListener, which the served 1.6.x lacks; the rest of KPSwitch is served.
package cn.dreamtobe.kpswitch.util;

import android.view.View;

public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when the panel is shown (and the keyboard hidden), false when
         *                      the keyboard takes its place
         */
        void onClickSwitch(boolean switchToPanel);
    }

    public interface MyClickListener {
        void onClick();
    }

    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;
        final MyClickListener clickListener;

        public SubPanelAndTrigger(View subPanelView, View triggerView, MyClickListener clickListener) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
            this.clickListener = clickListener;
        }
    }

    /**
     * Each trigger shows its sub-panel inside the panel and hides the keyboard; a click on the
     * trigger of the sub-panel already showing hides the panel and brings the keyboard back.
     */
    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener switchClickListener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger current : subPanelAndTriggers) {
            current.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel;
                    if (panelLayout.getVisibility() == View.VISIBLE && current.subPanelView.getVisibility() == View.VISIBLE) {
                        panelLayout.setVisibility(View.GONE);
                        focusView.requestFocus();
                        KeyboardUtil.showKeyboard(focusView);
                        switchToPanel = false;
                    } else {
                        for (SubPanelAndTrigger other : subPanelAndTriggers) {
                            other.subPanelView.setVisibility(other == current ? View.VISIBLE : View.GONE);
                        }
                        KeyboardUtil.hideKeyboard(focusView);
                        panelLayout.setVisibility(View.VISIBLE);
                        switchToPanel = true;
                    }
                    if (switchClickListener != null) {
                        switchClickListener.onClickSwitch(switchToPanel);
                    }
                    if (current.clickListener != null) {
                        current.clickListener.onClick();
                    }
                }
            });
        }
    }

    /**
     * The window does not resize for the keyboard when it is full screen, or when the status bar
     * is translucent and the layout does not fit system windows: then a placeholder panel takes
     * the keyboard's height.
     */
    public static boolean isHandleByPlaceholder(boolean isFullScreen, boolean isTranslucentStatus, boolean isFitsSystem) {
        return isFullScreen || (isTranslucentStatus && !isFitsSystem);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        KeyboardUtil.hideKeyboard(panelLayout);
        panelLayout.setVisibility(View.GONE);
    }
}
