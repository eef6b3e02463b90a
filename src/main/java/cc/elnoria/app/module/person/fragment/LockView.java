/*
 * Drives a slide-to-unlock control. A Lottie ball is dragged right across lockLayout while images
 * and text fade out step by step. A touch listener follows one active pointer, moves the ball, and
 * calls setActionMoveAnimation to set alpha values from the ball's right edge. If the ball is
 * dropped at or past 80% of the track, it snaps to the end and openLock runs. openLock hides the
 * ball, starts a spinning icon and notifies SlideLockListener. The owner must then call
 * showUnlockSuccess or showUnlockFail. Either one shakes the status text for 3 seconds and then
 * calls reset, which slides the icon back, restores the first look and clears unlocked.
 */
package cc.elnoria.app.module.person.fragment;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.person.AnimationEndListener;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.Logger2;

import com.airbnb.lottie.LottieAnimationView;

public class LockView extends LinearLayout {

    /**
     * Marks that no finger is tracked. It is set on UP and CANCEL, and a MOVE that sees it returns
     * false without moving the ball.
     */
    private final int INVALID_POINTER = -1;
    private final static String TAG = "LockView";

    /**
     * Id of the finger that drives the ball. It is set on DOWN on the ball and handed over on
     * POINTER_DOWN and POINTER_UP.
     */
    private int mActivePointerId;
    private int mTouchMode;
    private int mTouchSlop;
    private float mTouchX;
    /**
     * Reference x for the drag: the ball's x is set to the current finger x minus this value.
     */
    float touchStartX;
    /**
     * Right-most x the ball may reach. It is recomputed on each DOWN on the ball as lock width −
     * 10dp − ball width; for example 300px − 30px − 60px = 210px.
     */
    float maxSlideDistance;

    /**
     * Set by openLock and cleared only when reset's animation ends; while it is true, DOWN, MOVE
     * and UP ignore dragging.
     */
    boolean unlocked;
    /**
     * 锁动画持续时间
     */
    private static final int SLIDE_BACK_DURATION = 600;

    private static final float OPEN_THRESHOLD = 0.8f;

    /**
     * 锁视图
     */

    private RelativeLayout lockLayout;
    /**
     * Background shown as the ball nears the end and kept fully opaque once unlocked.
     */
    private ImageView lockBgView;
    private ImageView image1View;
    private ImageView image2View;
    private ImageView image3View;
    /**
     * The draggable ball; pokeBallView is the icon that spins in its place after unlock.
     */
    private LottieAnimationView ballView;
    private ImageView pokeBallView;
    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * 球的右边缘到达这些位置时，依次开始淡出image1View、image2View、image3View、rightTextView
     */
    float edge1;
    /**
     * The four edges are one stepDistance (43dp) apart, so each image fades across exactly the gap
     * before the next edge begins.
     */
    float edge2;
    float edge3;
    float edge4;

    float stepDistance;

    /**
     * Distance past edge4 over which rightTextView fades out while lockBgView fades in.
     */
    float fadeDistance;

    /**
     * Created only in openLock; showUnlockSuccess and showUnlockFail cancel it.
     */
    private RotateAnimation rotateAnimation;
    private Context context;

    /**
     * 是否在球上touch
     */
    boolean isTouchingBall;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        // 获得一个触发滑动的最短距离
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Logger2.e(TAG, "mTouchSlop:" + mTouchSlop);
        // The system value is only logged; drags use a fixed 5px threshold.
        mTouchSlop = 5;

        LayoutInflater.from(context).inflate(R.layout.view_lock, this, true);
        Logger2.e(TAG, "initView");
        lockLayout = (RelativeLayout) findViewById(R.id.rl_lock);
        lockBgView = (ImageView) findViewById(R.id.iv_lock_bg);
        ballView = (LottieAnimationView) findViewById(R.id.lottie_ball);
        pokeBallView = (ImageView) findViewById(R.id.poke_ball);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        rightTextView = (TextView) findViewById(R.id.tv_right);

        image1View = (ImageView) findViewById(R.id.iv_image1);
        image2View = (ImageView) findViewById(R.id.iv_image2);
        image3View = (ImageView) findViewById(R.id.iv_image3);

        setupTouchListener();

        // Converted to pixels once here, so every alpha calculation compares pixel positions.
        edge1 = ScreenUtils.dp_2_px(context, 80f);
        edge2 = ScreenUtils.dp_2_px(context, 123f);
        edge3 = ScreenUtils.dp_2_px(context, 166f);
        edge4 = ScreenUtils.dp_2_px(context, 209f);

