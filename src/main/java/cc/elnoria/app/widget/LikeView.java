/*
 * Builds a horizontal row of six looping Lottie animations, one per asset name in animFiles,
 * inside the inflated ll_parent container. Each item starts fully transparent and playing, then
 * fades in on a delay that grows with its position. A click passes the item's view and index to
 * the listener set with setOnItemClickLister.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class LikeView extends LinearLayout {
    /**
     * Array order fixes each item's position in the row and the index reported on click.
     */
    String[] animFiles = {
            "like.json",
            "super_like.json",
            "sad.json",
            "laugh.json",
            "shocked.json",
            "angry.json"
    };
    private static final String TAG = "LikeView";
    private ItemClickListener itemClickListener;
    public LikeView(Context context) {
        super(context);
        init(context, null);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The row is built by init, which every constructor calls.
        init(context, attrs);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each item is a 33dp square with 3dp of margin on each side, so each one takes 39dp of
        // width.
        int itemSize = ScreenUtils.dpToPx(context, 33);
        int itemMargin = ScreenUtils.dpToPx(context, 3);
        // With a root given, inflate attaches the layout to this view and returns this view, so
        // the cast works because this class is a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_like, this);
        LinearLayout parent = (LinearLayout) linearLayout.findViewById(R.id.ll_parent);
        List<LottieAnimationView> animViews = new ArrayList<>();

        for (int i = 0; i < animFiles.length; i++) {
            // Copied into a final local so each click handler reports its own position.
            final int index = i;
            final LottieAnimationView animView = new LottieAnimationView(context);
            animView.setAlpha(0);
            animView.setAnimation(animFiles[i]);
            animView.loop(true);
            // The view is added first so that getLayoutParams returns the params the container
            // made for it. If none come back, only a log line is written and the item keeps its
            // default size.
            parent.addView(animView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animView.getLayoutParams();
            if (params != null) {
                Logger2.e(TAG, "params != null");
                params.height = itemSize;
                params.width = itemSize;
                params.setMargins(itemMargin, 0, itemMargin, 0);
                animView.setLayoutParams(params);
            } else {
                Logger2.e(TAG, "params == null");
            }
            animView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Clicks that happen before a listener is registered are dropped.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(animView, index);
                    }
                }
            });
            // Each item starts from its first frame and loops while still invisible, so it is
            // already moving when it fades in.
            animView.setProgress(0);
            animView.playAnimation();
            animViews.add(animView);
        }

        // 依次淡入
        for (int i = 0; i < animViews.size(); i++) {
            LottieAnimationView animationView = animViews.get(i);
            // The start delay is 50 + i × 30 ms, so the first item fades in after 50 ms and the
            // sixth after 200 ms.
            animationView.animate()
                    .setStartDelay(50 + i * 30)
                    .alpha(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    private void ignore(float f) {

    }
    /**
     * Replaces any earlier listener; passing null stops click reports.
     */
    public void setOnItemClickLister(ItemClickListener clickLister) {
        itemClickListener = clickLister;
    }
    public interface ItemClickListener {
        void onItemClick(LottieAnimationView iv, int position);
    }
}
