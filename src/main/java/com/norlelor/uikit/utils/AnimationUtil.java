/*
 * Static helpers that animate Android views: fades, slides, shakes, click bounces, text scaling
 * and focus zooms. Most methods build a view Animation or an Animator and start it at once. Shake,
 * text-size and zoom calls also keep the running animation in a view tag, under a key from
 * ViewUtil.generateViewId, so a later call on the same view can end, skip or reuse it. Zooms flow
 * from startZoomAnimation through the zoomAnimation overloads into one FloatAnimator per view,
 * which isZoomStarted and clearZoomAnimation then query or cancel. Interpolators are static and
 * shared across calls.
 */
package com.norlelor.uikit.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.startup.DeviceFeatures;
import com.norlelor.video.component.utils.FloatAnimator;
import com.norlelor.video.component.utils.ScreenDimens;

public class AnimationUtil
{
    /**
     * Zoom duration in ms used by startZoomAnimation; the zoomIn and zoomOut sets write 300 as a
     * literal instead.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Serves two roles: the overshoot tension for focus zooms and the default shake cycle count.
     */
    private static final float CICLE = 3.0f;
    /**
     * Default zoom factor, a 5% enlargement, shared by getDefaultZoomRatio and the one-argument
     * zoomIn and zoomOut overloads.
     */
    private static final float DEF_ZOOM_RATIO = 1.05f;
    /**
     * Default shake length in ms.
     */
    private static final long DURATION = 500;
    /**
     * Default shake amplitude in pixels, since the shake TranslateAnimation uses absolute
     * coordinates.
     */
    private static final float PX = 4.0f;
    /**
     * Interpolators hold no per-run state, so one instance of each serves every call.
     */
    private static final LinearInterpolator sLinearInterpolator;
    private static final OvershootInterpolator sOvershootInterpolator;
    /**
     * Tag keys under which a view keeps its zoom FloatAnimator and its text-size ValueAnimator
     * between calls.
     */
    private static int ITEM_ZOOM_ANIMATOR = ViewUtil.generateViewId();
    private static int ANIMATION_TEXT_SIZE = ViewUtil.generateViewId();
    /**
     * Default fade length in ms for the fade overloads that take no duration.
     */
    private static int DEFAULT_DURATION = 500;
    /**
     * Per-axis tag keys holding a view's running shake animation; both are cleared when any shake
     * ends.
     */
    public static final int SHAKE_X = ViewUtil.generateViewId();
    public static final int SHAKE_Y = ViewUtil.generateViewId();

    /**
     * Callback for zoomAnimation, invoked after the view's own cleanup when the zoom is cancelled
     * or finishes.
     */
    public interface AnimationCallback
    {
        void onAnimationCancel();

        void onAnimationEnd();
    }

    static
    {
        sOvershootInterpolator = new OvershootInterpolator(CICLE);
        sLinearInterpolator = new LinearInterpolator();
    }

