/*
 * Shows a row of overlapping round photos in an inner FrameLayout, with a text label added above
 * it. While the view is attached and its window is visible, a loop repeatedly slides the row one
 * step left. Each step fades out the child at index visibleCount, fades in the child at index 0,
 * and then inserts a pooled CircleImageView for the next url at index 0. LoopHandler delivers
 * message 1000. scheduleLoop posts it, loadNextPhoto handles it, and animateSwap posts it again
 * when the slide ends, so attach, window visibility and the animation listener together drive the
 * cycle. The loop only runs with more than five urls and more than five children, and it only
 * advances once urlIndex is positive.
 */
package org.velreren.basecard.common.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import theme.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.CircleImageView;
import org.velreren.context.QyContext;
import res.Colors;
import res.Dimens;

/**
 * Row of round photos that cycles through urls with a swap animation
 */

public class AutoLoopPhotoView extends FrameLayout {
    /**
     * These sizes are computed once, when the class loads, from the application context and are
     * shared by every instance.
     */
    private static final int itemSize = DensityUtils.dipToPx(QyContext.getAppContext(), 26f);//图片大小都是26dp
    private static final float startX = QyContext.getAppContext().getResources().getDimension(Dimens.startX);//起始位置
    /**
     * Neighbouring photos are placed itemSize - itemGap apart. For example, 26dp - 5dp = 21dp, so
     * each photo overlaps the next by 5dp.
     */
    private static final int itemGap = DensityUtils.dipToPx(QyContext.getAppContext(), 5f);

    private boolean isAttached;
    /**
     * Index visibleCount is the sixth child, the one faded out on the next step. The loop needs
     * more children than this.
     */
    private final int visibleCount = 5;//一次显示第5个
    private FrameLayout container;
    private TextView labelView;
    private final LoopHandler loopHandler;
    /**
     * Holds up to visibleCount + 2 = 7 photo views removed from the row, for reuse by getView.
     */
    private final Pools.SimplePool<CircleImageView> viewPool;
    private final List<String> urls;
    /**
     * Position of the next url to load. It is wrapped with modulo in loadNextPhoto, which does
     * nothing while the value is 0 or below, as it is at its -1 start.
     */
    private int urlIndex = -1;
    /**
     * The child faded out in the previous step. On the next tick, the view at its index is removed
     * and returned to the pool.
     */
    private CircleImageView pendingView;
    private boolean darkMode = false;

    /**
     * Created once and retargeted on each step, so only one fade-out, one fade-in and one slide
     * run at a time.
     */
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;
    private TranslateAnimation transitionAnim;

    public AutoLoopPhotoView(Context context) {
        super(context);
        viewPool = new Pools.SimplePool<>(visibleCount + 2);
        loopHandler = new LoopHandler(this);
        urls = new ArrayList<>();
        initViews(context);
    }