        stepDistance = ScreenUtils.dp_2_px(context, 43f);
        fadeDistance = ScreenUtils.dp_2_px(context, 40f);


    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {

        // The listener sits on lockLayout, so event x values are relative to the track, which is
        // the space the ball's x uses.
        lockLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getActionMasked();
                final int pointerIndex = ev.getActionIndex();


                switch (action & MotionEvent.ACTION_MASK) {


                    case MotionEvent.ACTION_DOWN: {

                        if (unlocked) {
                            break;
                        }

                        touchStartX = ev.getX();
                        float ballLeftX = touchStartX;
                        // The ball is assumed to rest at the left edge: only a touch with 0 < x <
                        // ball width starts a drag.
                        if (ballLeftX > 0 && ballLeftX < ballView.getWidth()) {
                            isTouchingBall = true;

                            maxSlideDistance = lockLayout.getWidth() - ScreenUtils.dp_2_px(context, 10f) - ballView.getWidth();
                            // Stops a scrolling parent from taking over the horizontal drag; UP
                            // and CANCEL undo this.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            mActivePointerId = ev.getPointerId(0);
                        } else {
                            isTouchingBall = false;
                        }


                    }
                    break;


                    case MotionEvent.ACTION_MOVE: {
                        float distance;
                        if (mActivePointerId == INVALID_POINTER) {
                            Logger2.e("ACTION_MOVE", "Got ACTION_MOVE event but don't have an active pointer id.");
                            return false;
                        }

                        if (unlocked) {
                            break;
                        }

                        if (!isTouchingBall) {
                            break;
                        }

                        // The active finger's own index is looked up, because pointer indexes
                        // shift as other fingers go down or up.
                        final int pointerIndex2 = ev.findPointerIndex(mActivePointerId);
                        float x = ev.getX(pointerIndex2);
                        distance = x - touchStartX;

                        final float ballTranslationX = ballView.getX();

                        // Ignores leftward drags while the ball already sits at or before the
                        // start.
                        boolean startMoveFromLeft = ballTranslationX <= 0 && distance <= 0;
                        Logger2.e("ACTION_MOVE", "startMoveFromLeft = " + startMoveFromLeft);
                        // Only a finger at least 5px right of touchStartX moves the ball. For
                        // example, start 20 and x 23 gives 3, which is ignored, and the ball stays
                        // where it was.
                        boolean move = distance >= mTouchSlop;
                        Logger2.e("ACTION_MOVE", "move = " + move);

                        // Uses the ball's position from before this event, so the lock opens on
                        // the first MOVE after the ball has passed maxSlideDistance.
                        boolean outMax = ballTranslationX > maxSlideDistance;

                        if (!startMoveFromLeft && move) {

                            if (!outMax) {
                                ballView.setX(distance);
                                setActionMoveAnimation(distance);
                            } else {

                                Logger2.e("ACTION_MOVE openLock");
                                openLock();
                            }
                        }
                    }

                    break;


                    case MotionEvent.ACTION_UP: {
                        Logger2.e("LockView", "ACTION_UP");
                        mActivePointerId = INVALID_POINTER;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        if (unlocked) {
                            break;
                        }

                        final float ballTranslationX = ballView.getX();

                        // A drop with the ball still at the start needs no animation.
                        if (ballTranslationX == 0) {
                            //滑动距离为0时，不再处理
                            break;
                        }


                        // For example, a maxSlideDistance of 210px needs the ball at 168px or more
                        // to count as opened.
                        boolean outMax = ballTranslationX >= (maxSlideDistance * 0.8);

                        Logger2.e("LockView", "ACTION_UP outMax:" + outMax);
                        if (outMax) {
                            //去到最右边

                            ballView.animate().translationX(maxSlideDistance).setDuration(100).setListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Logger2.e("ACTION_UP openLock");
                                    // Cancelling the finished animation here stops any further
                                    // callbacks before openLock changes the views.
                                    animation.cancel();
                                    openLock();
                                }
                            }).start();

                        } else {
                            //回到起点
                            Logger2.e("ACTION_UP", "没超过80%，回到起点");

                            // The return time is proportional to the distance left, so the speed
                            // stays the same; a ball at 105 of 210px returns in 300ms.
                            final int duation = (int) ((ballTranslationX / maxSlideDistance) * SLIDE_BACK_DURATION);

                            ballView.animate().translationX(0).setDuration(duation).setListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animation.cancel();
                                }
                            }).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float x = ballView.getX();
                                    setActionUpAnimation(x);
                                }
                            }).start();
                        }
                    }
                    break;

                    case MotionEvent.ACTION_CANCEL: {
                        Logger2.e("LockView", "ACTION_CANCEL");
                        mActivePointerId = INVALID_POINTER;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // A cancelled drag puts the ball straight back at the start and restores
                        // the images at once, with no animation.
                        if (!unlocked && isTouchingBall) {
                            ballView.setX(0);
                            setActionMoveAnimation(0);
                        }
                        isTouchingBall = false;
                    }
                    break;

                    case MotionEvent.ACTION_POINTER_DOWN: {
                        Logger2.e("LockView", "ACTION_POINTER_DOWN");
                        mActivePointerId = ev.getPointerId(pointerIndex);
                        // Offsets the new finger by the ball's current x so the ball does not
                        // jump; with the ball at 50 and the finger at 200, touchStartX becomes
                        // 150.
                        touchStartX = ev.getX(pointerIndex) - ballView.getX();
                    }
                    break;

                    case MotionEvent.ACTION_POINTER_UP: {
                        Logger2.e("LockView", "ACTION_POINTER_UP");
                        final int pointerId = ev.getPointerId(pointerIndex);
                        if (mActivePointerId == pointerId) {
                            // 抬起的这个点是主要的点，找出新的替代点
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            mActivePointerId = ev.getPointerId(newPointerIndex);
                            touchStartX = ev.getX(newPointerIndex) - ballView.getX();
                            Logger2.e("ACTION_POINTER_UP", "松开的是活动手指");
                        }
                        break;
                    }


                }
                // Returns true so lockLayout keeps getting the rest of the gesture.
                return true;
            }
        });
    }

    private void setActionUpAnimation(float ballTranslationX) {

        setActionMoveAnimation(ballTranslationX);

    }

    /**
     * Checks edges from farthest to nearest, so only the highest edge the ball's right side has
     * reached sets partial alpha. Images before that edge are forced to 0, and in the last branch
     * everything is shown again.
     */
    private void setActionMoveAnimation(float ballTranslationX) {
        float ballRight = ballTranslationX + ballView.getWidth();


        if (ballRight >= edge4 + fadeDistance) {
            //淡入bg
            setViewsAlpha(0, rightTextView, image3View, image2View, image1View);
            setViewsAlpha(1, lockBgView);

        } else if (ballRight >= edge4) {
            //淡出rightTextView并且淡入bg

            float percent = (ballRight - edge4) / fadeDistance;

            float lockBgAlpha = percent;
            float rightTextViewAlpha = 1 - percent;

            lockBgView.setAlpha(lockBgAlpha);
            rightTextView.setAlpha(rightTextViewAlpha);
            setViewsAlpha(0, image3View, image2View, image1View);

        } else if (ballRight >= edge3) {

            // The same step math applies to each image: a right edge halfway between edge3 and
            // edge4 leaves image3View at alpha 0.5.
            float percent = (ballRight - edge3) / stepDistance;
            float image3Alpha = 1 - percent;
            image3View.setAlpha(image3Alpha);
            setViewsAlpha(0, lockBgView, image2View, image1View);

        } else if (ballRight >= edge2) {

            float percent = (ballRight - edge2) / stepDistance;
            float image2Alpha = 1 - percent;
            image2View.setAlpha(image2Alpha);
            setViewsAlpha(0, lockBgView, image1View);

        } else if (ballRight >= edge1) {

            float percent = (ballRight - edge1) / stepDistance;
            float image1Alpha = 1 - percent;
            image1View.setAlpha(image1Alpha);
            setViewsAlpha(0, lockBgView);

        } else {

            //全部显示

            setViewsAlpha(1, rightTextView, image3View, image2View, image1View);
            setViewsAlpha(0, lockBgView);

        }

    }


    private void setViewsAlpha(float alpha, View... views) {
        for (View v : views) {
            // Skips views already at the target alpha, since this runs on every move event and
            // animation frame.
            if (v.getAlpha() != alpha) {
                v.setAlpha(alpha);
            }
        }
    }


    /**
     * Puts the control in its unlocked state: the images hidden, the background full, and unlocked
     * set so touches stop moving the ball.
     */
    private void openLock() {
        setViewsAlpha(0, rightTextView, image3View, image2View, image1View);
        setViewsAlpha(1, lockBgView);
        unlocked = true;

        // The listener is notified before the ball is hidden and the spinner is created.
        if (slideLockListener != null) {
            slideLockListener.open();
        }

        ballView.setAlpha(0);
        pokeBallView.setVisibility(VISIBLE);
        pokeBallView.setAlpha(1);
        leftTextView.setVisibility(VISIBLE);
        leftTextView.setAlpha(1);
        leftTextView.setTextColor(ContextCompat.getColor(context, R.color.color_879ED1));
        leftTextView.setText(R.string.unlocking);

        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // 50 repeats of 800ms keep it spinning for about 40 seconds unless a result call cancels
        // it first.
        rotateAnimation.setRepeatCount(50);
        rotateAnimation.setFillAfter(true);
        pokeBallView.startAnimation(rotateAnimation);

    }

    /**
     * 显示解锁成功
     */
    public void showUnlockSuccess() {
        leftTextView.setTextColor(ContextCompat.getColor(context, R.color.color_879ED1));
        leftTextView.setText(R.string.unlock_succeed);
        rotateAnimation.cancel();
        shakeLeftText();
    }

    /**
     * 显示解锁失败
     */
    public void showUnlockFail(String errorMsg) {
        leftTextView.setTextColor(ContextCompat.getColor(context, R.color.color_E52C52));
        if (TextUtils.isEmpty(errorMsg)) {
            leftTextView.setText(R.string.unlock_fail);
        } else {
            leftTextView.setText(errorMsg);
        }
        rotateAnimation.cancel();
        shakeLeftText();
    }


    /**
     * Puts the ball back at x 0 and slides the spinner icon left for 600ms. During the last 20%
     * the icon, status text and background cross-fade with the images and the ball. At the end the
     * icon returns to its right-hand x, hidden, and unlocked is cleared, so dragging works again
     * only after the animation finishes.
     */
    public void reset() {
        final int pokeBallX = lockLayout.getWidth() - ScreenUtils.dp_2_px_int(context, 10) - pokeBallView.getWidth();
        int translationX = lockLayout.getWidth() - ScreenUtils.dp_2_px_int(context, 35) - pokeBallView.getWidth();

        ballView.setX(0);
        pokeBallView.animate().translationX(-translationX).setDuration(600).setInterpolator(new DecelerateInterpolator()).setListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                pokeBallView.setX(pokeBallX);
                setViewsAlpha(0, lockBgView, leftTextView, pokeBallView);
                setViewsAlpha(1, rightTextView, image3View, image2View, image1View, ballView);
                unlocked = false;
            }
        }).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is used as a 0–1 progress fraction. From 0.8 on, percent
                // falls from 1 to 0; for example 0.9 gives (1 − 0.9) / 0.2 = 0.5.
                float fraction = (float) animation.getAnimatedValue();
                if (fraction >= 0.8f) {
                    float percent = (1 - fraction) / 0.2f;
                    setViewsAlpha(percent, pokeBallView, leftTextView, lockBgView);
                    setViewsAlpha(1 - percent, rightTextView, image3View, image2View, image1View, ballView);
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.e(TAG, "onDetachedFromWindow");
        // Stops the Lottie ball so it does not keep playing after the view leaves the window.
        stopBallAnimation();
    }

    /**
     * 播放自定义动画
     */
    public void playBallAnimation() {
        ballView.playAnimation();
    }

    /**
     * 停止自定义动画
     */
    public void stopBallAnimation() {
        if (ballView.isAnimating()) {
            ballView.cancelAnimation();
        }
    }


    /**
     * Called from openLock each time the ball reaches the end; the owner then reports the result
     * through showUnlockSuccess or showUnlockFail.
     */
    public interface SlideLockListener {
        void open();
    }


    private SlideLockListener slideLockListener;

    public void setSlideLockListener(SlideLockListener slideLockListener) {
        this.slideLockListener = slideLockListener;
    }


    public void shakeLeftText() {

        // Keyframes move the text between −5px and +5px about every 16% of the run and start and
        // end at 0, so it settles where it began.
        PropertyValuesHolder pvhTranslate = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -5f),
                Keyframe.ofFloat(0.26f, 5f),
                Keyframe.ofFloat(0.42f, -5f),
                Keyframe.ofFloat(0.58f, 5f),
                Keyframe.ofFloat(0.74f, -5f),
                Keyframe.ofFloat(0.9f, 5f),
                Keyframe.ofFloat(1f, 0f)
        );


        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(leftTextView, pvhTranslate).setDuration(3000);
        // When the shake ends, reset runs, so every success or failure message leads back to the
        // locked state after 3 seconds.
        objectAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reset();
            }
        });

        objectAnimator.start();
    }

}
