/*
 * Carries an on-screen position hand-off between activities. The caller builds options from source
 * views, and startWithTransition records each view's id, screen position and size into a
 * parcelable list placed in the intent. The started activity calls runEnterAnimation after its
 * views exist. For each view with a matching id, runEnterAnimation first places the view over its
 * old bounds, then animates it to its own layout.
 */
package cc.elnoria.app.util.other;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * 跳转页面过渡动画时，记录跳转之前view的位置信息。
 */

public class TransitionOptions {
    /**
     * Extra key shared by the sending side and runEnterAnimation; both must use the same value.
     */
    public static final String TRANSITION_KEY = "key_transition";
    private View[] views;
    private ArrayList<ViewAttrs> transitionAttrs;

    public TransitionOptions(View[] views) {
        this.views = views;
    }

    public ArrayList<ViewAttrs> getTransitionAttrs() {
        return transitionAttrs;
    }

    public static TransitionOptions of(View... views) {
        return new TransitionOptions(views);
    }

    /**
     * A null context returns without starting anything, and a null intent is replaced by an empty
     * one. Positions are measured here, right before startActivity, so they reflect the current
     * layout.
     */
    public static void startWithTransition(final Context context, Intent intent, TransitionOptions options) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (options != null) {
            options.update();
            intent.putParcelableArrayListExtra(TRANSITION_KEY, options.getTransitionAttrs());
        }
        context.startActivity(intent);
    }

    /**
     * Each call builds a new list, replacing any previous one. With null views the previous list
     * is kept.
     */
    public void update() {
        if (views == null) {
            return;
        }
        transitionAttrs = new ArrayList<>();
        for (View view : views) {
            int[] point = new int[2];
            // Fills point with the view's top-left corner in screen coordinates, x at index 0 and
            // y at index 1.
            view.getLocationOnScreen(point);
            transitionAttrs.add(new ViewAttrs(view.getId(), point[0], point[1], view.getWidth(), view.getHeight()));
        }
    }

    /**
     * 进入的动画，当跳转后执行
     */
    public static void runEnterAnimation(Activity activity,Animator.AnimatorListener listener) {
        // If the intent has no such extra, the list is null and nothing is animated.
        runEnterAnimationFor(activity, activity.getIntent().getParcelableArrayListExtra(TRANSITION_KEY),listener);
    }

    private static void runEnterAnimationFor(final Activity activity, ArrayList<ViewAttrs> attrsList, final Animator.AnimatorListener listener) {
        if (attrsList == null || attrsList.size() == 0) {
            return;
        }
        for (final ViewAttrs attrs : attrsList) {
            // Views are matched only by id, so the target layout must reuse the source view ids.
            // Ids with no view here are skipped.
            final View view = activity.findViewById(attrs.id);
            if (view == null) {
                continue;
            }
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed first so the setup runs only once, on the first
                    // frame with a measured size.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] point = new int[2];
                    view.getLocationOnScreen(point);

                    // A top-left pivot makes scaling keep the corner fixed, matching the top-left
                    // coordinates from getLocationOnScreen.
                    view.setPivotX(0);
                    view.setPivotY(0);
                    // Float divided by int gives float division. An old width of 100 and a new
                    // width of 400 gives a start scale of 0.25.
                    view.setScaleX(attrs.width / view.getWidth());
                    view.setScaleY(attrs.height / view.getHeight());
                    // Translation is old minus new position. An old x of 50 and a new x of 200
                    // shifts the view by -150.
                    view.setTranslationX(attrs.x - point[0]);
                    view.setTranslationY(attrs.y - point[1]);


                    // Animates back to natural scale and position over 1000 ms, slowing near the
                    // end.
                    ViewPropertyAnimator propertyAnimator = view.animate().scaleX(1).scaleY(1).translationX(0).translationY(0)
                            .setDuration(1000)
                            .setInterpolator(new DecelerateInterpolator());

                    if (listener != null){
                        propertyAnimator.setListener(listener);
                    }

                    Logger2.e("runEnterAnimation");
                    // Returning true lets the current frame draw with the starting transform
                    // already applied.
                    return true;
                }
            });
        }
    }


    /**
     * Holds one view's id, screen position and size. The values are written into the intent and
     * restored in the started activity.
     */
    public static class ViewAttrs implements Parcelable {
        public int id;
        public float x;
        public float y;
        public float width;
        public float height;

        public ViewAttrs(int id, float x, float y, float width, float height) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor, or the
            // fields come back shuffled.
            dest.writeInt(this.id);
            dest.writeFloat(this.x);
            dest.writeFloat(this.y);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        protected ViewAttrs(Parcel in) {
            this.id = in.readInt();
            this.x = in.readFloat();
            this.y = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        /**
         * The Parcelable mechanism uses this to rebuild ViewAttrs objects and arrays when the
         * intent extra is read.
         */
        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);
            }

            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