    public AutoLoopPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPool = new Pools.SimplePool<>(visibleCount + 2);
        loopHandler = new LoopHandler(this);
        urls = new ArrayList<>();
        initViews(context);
    }

    public AutoLoopPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPool = new Pools.SimplePool<>(visibleCount + 2);
        loopHandler = new LoopHandler(this);
        urls = new ArrayList<>();
        initViews(context);
    }

    private void initViews(Context context) {
        darkMode = ThemeHelper.isDarkMode(context);
        // These assignments change static fields, so every instance uses the longer 5000 ms delays
        // from then on. Animators already created keep the durations they were built with.
        if (DeviceUtil.isLowEndDevice(getContext())) {
            animDuration = 300;
            loopDelay = 5000;
            transitionDelay = 5000;
        }
        container = new FrameLayout(context);
        // Disabling layout transitions keeps the add and remove calls in each step from playing
        // their own animations on top of the manual ones.
        container.setLayoutTransition(null);
        FrameLayout.LayoutParams name = new FrameLayout.LayoutParams(-1, -2, Gravity.START | Gravity.CENTER_VERTICAL);
        addView(container, name);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        labelView.setTextColor(-419430401);
        LinearLayout.LayoutParams about = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        about.gravity = Gravity.CENTER_VERTICAL;
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        // The label is added after the container, so it is drawn above the photos.
        addView(labelView, about);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (Logger2.isDebug()) {
            Logger2.log("AutoLoopPhotoView", "onAttachedToWindow:");
        }
        // Passing true also resets the container and child positions, in case children were left
        // mid-step while the view was detached.
        scheduleLoop(true);//界面进入时，总是重新排序动画前排列头像位置
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes any message still delivered return at the start of
        // loadNextPhoto.
        isAttached = false;
        loopHandler.removeMessages(1000);//界面退出时，移除动画消息，避免资源泄露
        if (Logger2.isDebug()) {
            Logger2.log("AutoLoopPhotoView", "onDetachedFromWindow:");
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (Logger2.isDebug()) {
            Logger2.log("AutoLoopPhotoView", "onRestoreInstanceState:");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        if (Logger2.isDebug()) {
            Logger2.log("AutoLoopPhotoView", "onSaveInstanceState:");
        }
        return super.onSaveInstanceState();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (Logger2.isDebug()) {
            Logger2.log("AutoLoopPhotoView", "onVisibilityChanged:" + (visibility == View.VISIBLE));
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (Logger2.isDebug()) {
            Logger2.log("AutoLoopPhotoView", "onWindowVisibilityChanged:" + (visibility == View.VISIBLE));
        }
        if (visibility == View.VISIBLE) {
            // Passing false resumes without moving children. If a message is already queued,
            // scheduleLoop does nothing, so no second timer is added.
            scheduleLoop(false);//窗口展示时，继续当前动画
        } else {
            loopHandler.removeMessages(1000);//窗口不可见，移除消息措施
        }
    }

    /**
     * Holds the view only weakly, so delayed messages still in the queue do not keep a discarded
     * view alive. The no-argument Handler constructor binds to the looper of the thread that
     * creates the view.
     */
    public static class LoopHandler extends Handler {
        private final WeakReference<AutoLoopPhotoView> viewRef;

        public LoopHandler(AutoLoopPhotoView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoLoopPhotoView view = viewRef.get();
            if (view != null) {
                view.loadNextPhoto(msg);
            }
        }
    }

    /**
     * These static values are shared by all instances, and initViews may raise the two delays.
     */
    private static int animDuration = 300;//动画时长
    private static int loopDelay = 1000;//轮循延时
    private static int transitionDelay = 1000;//转场延时


    /**
     * 轮循操作
     * 如果容器内已有超过5个children
     * 第一个View作为下一个需要添加的View
     * 动画演示交换View，并将View大小缩小
     *
     * @param scrollOrder 是否需要按当前列表重新排列位置
     */
    private void scheduleLoop(boolean scrollOrder) {
        // The check for an already queued message keeps repeated attach and visibility callbacks
        // from stacking several loop timers.
        if (container == null || container.getChildCount() <= visibleCount || urls.size() <= visibleCount || loopHandler.hasMessages(1000)) {
            return;
        }

        int count = container.getChildCount();
        // Index 0, the incoming photo, is hidden unless there are exactly six children and the
        // sixth has already faded out, meaning it is INVISIBLE, GONE or has alpha 0. This stops it
        // appearing before its fade-in.
        if (count > visibleCount) {
            View view = container.getChildAt(visibleCount);
            if (visibleCount != count - 1 || view == null
                    || view.getVisibility() == View.VISIBLE && Float.compare(view.getAlpha(), 0) != 0) {
                CardViewUtils.invisible(container.getChildAt(0));
            }
        }
        // Places children 0 to 4 with index 0 furthest right: x = startX + (4 - index) * 21dp.
        // Index 4 lands at startX and index 0 at startX + 84dp. lastIndex is always 5 here,
        // because the guard required count > 5.
        if (scrollOrder) {//按当前列表重新排列
            container.setX(0);
            int lastIndex = Math.min(visibleCount, count);
            for (int index = 0; index < lastIndex; index++) {
                View childItemView = container.getChildAt(index);
                if (childItemView != null) {
                    childItemView.setX((int) (startX + (lastIndex - 1 - index) * (itemSize - itemGap)));
                }
            }
        }
        loopHandler.sendEmptyMessageDelayed(1000, loopDelay);
    }

    private void loadNextPhoto(Message msg) {
        // Returns on every tick while urlIndex is 0 or below, and also after detach, with too few
        // urls, or with too few children.
        if (!isAttached || CollectionUtils.isCollectionEmpty(urls) || urls.size() <= visibleCount || urlIndex <= 0 || container == null || container.getChildCount() <= visibleCount) {
            return;
        }

        // pendingView is null on the first tick, so that tick only animates the children already
        // present. Later ticks first remove the faded child and return it to the pool.
        if (pendingView != null) {
            View cacheView = container.getChildAt(visibleCount);
            if (cacheView instanceof CircleImageView) {
                cancelAnimations(cacheView);
                container.removeView(cacheView);
                viewPool.release((CircleImageView) cacheView);
            }
            pendingView.setAnimation(null);
            pendingView.setVisibility(View.INVISIBLE);

            // For example, with 6 urls and urlIndex 8, index is 2 and urlIndex then becomes 9. The
            // range check skips the negative index that modulo gives once urlIndex has overflowed.
            int index = urlIndex % urls.size();
            if (index >= 0 && index < urls.size()) {
                String url = urls.get(index);
                if (Logger2.isDebug()) {
                    Logger2.log("AutoLoopPhotoView", "load next : index:" + index + ":url=" + url);
                }

                urlIndex++;
                CircleImageView hideView = getView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        itemSize, itemSize);
                hideView.setLayoutParams(layoutParams);
                hideView.setVisibility(View.INVISIBLE);
                // The new photo starts one step to the right of the current rightmost slot: startX
                // + 5 * 21dp.
                hideView.setX((int) (startX + (itemSize - itemGap) * visibleCount));
                // Inserting at index 0 shifts every other child up by one, so the previous index-4
                // photo becomes index 5, the next one to fade out.
                container.addView(hideView, 0, layoutParams);

                if (!StringUtils2.isEmpty(url)) {
                    // The url is stored as the view's tag before ImageLoader.loadImage is called
                    // with the theme's default photo color.
                    hideView.setTag(url);
                    ImageLoader.loadImage(hideView, getDefaultPhotoBg());
                }

                int count = container.getChildCount();
                // Resets every child left by the previous step: scale back to 1, the new index-0
                // photo invisible until its fade-in, and all others visible and opaque.
                // translationX is set to each child's slot. For example, with count 6, index 0
                // gets startX + 105dp and index 5 gets startX.
                for (int index1 = 0; index1 < count; index1++) {
                    View photoView = container.getChildAt(index1);
                    if (photoView == null || !(photoView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                        continue;
                    }
                    photoView.setScaleX(1f);
                    photoView.setScaleY(1f);
                    if (index1 == 0) {
                        photoView.setVisibility(View.INVISIBLE);
                    } else {
                        photoView.setVisibility(View.VISIBLE);
                        photoView.setAlpha(1f);
                    }
                    photoView.setTranslationX((int) (startX + (count - 1 - index1) * (itemSize - itemGap)));
                    photoView.setLayoutParams(layoutParams);
                }
            }
        }

        // Child 5 fades out and child 0 fades in. The casts assume the container only holds
        // CircleImageView children.
        pendingView = (CircleImageView) container.getChildAt(visibleCount);
        CircleImageView showView = (CircleImageView) container.getChildAt(0);
        if (pendingView != null && showView != null) {
            animateSwap(container, pendingView, showView, loopHandler);
        }
    }

    /**
     * Runs the fade-out on destView, the fade-in on showView, and slides the whole container left
     * by one 21dp step over animDuration. The slide's end listener posts the next tick, so
     * removing the listener would stop the loop after one step.
     */
    private void animateSwap(final View container, final View destView, final View showView, final LoopHandler h) {
        if (container == null || destView == null || showView == null) {
            return;
        }

        ObjectAnimator animator = getFadeOutAnimator(destView);
        cancelAnimations(destView);
        if (animator != null) {
            animator.start();
        }
        animator = getFadeInAnimator(showView);
        if (animator != null) {
            animator.start();
            showView.setVisibility(View.VISIBLE);
        }
        Animation anim = getTransitionAnimation();
        // The TranslateAnimation instance is shared between steps, so any previous run on the
        // container is cleared before it starts again.
        cancelAnimations(container);
        container.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (h != null) {
                    // Removing first keeps at most one tick queued if another path posted one
                    // during the slide.
                    h.removeMessages(1000);
                    h.sendEmptyMessageDelayed(1000, transitionDelay);//转场动画完成后，启动轮循动画
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only affects view Animations such as the container slide. ObjectAnimators are cancelled
     * inside their getter methods instead.
     */
    private void cancelAnimations(View view) {
        if (view == null) {
            return;
        }
        Animation anim = view.getAnimation();
        if (anim != null) {
            anim.cancel();
            view.clearAnimation();
            view.setAnimation(null);
        }
    }

    /**
     * A null view returns the cached animator unchanged, which is null before its first use. With
     * the pivot at the right edge and the vertical centre, the view shrinks to 0.8 toward the
     * right while fading from alpha 1 to 0.
     */
    private ObjectAnimator getFadeOutAnimator(View view) {
        if (view == null) {
            return fadeOutAnimator;
        }
        cancelAnimations(view);
        view.setPivotX(itemSize);//当前View从大变小
        view.setPivotY(itemSize >> 1);
        if (fadeOutAnimator == null) {
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
            fadeOutAnimator = new ObjectAnimator();
            fadeOutAnimator.setValues(holder1, holder2, holder3);
            fadeOutAnimator.setDuration(animDuration);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
        } else {
            fadeOutAnimator.cancel();
        }
        fadeOutAnimator.setTarget(view);
        return fadeOutAnimator;
    }

    /**
     * Mirror of the fade-out: with the pivot at the left edge, the view grows from 0.3 to full
     * size while its alpha rises from 0 to 1.
     */
    private ObjectAnimator getFadeInAnimator(View view) {
        if (view == null) {
            return fadeInAnimator;
        }
        cancelAnimations(view);
        view.setPivotX(0);//接下来的View从小变大
        view.setPivotY(itemSize >> 1);
        if (fadeInAnimator == null) {
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f);
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f);
            fadeInAnimator = new ObjectAnimator();
            fadeInAnimator.setValues(holder1, holder2, holder3);
            fadeInAnimator.setDuration(animDuration);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
        } else {
            fadeInAnimator.cancel();
        }
        fadeInAnimator.setTarget(view);
        return fadeInAnimator;
    }

    private int getDefaultPhotoBg() {
        // darkMode is read once in initViews, so a later theme change does not affect this color.
        return darkMode ? Colors.darkPhotoBg : Colors.lightPhotoBg;
    }

    private TranslateAnimation getTransitionAnimation() {
        if (transitionAnim == null) {
            // Moves the container by -(itemSize - itemGap), one 21dp step to the left. fillAfter
            // keeps it drawn at that offset after the end, until the next slide replaces it. The
            // duration is fixed when this animation is created.
            transitionAnim = new TranslateAnimation(0, - (itemSize - itemGap), 0, 0);
            transitionAnim.setDuration(animDuration);
            transitionAnim.setFillEnabled(true);
            transitionAnim.setFillAfter(true);
            transitionAnim.setInterpolator(new LinearInterpolator());
        } else {
            transitionAnim.cancel();
        }
        return transitionAnim;
    }

    /**
     * Generated once per instance and given to every photo of that instance, so all of its photos
     * share the same id.
     */
    private final int viewId = CardViewUtils.newViewId();

    /**
     * Views taken from the pool return with values left by the fade-out, such as alpha 0 and scale
     * 0.8, and possibly still attached. So the view is detached, and its animation, scale, alpha,
     * visibility, translation and border are all reset before reuse. New views are created with
     * the application context.
     */
    private CircleImageView getView() {
        CircleImageView circleView = viewPool.acquire();
        if (circleView == null) {
            circleView = new CircleImageView(QyContext.getAppContext());
        } else {
            if (circleView.getParent() != null) {
                if (Logger2.isDebug()) {
                    Logger2.log("AutoLoopPhotoView", "getView cache getParent!=null");
                }
                ViewGroup viewGroup = (ViewGroup) circleView.getParent();
                viewGroup.removeView(circleView);
            }
            cancelAnimations(circleView);
            if (Logger2.isDebug()) {
                Logger2.log("AutoLoopPhotoView", "getView cache");
            }
        }
        circleView.setAnimation(null);
        circleView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        circleView.setId(viewId);
        circleView.setScaleX(1f);
        circleView.setScaleY(1f);
        circleView.setAlpha(1);
        circleView.setVisibility(VISIBLE);
        circleView.setTranslationX(0);
        circleView.setBorderColor(Color.WHITE);
        circleView.setBorderWidth(DensityUtils.dipToPx(QyContext.getAppContext(), 1f));

        return circleView;
    }
}
