/*
 * Sets view visibility through alpha and scale animations. One helper makes views transparent,
 * another fades them back in one after another, and a third pops an ImageView in from zero size
 * and starts its animator at once.
 */
package cc.elnoria.app.util.other;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import cc.elnoria.app.module.person.AnimationEndListener;

/**
 * 动画的帮助类
 */
public class ViewAnimUtils {

    private static final int STAGGER_INTERVAL_MS = 100;
    private static final int STAGGER_OFFSET_MS = 50;

    /**
     * 工具类，不允许实例化
     */
    public ViewAnimUtils() {
        // The public constructor throws, so any attempt to instantiate fails at runtime.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 使所有的view的alpha属性都为0，即隐藏的作用。
     */
    public static void hideViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setAlpha(0f);
        }
    }

    /**
     * 使所有的view的alpha属性都为1，并在动画之后显示出来，结束的时候显示在屏幕上。
     * 是一个交错显示。
     */
    public static void showViewsStaggered(View... views) {
        // Each view starts fading in at 50 + i * 100 ms, so the third view (i = 2) starts at 250
        // ms. The duration is the view animator's default.
        for (int i = 0; i < views.length; i++) {
            views[i].animate()
                    .setStartDelay(STAGGER_OFFSET_MS + i * STAGGER_INTERVAL_MS)
                    .alpha(1f);
        }
    }

    /**
     * 让图片慢慢的大起来，从大小，到透明度都有变化，返回值是一个ObjectAnimator对象
     */
    public static ObjectAnimator scaleInImage(ImageView imageView) {
        final ImageView targetView = imageView; // need final for reference inside animator
        // Animates scaleX, scaleY and alpha together from 0 to 1 on the same view.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        animator.setDuration(500);
        // The overshoot interpolator makes the scale pass beyond 1 briefly before settling.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view is made visible when the animation starts, so it can begin hidden.
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                targetView.setVisibility(View.GONE);
            }
        });
        // The animator is already running when returned. Callers can still cancel it or add
        // listeners to it.
        animator.start();
        return animator;
    }


}
