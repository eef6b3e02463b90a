package cc.elnoria.app.module.person;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks, so a caller overrides only the ones it needs (usually
 * onAnimationEnd).
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {
}
