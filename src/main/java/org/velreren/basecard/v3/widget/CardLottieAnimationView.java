/*
 * Plays a one-off Lottie animation centred over an anchor view, inside a full-screen overlay added
 * to the Activity's content root, and runs chained scale "bounce" sequences on a view.
 * playAnimation tags the anchor with its Lottie view, so a repeat call while that view is attached
 * restarts it instead of stacking a second overlay. The overlay redraws each frame shifted by how
 * far the anchor has moved, and hides itself once the anchor leaves the display area or an
 * ancestor of that area is not visible. When the Lottie animation ends, a listener proxy posts
 * removal of the overlay and clears the tag. The agree and disagree methods feed a queue of four
 * ScaleAnimations through one listener that starts each next step when the previous one ends.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

import ids.ViewIds;

import app.logging.Logger2;

public class CardLottieAnimationView extends LottieAnimationView {
    /**
     * Tag key under which an anchor view stores its running animation view; zero until the first
     * instance is constructed, then ViewIds.CARD_TAG.
     */
    private static int TAG_ID = 0;
    private static final String TAG = "CardLottieAnimationView";
    public CardLottieAnimationView(Context context) {
        this(context, null);
    }

    public CardLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Filled on first construction only; later constructions leave the shared value as it is.
        if (TAG_ID == 0) {
            TAG_ID = ViewIds.CARD_TAG;
        }
    }

    /**
     * Overload with no image assets folder; all other arguments are forwarded unchanged.
     */
    public static void playAnimation(final ViewGroup container,
                                     final View view, String path, int width, int height, Animator.AnimatorListener listener) {
        playAnimation(container, view, path, null, width, height, listener);
    }

    /**
     * disPlayAreaaAcherView bounds the area where the animation may stay visible, ancherView is
     * what it centres on, and width and height are the Lottie view size in pixels. listener is
     * held only weakly by the proxy below, so callers must keep their own reference or its
     * callbacks are skipped.
     */
    public static void playAnimation(final ViewGroup disPlayAreaaAcherView,
                                     final View ancherView,
                                     final String animationPath,
                                     final String imgPath,
                                     int width,
                                     int height,
                                     Animator.AnimatorListener listener) {
        try {
            // The overlay is attached to the Activity's android.R.id.content view, so any other
            // context returns at once without creating a view or calling listener.
            if (!(ancherView.getContext() instanceof Activity)) {
                return;
            }
            ViewGroup mAnimationContainer = ((Activity) ancherView.getContext()).findViewById(android.R.id.content);
            // A tag means a Lottie view for this anchor is still attached; it is rewound to frame
            // 0 and resumed rather than given a second overlay.
            CardLottieAnimationView animationView = (CardLottieAnimationView) ancherView.getTag(TAG_ID);
            if (animationView != null) {
                animationView.setProgress(0);
                animationView.resumeAnimation();
                CardLogger.logInfo(TAG, "(((ButtonView) view).getFirstIcon()).isAnimating()");
                return;
            }
            // Anchor's window-space bounds at start; every later frame compares against these to
            // measure how far the anchor has scrolled.
            int[] a = new int[2];
            ancherView.getLocationInWindow(a);
            final Rect oriRect = new Rect(a[0], a[1], a[0] + ancherView.getMeasuredWidth(), a[1] + ancherView.getMeasuredHeight());

            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The display area's bounds are captured once here; the containment check in
            // onDispatchDraw keeps using this snapshot even if the area later moves.
            int[] disPlayAreaaAcherViewLocation = new int[2];
            disPlayAreaaAcherView.getLocationInWindow(disPlayAreaaAcherViewLocation);
            final Rect disRect = new Rect(disPlayAreaaAcherViewLocation[0], disPlayAreaaAcherViewLocation[1], disPlayAreaaAcherViewLocation[0] + disPlayAreaaAcherView.getMeasuredWidth(), disPlayAreaaAcherViewLocation[1] + disPlayAreaaAcherView.getMeasuredHeight());

            final CardLottieAnimationView animationLottieView = new CardLottieAnimationView(ancherView.getContext());

            // Overlay that fills the content root because contentParams are MATCH_PARENT; its
            // drawing follows the anchor.
            FrameLayout contentParent = new FrameLayout(ancherView.getContext()) {
                @Override
                protected void dispatchDraw(Canvas canvas) {
                    onDispatchDraw(canvas);
                }

                // Runs on every draw of the overlay. It re-reads the anchor position and then
                // either hides the overlay or shifts the canvas to track the anchor.
                private void onDispatchDraw(Canvas canvas) {
                    try {
                        int[] b = new int[2];
                        ancherView.getLocationInWindow(b);
                        final Rect rect = new Rect(b[0], b[1], b[0] + ancherView.getMeasuredWidth(), b[1] + ancherView.getMeasuredHeight());
                        boolean tryHide = false;
                        // The anchor must lie wholly inside the original display area, and no
                        // ancestor of that area may be hidden. Otherwise the overlay goes GONE and
                        // the tag is cleared, so the next call builds a fresh overlay; the overlay
                        // is only removed from the root when the animation ends.
                        if (!disRect.contains(rect) || isViewCovered(disPlayAreaaAcherView)) {
                            tryHide = true;
                            try {
                                this.setVisibility(GONE);
                                ancherView.setTag(TAG_ID, null);
                                if (CardContext.isDebug()) {
                                    CardLogger.logInfo(TAG, "removeView " + String.valueOf(disRect));
                                }
                            } catch (Exception e) {
                                CardLogger.logError(TAG, e);
                            }
                            if (CardContext.isDebug()) {
                                CardLogger.logInfo(TAG, "isViewCovered " + isViewCovered(disPlayAreaaAcherView));
                            }
                        }
                        if (!tryHide) {
                            // Shifting by the anchor's movement keeps the child at the same spot
                            // relative to the anchor; e.g. an anchor that scrolled from top 500 to
                            // 470 gives a y translate of -30. invalidate() requests another frame,
                            // so tracking continues while the overlay is visible.
                            canvas.translate(rect.left - oriRect.left, rect.top - oriRect.top);
                            invalidate();
                        }
                        super.dispatchDraw(canvas);
                    } catch (Exception e) {
                        // In debug builds drawing errors propagate; otherwise they are swallowed.
                        if (CardContext.isDebug()) throw e;
                    }
                }
            };
            mAnimationContainer.addView(contentParent, contentParams);

            // The tag is set before playback starts, so a second call during playback takes the
            // restart branch above.
            ancherView.setTag(TAG_ID, animationLottieView);
            // Margins are relative to the content root while oriRect is in window coordinates, so
            // the root's top is subtracted.
            int offsetY = mAnimationContainer.getTop();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            // Centres the Lottie view on the anchor: with anchor top 500 and height 80, animation
            // height 200 and offsetY 0, topMargin = 500 + (-200 + 80) / 2 = 440, so 60 pixels
            // extend above and below. Integer division truncates toward zero when the difference
            // is odd.
            lp.topMargin = oriRect.top + (-height + ancherView.getMeasuredHeight()) / 2 - offsetY;
            lp.leftMargin = oriRect.left + (-width + ancherView.getMeasuredWidth()) / 2;
            contentParent.addView(animationLottieView, lp);
            animationLottieView.setAnimation(animationPath);
            // An empty or null imgPath leaves the image assets folder unset.
            if (!TextUtils.isEmpty(imgPath))
                animationLottieView.setImageAssetsFolder(imgPath);

            // Registered with autoRemove false, so the proxy stays attached to this Lottie view;
            // it forwards callbacks to listener and, on end, performs the cleanup below.
            animationLottieView.addAnimatorListener(new AnimatorListenerProxy(listener, null) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    final ViewGroup container = obtainContainer();
                    if (container != null) {
                        final View child = obtainContainerChild();
                        if (child != null) {
                            // Removal of the overlay is posted, so it runs after the current end
                            // callback returns.
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    container.removeView(child);
                                }
                            });
                        }
                    }
                    View view = obtainTargetView();
                    if (view != null) {
                        // Clearing the tag lets the next call for this anchor create a new
                        // overlay.
                        view.setTag(TAG_ID, null);
                    }
                }
            }.setContainerView(mAnimationContainer).setTargetView(ancherView).setContainerChild(contentParent), false);
            animationLottieView.playAnimation();
        } catch (Throwable e) {
            if (CardContext.isDebug()) throw e;
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Forwards every Animator callback to a weakly held listener and carries weak links to the
     * views a subclass needs for cleanup; callbacks are dropped once the listener has been
     * collected. The setters return this so they can be chained right after construction.
     */
    protected static class AnimatorListenerProxy implements Animator.AnimatorListener {
        protected WeakReference<CardLottieAnimationView> mHostRef;
        protected WeakReference<Animator.AnimatorListener> mRef;

        protected WeakReference<ViewGroup> mContainerRef;
        protected WeakReference<View> mViewRef;
        protected WeakReference<View> mChildRef;

        /**
         * Either argument may be null; the matching obtain method then returns null and forwarding
         * is skipped.
         */
        public AnimatorListenerProxy(Animator.AnimatorListener ref, CardLottieAnimationView hostRef) {
            this.mRef = new WeakReference<>(ref);
            this.mHostRef = new WeakReference<>(hostRef);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Animator.AnimatorListener ref = obtainTarget();
            if (ref != null) {
                ref.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Animator.AnimatorListener ref = obtainTarget();
            if (ref != null) {
                ref.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Animator.AnimatorListener ref = obtainTarget();
            if (ref != null) {
                ref.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Animator.AnimatorListener ref = obtainTarget();
            if (ref != null) {
                ref.onAnimationRepeat(animation);
            }
        }

        /**
         * Each obtain method returns null both when its reference was never set and when the
         * referent has been collected.
         */
        protected Animator.AnimatorListener obtainTarget() {
            if (mRef != null) {
                return mRef.get();
            }
            return null;
        }

        protected ViewGroup obtainContainer() {
            if (mContainerRef != null) {
                return mContainerRef.get();
            }
            return null;
        }

        protected CardLottieAnimationView obtainHost() {
            if (mHostRef != null) {
                return mHostRef.get();
            }
            return null;
        }

        protected View obtainTargetView() {
            if (mViewRef != null) {
                return mViewRef.get();
            }
            return null;
        }

        protected View obtainContainerChild() {
            if (mChildRef != null) {
                return mChildRef.get();
            }
            return null;
        }

        public AnimatorListenerProxy setContainerView(ViewGroup container) {
            mContainerRef = new WeakReference<>(container);
            return this;
        }

        public AnimatorListenerProxy setTargetView(View view) {
            mViewRef = new WeakReference<>(view);
            return this;
        }

        public AnimatorListenerProxy setContainerChild(View child) {
            mChildRef = new WeakReference<>(child);
            return this;
        }
    }

    /**
     * Base for listeners on view Animations: all three callbacks do nothing here and are
     * overridden by subclasses. It weakly holds the outer listener, the animated view and the
     * queue of remaining steps.
     */
    protected static class AnimationListenerProxy implements Animation.AnimationListener {
        protected WeakReference<CardLottieAnimationView> mHostRef;
        protected WeakReference<Animator.AnimatorListener> mListenerRef;

        protected WeakReference<View> mViewRef;
        protected WeakReference<Queue<ScaleAnimation>> mQueueRef;

        public AnimationListenerProxy(Animator.AnimatorListener ref, CardLottieAnimationView hostRed) {
            this.mListenerRef = new WeakReference<>(ref);
            this.mHostRef = new WeakReference<>(hostRed);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        protected Animator.AnimatorListener obtainTarget() {
            if (mListenerRef != null) {
                return mListenerRef.get();
            }
            return null;
        }

        protected CardLottieAnimationView obtainHost() {
            if (mHostRef != null) {
                return mHostRef.get();
            }
            return null;
        }

        protected View obtainTargetView() {
            if (mViewRef != null) {
                return mViewRef.get();
            }
            return null;
        }

        protected Queue<ScaleAnimation> obtainAnimationQueue() {
            if (mQueueRef != null) {
                return mQueueRef.get();
            }
            return null;
        }

        public AnimationListenerProxy setTargetView(View view) {
            mViewRef = new WeakReference<>(view);
            return this;
        }

        public AnimationListenerProxy setAnimationQueue(Queue<ScaleAnimation> queue) {
            mQueueRef = new WeakReference<>(queue);
            return this;
        }

    }

    /**
     * With autoRemove true the listener is wrapped so the wrapper detaches itself from this view
     * right after its first onAnimationEnd, making it one-shot; a cancel alone does not detach it,
     * and the wrapper holds the listener weakly. With false the listener is added as is.
     */
    public void addAnimatorListener(Animator.AnimatorListener listener, boolean autoRemove) {
        if (autoRemove) {
            this.addAnimatorListener(new AnimatorListenerProxy(listener, this) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LottieAnimationView host = obtainHost();
                    if (host != null) {
                        host.removeAnimatorListener(this);
                    }
                }
            });
        } else {
            this.addAnimatorListener(listener);
        }
    }

    /**
     * 同意、点赞动画效果
     */
    private static Queue<ScaleAnimation> getAgreeAnimation() {
        // Four steps played in order, pivoting at the view's centre: scale 1.0 to 1.28, down to
        // 0.98, up to 1.08, back to 1.0, lasting 120, 120, 160 and 200 ms, 600 ms in total. Each
        // step starts at the scale the previous one ended on, so the chain has no jump.
        Queue<ScaleAnimation> queue = new ArrayDeque<>(4);
        ScaleAnimation in = new ScaleAnimation(1.0f, 1.28f, 1.0f, 1.28f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(120);
        ScaleAnimation out = new ScaleAnimation(1.28f, 0.98f, 1.28f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(120);
        ScaleAnimation in1 = new ScaleAnimation(0.98f, 1.08f, 0.98f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in1.setDuration(160);
        ScaleAnimation out1 = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out1.setDuration(200);
        queue.add(in);
        queue.add(out);
        queue.add(in1);
        queue.add(out1);
        return queue;
    }

    /**
     * 不同意、点踩动画效果
     */
    public static Queue<ScaleAnimation> getDisagreeAnimationQueue() {
        // Same shape with a smaller overshoot: 1.0 to 1.2, then 0.92, 1.08 and back to 1.0, also
        // 600 ms in total. Each call builds new animation objects.
        Queue<ScaleAnimation> queue = new ArrayDeque<>(4);
        ScaleAnimation in = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(120);
        ScaleAnimation out = new ScaleAnimation(1.2f, 0.92f, 1.2f, 0.92f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(120);
        ScaleAnimation in1 = new ScaleAnimation(0.92f, 1.08f, 0.92f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in1.setDuration(160);
        ScaleAnimation out1 = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out1.setDuration(200);
        queue.add(in);
        queue.add(out);
        queue.add(in1);
        queue.add(out1);
        return queue;
    }

    /**
     * Returns true when any ancestor ViewGroup is not VISIBLE; the view's own visibility is not
     * checked. The walk stops at the first parent that is not a ViewGroup, such as the window
     * root, and a detached view returns false.
     */
    public static boolean isViewCovered(View view) {
        ViewParent current = view.getParent();
        while (current instanceof ViewGroup) {
            ViewGroup groupCurrent = (ViewGroup) current;
            if (groupCurrent.getVisibility() != View.VISIBLE) {
                return true;
            }
            current = groupCurrent.getParent();
        }
        return false;
    }

    /**
     * 点了同意，点赞
     */
    public static void playAgreeAnimation(ViewGroup animationContainer,
                                          View view, String path, int width, int height, Animator.AnimatorListener listener) {
        // Runs the four-step scale chain on view and, at the same time, a Lottie animation centred
        // on it through playAnimation with no listener, so listener hears only about the scale
        // chain.
        Logger2.log(TAG, "startAgreeAnimation", 5);
        Queue<ScaleAnimation> scaleAnimations = getDisagreeAnimationQueue();
        // The first step is taken off the queue here; the other three stay queued for the proxy to
        // start one at a time.
        ScaleAnimation firstAnimation = scaleAnimations.poll();
        if (firstAnimation != null) {
            firstAnimation.setAnimationListener(new AnimationListenerProxy(listener, null) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each finished step is reset and unhooked, then the same proxy is attached to
                    // the next polled step. listener therefore gets onAnimationStart once per
                    // step, four times in all, and onAnimationEnd only after the last step.
                    if (animation != null) {
                        animation.reset();
                        animation.setAnimationListener(null);
                    }
                    Queue<ScaleAnimation> queue = obtainAnimationQueue();
                    ScaleAnimation ani = null;
                    if (queue != null) {
                        ani = queue.poll();
                    }
                    if (ani != null) {
                        ani.setAnimationListener(this);
                        View view = obtainTargetView();
                        if (view != null) {
                            view.startAnimation(ani);
                        }
                    } else {
                        // No next step: the chain is done and the end is reported with a null
                        // Animator.
                        Animator.AnimatorListener ref = obtainTarget();
                        if (ref != null) {
                            ref.onAnimationEnd(null);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    Animator.AnimatorListener ref = obtainTarget();
                    if (ref != null) {
                        ref.onAnimationStart(null);
                    }
                }

            }.setTargetView(view).setAnimationQueue(scaleAnimations));
            view.startAnimation(firstAnimation);
        }
        // Called even when no first step exists, so the Lottie overlay plays regardless of the
        // scale chain.
        playAnimation(animationContainer, view, path, width, height, null);
    }

    /***
     * 点了不同意，点踩
     */
    public static void playDisAgreeAnimation(View view, Animator.AnimatorListener listener) {
        // Same step-by-step chain as playAgreeAnimation but without the Lottie overlay; listener
        // callbacks arrive with a null argument.
        Logger2.log(TAG, "startDisAgreeAnimation", 5);
        Queue<ScaleAnimation> scaleAnimations = getAgreeAnimation();
        ScaleAnimation firstAnimation = scaleAnimations.poll();
        if (firstAnimation != null) {
            firstAnimation.setAnimationListener(new AnimationListenerProxy(listener, null) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animation != null) {
                        animation.reset();
                        animation.setAnimationListener(null);
                    }
                    Queue<ScaleAnimation> queue = obtainAnimationQueue();
                    ScaleAnimation ani = null;
                    if (queue != null) {
                        ani = queue.poll();
                    }
                    if (ani != null) {
                        ani.setAnimationListener(this);
                        View view = obtainTargetView();
                        if (view != null) {
                            view.startAnimation(ani);
                        }
                    } else {
                        Animator.AnimatorListener ref = obtainTarget();
                        if (ref != null) {
                            ref.onAnimationEnd(null);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    Animator.AnimatorListener ref = obtainTarget();
                    if (ref != null) {
                        ref.onAnimationStart(null);
                    }
                }

            }.setTargetView(view).setAnimationQueue(scaleAnimations));
            view.startAnimation(firstAnimation);
        }
    }
}
