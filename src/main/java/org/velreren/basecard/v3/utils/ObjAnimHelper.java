/*
 * Builds Android property animations through small fluent builders: each is created with
 * with(...), configured by chained setters that return the same builder, then run by start().
 * ViewWrapper exposes a view's layout height and width as int properties, so ObjectAnimator can
 * animate them by name, and ViewSizeAnim drives one or more wrappers together. HeartAnim pulses a
 * view's scale down and back, and LRBounceAnim fades and slides a view horizontally at the same
 * time. Views are held through weak references, so once a view is collected the wrapper reads 0
 * and HeartAnim and LRBounceAnim start nothing.
 */
package org.velreren.basecard.v3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ObjAnimHelper {

    /**
     * ObjectAnimator looks up getHeight/setHeight and getWidth/setWidth by the property names
     * "height" and "width", so animating through this wrapper changes the view's LayoutParams
     * rather than its scale. When only one value is given, the getters also supply the start
     * value.
     */
    public static class ViewWrapper {
        /**
         * Weak so that a running animation does not keep the view alive; once it is cleared, the
         * getters return 0 and the setters do nothing.
         */
        private final WeakReference<View> mTarget;

        private ViewWrapper(View target) {
            mTarget = new WeakReference<>(target);
        }

        public static ViewWrapper wrap(View view) {
            return new ViewWrapper(view);
        }

        public int getHeigh() {
            if (mTarget != null && mTarget.get() != null) {
                return mTarget.get().getHeight();
            }
            return 0;
        }

        /**
         * Delegates to getHeigh so that ObjectAnimator finds the getter it expects for the
         * "height" property.
         */
        public int getHeight() {
            return getHeigh();
        }

        public int getWidth() {
            if (mTarget != null && mTarget.get() != null) {
                return mTarget.get().getWidth();
            }
            return 0;
        }

        /**
         * Called on every animation frame; the layout request is what makes each new height show
         * on the next layout pass.
         */
        public void setHeight(final int h) {
            if (mTarget != null && mTarget.get() != null) {
                mTarget.get().getLayoutParams().height = h;
                mTarget.get().requestLayout();
            }
        }

        public void setWidth(final int w) {
            if (mTarget != null && mTarget.get() != null) {
                mTarget.get().getLayoutParams().width = w;
                mTarget.get().requestLayout();
            }
        }

    }

    /**
     * One cycle shrinks the scale from mFromScale to mToScale and then grows it back. Each half
     * waits mDelay and then runs for mDuration, so with the defaults a cycle takes 200 + 100 + 200
     * + 100 = 600 ms.
     */
    public static class HeartAnim {
        private final WeakReference<View> mTarget;
        private long mDuration = 100;
        private long mDelay = 200;
        private float mFromScale = 1.0f;
        private float mToScale = 0.7f;
        /**
         * Total number of cycles, counted down after each one: 1 plays once, and 3 plays three
         * times.
         */
        private int mRepeatCount = 1;
        /**
         * Kept so that stop can reach the run in progress.
         */
        private AnimatorSet mSet;

        private HeartAnim(View view) {
            this.mTarget = new WeakReference<>(view);
        }

        public static HeartAnim with(View view) {
            return new HeartAnim(view);
        }

        public HeartAnim delay(long delay) {
            mDelay = delay;
            return this;
        }

        public HeartAnim duration(long duration) {
            mDuration = duration;
            return this;
        }

        public HeartAnim repeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
            return this;
        }

        public HeartAnim scaleFrom(float scale) {
            mFromScale = scale;
            return this;
        }

        public HeartAnim scaleTo(float scale) {
            mToScale = scale;
            return this;
        }

        public void start() {
            if (mTarget != null && mTarget.get() != null) {
                final View view = mTarget.get();
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", mFromScale, mToScale);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", mFromScale, mToScale);
                final ObjectAnimator firstScale = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
                // The delay is set on each half, so there is a pause before the shrink and another
                // before the grow.
                firstScale.setStartDelay(mDelay);
                firstScale.setDuration(mDuration);
                firstScale.setInterpolator(new AccelerateDecelerateInterpolator());

                pvhX = PropertyValuesHolder.ofFloat("scaleX", mToScale, mFromScale);
                pvhY = PropertyValuesHolder.ofFloat("scaleY", mToScale, mFromScale);
                final ObjectAnimator secondScale = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
                secondScale.setStartDelay(mDelay);
                secondScale.setDuration(mDuration);
                secondScale.setInterpolator(new AccelerateDecelerateInterpolator());

                final AnimatorSet set = new AnimatorSet();
                mSet = set;
                set.playSequentially(firstScale, secondScale);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarts the same set until the count reaches 0; for example,
                        // repeatCount 3 goes to 2 (restart), then 1 (restart), then 0 (stop). The
                        // count is used up, so a later start on this instance plays a single
                        // cycle.
                        mRepeatCount--;
                        if (mRepeatCount > 0) {
                            set.start();
                        }
                    }
                });
                set.start();
            }
        }

        public void stop() {
            if (mSet != null) {
                // Listeners are removed before cancel because cancelling also fires
                // onAnimationEnd, which would otherwise decrement the count and could restart the
                // set.
                mSet.removeAllListeners();
                mSet.cancel();
            }
            if (mTarget != null && mTarget.get() != null) {
                mTarget.get().clearAnimation();
            }
        }

    }

    /**
     * Animates the int property named by attrName, usually "height" or "width" on a ViewWrapper,
     * through the values given to attrParams. A single target gets one ObjectAnimator; any other
     * count, zero included, gets an AnimatorSet that plays one child per target together.
     */
    public static class ViewSizeAnim {

        /**
         * These are wrappers rather than views; a wrapper whose view has been collected ignores
         * the animated values.
         */
        private final ViewWrapper mTargets[];
        private AnimatorListenerAdapter mAnimListener;
        private ValueAnimator.AnimatorUpdateListener mUpdateListener;
        private String mAttrName;
        private long mDuration = 100;
        private long mDelay = 500;
        private int mAttrParams[] = null;

        /**
         * Only the field that matches the target count of the latest start is assigned, which is
         * why cancel checks both.
         */
        private ObjectAnimator animator;
        private AnimatorSet animatorSet;

        private ViewSizeAnim(ViewWrapper... views) {
            this.mTargets = views;
        }

        public static ViewSizeAnim with(ViewWrapper... views) {
            return new ViewSizeAnim(views);
        }

        public ViewSizeAnim animListener(AnimatorListenerAdapter listener) {
            this.mAnimListener = listener;
            return this;
        }

        public ViewSizeAnim animUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
            this.mUpdateListener = listener;
            return this;
        }

        public ViewSizeAnim attrName(String attr) {
            mAttrName = attr;
            return this;
        }

        public ViewSizeAnim attrParams(int... params) {
            mAttrParams = params;
            return this;
        }

        /**
         * Clearing mUpdateListener first stops the forwarding update listeners from passing on
         * anything more. The wrapped animation listener still receives onAnimationCancel.
         */
        public void cancel() {
            mUpdateListener = null;
            if (animator != null) {
                animator.cancel();
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }

        public ViewSizeAnim delay(long delay) {
            mDelay = delay;
            return this;
        }

        public ViewSizeAnim duration(long duration) {
            mDuration = duration;
            return this;
        }

        public void start() {
            if (mTargets == null) {
                return;
            }
            int targetCount = mTargets.length;
            // Ends up holding the last target's animator, which receives the update forwarding
            // below.
            ObjectAnimator childAnimation = null;
            switch (targetCount) {
                case 1:
                    animator = ObjectAnimator.ofInt(mTargets[0], mAttrName, mAttrParams);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(mDuration);
                    animator.setStartDelay(mDelay);
                    if (mAnimListener != null) {
                        // The wrapper forwards an end or a cancel once and then drops
                        // mAnimListener, because a cancel is followed by onAnimationEnd, so the
                        // caller sees cancel and no end. With the field cleared, a later start on
                        // this instance attaches no listener at all.
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (mAnimListener != null) {
                                    mAnimListener.onAnimationCancel(animation);
                                    mAnimListener = null;
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mAnimListener != null) {
                                    mAnimListener.onAnimationEnd(animation);
                                    mAnimListener = null;
                                }
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (mAnimListener != null) {
                                    mAnimListener.onAnimationStart(animation);
                                }
                            }
                        });
                    }
                    if (mUpdateListener != null) {
                        // Each frame goes through this wrapper rather than straight to the caller,
                        // so cancel can cut off delivery by clearing the field.
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (mUpdateListener != null) {
                                    mUpdateListener.onAnimationUpdate(animation);
                                }
                            }
                        });
                    }
                    animator.start();
                    break;
                default:
                    List<Animator> animators = new ArrayList<>();
                    for (int i = 0; i < targetCount; i++) {
                        childAnimation = ObjectAnimator.ofInt(mTargets[i], mAttrName, mAttrParams);
                        animators.add(childAnimation);
                    }
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animators);
                    // The set passes its interpolator, duration and delay settings to every child,
                    // so all targets move in step.
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(mDuration);
                    animatorSet.setStartDelay(mDelay);
                    if (mAnimListener != null) {
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (mAnimListener != null) {
                                    mAnimListener.onAnimationCancel(animation);
                                    mAnimListener = null;
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mAnimListener != null) {
                                    mAnimListener.onAnimationEnd(animation);
                                    mAnimListener = null;
                                }
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (mAnimListener != null) {
                                    mAnimListener.onAnimationStart(animation);
                                }
                            }
                        });
                    }
                    // only the last child animator forwards update callbacks
                    if (mUpdateListener != null && childAnimation != null) {
                        childAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (mUpdateListener != null) {
                                    mUpdateListener.onAnimationUpdate(animation);
                                }
                            }
                        });
                    }
                    animatorSet.start();
                    break;
            }
        }

    }

    /**
     * Fades and slides a view horizontally at the same time, using the keyframes from alphaParams
     * and translateParams with one shared duration and delay.
     */
    public static class LRBounceAnim {
        private final WeakReference<View> mTarget;
        private float mTranslates[] = null;
        private float mAlpha[] = null;
        private long mDuration = 100;
        private long mDelay = 500;
        private LRBounceAnimListener mListener;

        private LRBounceAnim(View view) {
            mTarget = new WeakReference<>(view);
        }

        public static LRBounceAnim with(View view) {
            return new LRBounceAnim(view);
        }

        public LRBounceAnim alphaParams(float... params) {
            mAlpha = params;
            return this;
        }

        public LRBounceAnim delay(long delay) {
            mDelay = delay;
            return this;
        }

        public LRBounceAnim duration(long duration) {
            mDuration = duration;
            return this;
        }

        public LRBounceAnim listener(LRBounceAnimListener listener) {
            mListener = listener;
            return this;
        }

        public void start() {
            if (mTarget != null && mTarget.get() != null) {
                View view = mTarget.get();
                // The varargs arrays are used directly as keyframes, so two values give a from/to
                // pair and more values add intermediate stops.
                Animator animator = ObjectAnimator.ofFloat(view, "alpha", mAlpha);
                animator.setInterpolator(new LinearInterpolator());
                Animator animator1 = ObjectAnimator.ofFloat(view, "translationX", mTranslates);
                animator1.setInterpolator(new LinearInterpolator());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator, animator1);
                animatorSet.setDuration(mDuration);
                animatorSet.setStartDelay(mDelay);
                // Calls the listener at most once and then releases it, so a second start on this
                // instance reports nothing.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mListener != null) {
                            mListener.onAnimatorEnd();
                        }
                        mListener = null;
                    }
                });
                animatorSet.start();
            }
        }

        public LRBounceAnim translateParams(float... params) {
            mTranslates = params;
            return this;
        }


        public interface LRBounceAnimListener {
            void onAnimatorEnd();
        }
    }

}