    /**
     * When grow is true the view scales from 1.0 to scale, otherwise from scale to 1.0. The value is applied
     * to the view's vertical scale and to the horizontal scale of the text only.
     */
    public static void animTextSize(final TextView view, boolean grow, float scale, int duration)
    {
        ValueAnimator animator;
        // Ending a leftover animator jumps it to its final value and runs its listeners, so the
        // old and new animators do not drive the view at once.
        Object previous = view.getTag(ANIMATION_TEXT_SIZE);
        if (previous instanceof ValueAnimator)
            ((ValueAnimator) previous).end();
        view.setTag(ANIMATION_TEXT_SIZE, null);
        if (grow) {
            // Example: grow with scale 1.2 animates 1.0 to 1.2; the matching shrink call animates
            // 1.2 back to 1.0.
            animator = ValueAnimator.ofFloat(new float[]{1.0f, scale});
        } else {
            animator = ValueAnimator.ofFloat(new float[]{scale, 1.0f});
        }
        animator.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                view.setScaleY(value);
                view.setTextScaleX(value);
            }
        });
        animator.setDuration((long) duration);
        animator.setInterpolator(sLinearInterpolator);
        animator.addListener(new AnimatorListenerAdapter()
        {
    
            // Only a shrink clears the tag at the end; after a grow, the finished animator stays
            // tagged until the next call ends it.
            public void onAnimationEnd(Animator animator)
            {
                if (!grow)
                    view.setTag(ANIMATION_TEXT_SIZE, null);
            }
    
            // Cancelling restores normal size instead of leaving the text partly scaled.
            public void onAnimationCancel(Animator animator)
            {
                view.setScaleY(1.0f);
                view.setTextScaleX(1.0f);
            }
        });
        view.setTag(ANIMATION_TEXT_SIZE, animator);
        animator.start();
    }

    public static void fadeAnimation(View view, float fromAlpha, float toAlpha, int duration, AnimationListener animationListener)
    {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration((long) duration);
        if (animationListener != null)
            alphaAnimation.setAnimationListener(animationListener);
        view.startAnimation(alphaAnimation);
    }

    public static void animationFromXML(Context context, View view, int animResId)
    {
        view.startAnimation(AnimationUtils.loadAnimation(context, animResId));
    }

    /**
     * Unlike fadeAnimation, this sets the listener even when it is null.
     */
    public static void animationFromXML(Context context, View view, int animResId, AnimationListener animationListener)
    {
        Animation animation = AnimationUtils.loadAnimation(context, animResId);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);
    }

    public static void bottomViewAnimation(View view, boolean show, int duration)
    {
        bottomViewAnimation(view, show, duration, 1.0f);
    }

    public static void bottomViewAnimation(View view, boolean show, int duration, float distance)
    {
        bottomViewAnimation(view, show, duration, distance, null);
    }

    /**
     * Translation type 1 is relative to the view's own size. With distance = 1.0 the view slides one full
     * height, in from below when shown and out downward when hidden.
     */
    public static void bottomViewAnimation(View view, boolean show, int duration, float distance, AnimationListener animationListener)
    {
        if (view == null)
            return;
        // Passing true makes both child animations share the set's interpolator, and the set's
        // duration applies to both.
        AnimationSet animationSet = new AnimationSet(true);
        // The view is made visible first so the slide-in can be drawn; hiding leaves visibility
        // unchanged, so making it GONE is up to the listener.
        if (show)
            view.setVisibility(View.VISIBLE);
        // Example: distance 0.5 shows the view by sliding it up from half its own height below its
        // place.
        TranslateAnimation translateAnimation = show ? new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, distance, 1, 0.0f) : new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, distance);
        AlphaAnimation alphaAnimation = show ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
        animationSet.setDuration((long) duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        if (animationListener != null)
            animationSet.setAnimationListener(animationListener);
        view.startAnimation(animationSet);
    }

    public static void clearZoomAnimation(View view)
    {
        if (view == null)
            return;
        // Cancelling goes through the zoom listener, which resets scale to 1.0 and disables the
        // drawing cache.
        FloatAnimator floatAnimator = (FloatAnimator) view.getTag(ITEM_ZOOM_ANIMATOR);
        if (floatAnimator != null)
            floatAnimator.cancel();
    }

    public static void clickScaleAnimation(final View view)
    {
        // Clicks are blocked until the 150 ms bounce ends, so repeated taps cannot stack bounces.
        view.setClickable(false);
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        // Each axis goes current, 0.9, current; for example a view at 1.05 dips to 0.9 and returns
        // to 1.05.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{scaleX, 0.9f, scaleX});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{scaleY, 0.9f, scaleY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationStart(Animator animator)
            {
            }

            public void onAnimationRepeat(Animator animator)
            {
            }

            public void onAnimationEnd(Animator animator)
            {
                view.setClickable(true);
                // Only an unfocused view is forced back to 1.0, so a focused view keeps its zoomed
                // scale.
                if (!view.isFocused()) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
            }

            public void onAnimationCancel(Animator animator)
            {
            }
        });
        animatorSet.start();
    }

    public static void fadeInAnimation(View view, float fromAlpha)
    {
        fadeInAnimation(view, fromAlpha, DEFAULT_DURATION);
    }

    public static void fadeInAnimation(View view, float fromAlpha, int duration)
    {
        fadeInAnimation(view, fromAlpha, duration, null);
    }

    public static void fadeInAnimation(View view, float fromAlpha, int duration, Animation.AnimationListener animationListener)
    {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, 1.0f);
        alphaAnimation.setDuration((long) duration);
        if (animationListener != null)
            alphaAnimation.setAnimationListener(animationListener);
        view.startAnimation(alphaAnimation);
    }

    public static void fadeOutAnimation(View view, float fromAlpha)
    {
        // goneAfter is false here, so the view keeps its visibility after the fade.
        fadeOutAnimation(view, fromAlpha, DEFAULT_DURATION, false);
    }

    public static void fadeOutAnimation(View view, float fromAlpha, int duration, AnimationListener animationListener)
    {
        fadeAnimation(view, fromAlpha, 0.0f, duration, animationListener);
    }

    public static void fadeOutAnimation(View view, float fromAlpha, int duration, boolean goneAfter)
    {
        // No fill-after is set, so when goneAfter is false the view is drawn with its own alpha
        // again once the fade ends.
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, 0.0f);
        alphaAnimation.setDuration((long) duration);
        // With goneAfter set, the view becomes GONE once the fade finishes.
        if (goneAfter)
            alphaAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation)
                {
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }
            });
        view.startAnimation(alphaAnimation);
    }

    public static void fadeOutAnimation(View view, float fromAlpha, boolean goneAfter)
    {
        fadeOutAnimation(view, fromAlpha, DEFAULT_DURATION, goneAfter);
    }

    public static float getDefaultZoomRatio()
    {
        return DEF_ZOOM_RATIO;
    }

    public static boolean isZoomStarted(View view)
    {
        if (view == null)
            return false;
        // True only while the tagged zoom animator runs; a finished or never-started zoom gives
        // false.
        FloatAnimator floatAnimator = (FloatAnimator) view.getTag(ITEM_ZOOM_ANIMATOR);
        if (floatAnimator == null)
            return false;
        return floatAnimator.isRunning();
    }

    public static void shakeAnimation(Context context, final View view, int direction)
    {
        // Defaults are 500 ms, 3 cycles and 4 px.
        shakeAnimation(context, view, direction, DURATION, CICLE, PX);
    }

    public static void shakeAnimation(Context context, final View view, int direction, long duration, float cycles, float distance)
    {
        TranslateAnimation translateAnimation;
        if (view == null)
            return;
        // A non-null tag means a shake on that axis is still running.
        TranslateAnimation runningShakeX = (TranslateAnimation) view.getTag(SHAKE_X);
        TranslateAnimation runningShakeY = (TranslateAnimation) view.getTag(SHAKE_Y);
        // Up and down shake vertically and every other direction shakes horizontally.
        if ((direction == View.FOCUS_UP) || (direction == View.FOCUS_DOWN)) {
            // A second shake on the same axis is ignored while one runs.
            if (runningShakeY != null)
                return;
            // A running shake on the other axis is cleared so the new axis takes over.
            if (runningShakeX != null)
                view.clearAnimation();
            // Absolute pixel deltas: the offset targets distance, and the cycle interpolator turns
            // that into a back-and-forth swing.
            translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, distance);
            view.setTag(SHAKE_Y, translateAnimation);
        } else {
            if (runningShakeX != null)
                return;
            if (runningShakeY != null)
                view.clearAnimation();
            translateAnimation = new TranslateAnimation(0.0f, distance, 0.0f, 0.0f);
            view.setTag(SHAKE_X, translateAnimation);
        }
        translateAnimation.setDuration(duration);
        // The view swings cycles times between -distance and +distance pixels. With the defaults that is 3 swings
        // of up to 4 px over 500 ms.
        translateAnimation.setInterpolator(new CycleInterpolator(cycles));
        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                // Both keys are cleared whichever axis ran, so the next shake on either axis can
                // start.
                view.setTag(SHAKE_X, null);
                view.setTag(SHAKE_Y, null);
            }
        });
        view.startAnimation(translateAnimation);
    }

    public static void topViewAnimation(View view, boolean show, int duration)
    {
        topViewAnimation(view, show, duration, null);
    }

    public static void topViewAnimation(View view, boolean show, int duration, AnimationListener animationListener)
    {
        Animation alphaAnimation;
        if (view == null)
            return;
        AnimationSet animationSet = new AnimationSet(true);
        // Showing makes the view visible before the animation. Hiding sets GONE once it ends.
        if (show)
            view.setVisibility(View.VISIBLE);
        // Mirrors bottomViewAnimation from above: a shown view slides down from one full height
        // above its place; a hidden one slides up by its full height.
        TranslateAnimation translateAnimation = show ? new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f) : new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
        if (show) {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        animationSet.setDuration((long) duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Showing passes the caller's listener through unchanged, possibly null; hiding wraps it
        // so GONE is set before the caller's onAnimationEnd runs.
        animationSet.setAnimationListener(show ? animationListener : new AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                if (animationListener != null)
                    animationListener.onAnimationStart(animation);
            }

            public void onAnimationRepeat(Animation animation)
            {
                if (animationListener != null)
                    animationListener.onAnimationRepeat(animation);
            }

            public void onAnimationEnd(Animation animation)
            {
                view.setVisibility(View.GONE);
                if (animationListener != null)
                    animationListener.onAnimationEnd(animation);
            }
        });
        // The set is attached rather than started; invalidate requests a redraw so it begins on
        // the next drawn frame.
        view.setAnimation(animationSet);
        view.invalidate();
    }

    public static void translateAnimation(View view, float fromX, float toX, float fromY, float toY, int duration, AnimationListener animationListener)
    {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the values are fractions of the view's size;
        // for example toY = 0.5 ends half a height lower.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, fromX, 1, toX, 1, fromY, 1, toY);
        // The listener is set even when it is null.
        translateAnimation.setAnimationListener(animationListener);
        translateAnimation.setDuration((long) duration);
        view.startAnimation(translateAnimation);
    }

    public static void translateAnimation(View view, float fromX, float toX, float fromY, float toY, int duration, Interpolator interpolator)
    {
        TranslateAnimation translateAnimation = new TranslateAnimation(1, fromX, 1, toX, 1, fromY, 1, toY);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration((long) duration);
        view.startAnimation(translateAnimation);
    }

    public static void translateAnimationX(View view, float fromX, float toX, int duration, Interpolator interpolator)
    {
        translateAnimation(view, fromX, toX, 0.0f, 0.0f, duration, interpolator);
    }

    public static void translateAnimationY(View view, float fromY, float toY, int duration, AnimationListener animationListener)
    {
        translateAnimation(view, 0.0f, 0.0f, fromY, toY, duration, animationListener);
    }

    public static void translateAnimationY(View view, float fromY, float toY, int duration, Interpolator interpolator)
    {
        translateAnimation(view, 0.0f, 0.0f, fromY, toY, duration, interpolator);
    }

    /**
     * Plays the animation at most once per minInterval ms, using the view's plain tag as the last start
     * time. That tag must be null or a Long. With minInterval = 1000, calls at 0, 600 and 1200 ms play at 0
     * and 1200 only.
     */
    public static void viewAnimation(View view, long minInterval, int animResId)
    {
        if (view == null)
            return;
        Long lastStart = (Long) view.getTag();
        // The comparison is strict, so a call exactly minInterval ms after the last start is still
        // skipped.
        if ((lastStart == null) || (AnimationUtils.currentAnimationTimeMillis() - lastStart.longValue() > minInterval)) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animResId));
            // The time is stamped only when the animation plays, so skipped calls do not move the
            // window.
            view.setTag(Long.valueOf(AnimationUtils.currentAnimationTimeMillis()));
        }
    }

    public static void zoomAnimation(View view, boolean focused, float ratio, int duration)
    {
        zoomAnimation(view, focused, ratio, duration, true);
    }

    public static void zoomAnimation(View view, boolean focused, float ratio, int duration, boolean useHardwareLayer)
    {
        zoomAnimation(view, focused, ratio, duration, useHardwareLayer, null);
    }

    /**
     * The ratio arrives as fromScale and the focused branch swaps it into toScale; one
     * FloatAnimator per view is kept in a tag and reused across calls.
     */
    public static void zoomAnimation(final View view, final boolean focused, float fromScale, final int duration, boolean useHardwareLayer, final AnimationCallback animationCallback)
    {
        // A still-running zoom is ended, which runs its end listener and fixes its final scale,
        // before the tag is cleared for the new run.
        FloatAnimator floatAnimator = (FloatAnimator) view.getTag(ITEM_ZOOM_ANIMATOR);
        if ((floatAnimator != null) && (floatAnimator.isRunning()))
            floatAnimator.end();
        view.setTag(ITEM_ZOOM_ANIMATOR, null);
        // A ratio of 1.0 means no zoom: the scale is set directly and no animator is started or
        // tagged.
        if (fromScale == 1.0f) {
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
            return;
        }
        // The drawing cache stays on until the end or cancel listener turns it off.
        view.setDrawingCacheEnabled(true);
        // The hardware layer is requested only when useHardwareLayer is set.
        if ((useHardwareLayer) && (view.getLayerType() != View.LAYER_TYPE_HARDWARE)) {
            Log.d("AnimationUtil", "zoomAnimationPretty: layerType hardware");
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        float toScale = 1.0f;
        // Read once for the translation step; the duration below queries DeviceFeatures again.
        boolean animationEnabled = DeviceFeatures.isAnimationEnabled();
        // Focused: grow from 1.0 to the ratio; otherwise shrink from the ratio back to 1.0
        if (focused) {
            toScale = fromScale;
            fromScale = 1.0f;
            // With animations off, a focused view is lifted by 10 dp; the unfocused branch passes
            // 0 dp to the same conversion.
            if (!animationEnabled)
                view.setTranslationY((float) (-ScreenDimens.dip2px(view.getContext(), 10)));
        } else if (!animationEnabled) {
            view.setTranslationY((float) (-ScreenDimens.dip2px(view.getContext(), 0)));
        }
        // Reusing the view's previous animator keeps one FloatAnimator per view across zooms.
        if (floatAnimator == null)
            floatAnimator = new FloatAnimator();
        floatAnimator.setFloatValues(fromScale, toScale);
        // Focus growth overshoots with tension 3.0, so the scale passes beyond the ratio before
        // settling on it; shrinking is linear.
        floatAnimator.setInterpolator(focused ? sOvershootInterpolator : sLinearInterpolator);
        // With animations off the duration is 0 ms.
        floatAnimator.setDuration(DeviceFeatures.isAnimationEnabled() ? duration : 0L);
        // Tagged before start so isZoomStarted and clearZoomAnimation can reach it while it runs.
        view.setTag(ITEM_ZOOM_ANIMATOR, floatAnimator);
        floatAnimator.setListener(new FloatAnimator.AnimationListener2() {
            public void onAnimationUpdate(float scale)
            {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }

            // Cancel snaps back to 1.0 whichever direction was running, but leaves the layer type
            // as it was set.
            public void onAnimationCancel(FloatAnimator floatAnimator)
            {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setDrawingCacheEnabled(false);
                if (animationCallback != null)
                    animationCallback.onAnimationCancel();
            }

            public void onAnimationEnd(FloatAnimator floatAnimator)
            {
                // Only an unfocused end drops the hardware layer; a focused view stays zoomed and
                // keeps it.
                if ((!focused) && (view.getLayerType() != View.LAYER_TYPE_NONE))
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                if (view.isDrawingCacheEnabled())
                    view.setDrawingCacheEnabled(false);
                if (animationCallback != null)
                    animationCallback.onAnimationEnd();
            }
        });
        floatAnimator.start();
    }

    public static void zoomInAnimation(View view)
    {
        zoomInAnimation(view, DEF_ZOOM_RATIO);
    }

    /**
     * Runs outside the tagged zoom animator, so isZoomStarted, clearZoomAnimation and
     * zoomAnimation neither see nor stop it; it starts from 1.0 whatever the current scale.
     */
    public static void zoomInAnimation(View view, float ratio)
    {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, ratio});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, ratio});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration((long) 300);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    public static void zoomOutAnimation(View view)
    {
        zoomOutAnimation(view, DEF_ZOOM_RATIO);
    }

    /**
     * Mirror of zoomInAnimation starting from ratio, for example 1.05 back to 1.0 over 300 ms.
     */
    public static void zoomOutAnimation(View view, float ratio)
    {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{ratio, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{ratio, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration((long) 300);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    public static void startZoomAnimation(View view, boolean focused, float ratio, boolean useHardwareLayer)
    {
        // zoomAnimation reads the view's tag directly, so this wrapper filters a null view first.
        if (view == null)
            return;
        // bringToFront raises the view within its parent so the enlarged view draws over its
        // siblings.
        if (focused)
            view.bringToFront();
        zoomAnimation(view, focused, ratio, ANIMATION_DURATION, useHardwareLayer);
    }
}
