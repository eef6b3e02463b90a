/*
 * Home-panel card that inflates view_evaluate into itself and, when tapped anywhere, opens the
 * evaluation list screen.
 */
package cc.elnoria.app.module.mainpanel.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.module.evaluate.activity.EvaluateListActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EvaluateView extends LinearLayout {
    private Context context;

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so the vertical orientation and the inflation apply
     * however the view is created, whether in code or from XML.
     */
    public EvaluateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setOrientation(VERTICAL);

        initView();
    }

    private void initView() {
        // Attaches the layout directly to this LinearLayout, so its children stack vertically
        // inside the card.
        LayoutInflater.from(context).inflate(R.layout.view_evaluate, this, true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EvaluateListActivity.startActivity(getContext());
            }
        });
    }
}
