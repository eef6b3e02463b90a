package cc.elnoria.app.module.chat.widget;

import android.view.View;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * 面板与它的开关按钮，另带一个点击回调：按钮被点时，先由 KPSwitchConflictUtil 切换面板，再回调
 * MyClickListener。KPSwitchConflictUtil 只把自己的点击处理挂在给它的触发 view 上，所以交给它的是一个
 * 不在界面上的替身 view，真正的按钮点击时先点替身、再回调。
 */
public class PanelTrigger extends KPSwitchConflictUtil.SubPanelAndTrigger {

    public PanelTrigger(View subPanelView, View triggerView, final MyClickListener listener) {
        this(subPanelView, triggerView, new View(triggerView.getContext()), listener);
    }

    private PanelTrigger(View subPanelView, View triggerView, final View switchView, final MyClickListener listener) {
        super(subPanelView, switchView);
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.performClick();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public interface MyClickListener {
        void onClick();
    }
}
