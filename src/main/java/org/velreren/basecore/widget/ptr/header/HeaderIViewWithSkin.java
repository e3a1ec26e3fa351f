/*
 * A pull-to-refresh header that stacks a remote background image, a status line and a Lottie
 * loading animation. On each move, onPositionChanged puts the pull into one of three bands: below
 * minOffset, from minOffset up to refreshOffset, and at or beyond refreshOffset. For that band it
 * sets the text, alpha, visibility and translation of all three views. When the pull first leaves
 * its start position, a task is posted with a delay of delayMillis. Once it runs, the second
 * message replaces the first in the far band. onPrepare cancels that task and clears the flags for
 * each new pull. setBackgroundUrl loads the image and sets layoutReady after the next layout,
 * which changes how the animation fades.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.ids2.DrawableIds;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.qyui.screen.ScreenUtils2;

import density.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class HeaderIViewWithSkin extends HeaderNewView {
    /**
     * One static Handler shared by all instances, bound to the looper of the thread that
     * initialises the class.
     */
    private static final Handler handler = new Handler();

    private IViewImageView imageView;
    private TextView statusText;
    /**
     * Holds this view only weakly, so a task still queued on the static handler does not keep the
     * view alive.
     */
    private PendingMessageTask showMessageTask;

    /**
     * minOffset equals headerHeight; refreshOffset is refreshRatio of the screen height, e.g. 0.18
     * × 2000 px = 360 px.
     */
    private int                   minOffset;
    private int                   refreshOffset;
    private String                backgroundUrl;
    private String                firstMessage;
    private String                secondMessage;
    protected int                 bottomPadding       = DensityUtils.dipToPxDefault(17.5f);
    /**
     * True only while the pull is in the far band; PendingMessageTask reads it to decide whether
     * to swap the text at once.
     */
    private boolean               readyToRefresh;
    private boolean               secondMessageShown  = false;
    private boolean               messageLocked       = false;
    private boolean               fadeOnRelease       = false;
    private boolean               layoutReady         = false;
    /**
     * Delay in milliseconds before secondMessageShown is set, changeable through setDefineTime.
     */
    private long                  delayMillis         = 100;

    public HeaderIViewWithSkin(final Context context) {
        super(context);
        showMessageTask = new PendingMessageTask(this);
        initDimensions();
    }

    public HeaderIViewWithSkin(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        showMessageTask = new PendingMessageTask(this);
        initDimensions();
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showMessageTask = new PendingMessageTask(this);
        initDimensions();
    }

    private void initDimensions() {
        final Context context = getContext();
        // Replaces the headerHeight set by the HeaderNewView constructor with the same computed
        // value and copies it into minOffset.
        headerHeight = minOffset = computeHeaderHeight(context);
        // The cast truncates, e.g. 1999 px × 0.18 = 359.82 gives 359.
        refreshOffset = (int) (ScreenUtils2.getScreenHeightFor(context) * refreshRatio);
    }

    private void translateView(View view, float offset) {
        if (view != null) {
            view.setTranslationY(offset);
        }
    }

    @Override
    public void onPositionChanged(final boolean isInTouching, final PtrAbstractLayout.PtrStatus status) {
        // Posting only on the first move away from the start gives one pending task per pull;
        // onPrepare removes a leftover one.
        if (indicator.hasJustLeftStartPosition()) {
            handler.postDelayed(showMessageTask, delayMillis);
        }

        final int currentPos = indicator.getCurrentPos();
        // Includes the parallax offset through the getMoreTranslation override below.
        final float overlapForMore = getMoreTranslation();

        if (currentPos < minOffset) {
            statusText.setAlpha(1f);
            statusText.setText("");
            statusText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // For example, at half of minOffset the image alpha is 0.3 + 0.15 = 0.45.
            imageView.setAlpha(0.3f + 0.3f * currentPos / minOffset); // alpha 0.3f - 0.6f
            // Subtracting the view's height keeps its bottom edge at the pulled distance, so it
            // slides down with the content.
            statusText.setTranslationY(currentPos - statusText.getHeight() + overlapForMore);
            imageView.setTranslationY(currentPos - imageView.getHeight() + overlapForMore);
            readyToRefresh = false;
        } else if (currentPos >= refreshOffset) {
            // In the far band the indicator's refresh offset is raised to refreshOffset; the
            // middle band sets it back to minOffset.
            indicator.setOffsetToRefresh(refreshOffset);
            statusText.setVisibility(View.VISIBLE);
            if (secondMessageShown) {
                statusText.setText(secondMessage);
                onReadyHint();
            } else {
                statusText.setText(firstMessage);
                onPullHint();
            }
            statusText.setAlpha(1f);
            // Before the background has laid out, the animation stays fully opaque; after that it
            // is hidden while the finger is down and shown at 0.6 once released.
            if (layoutReady) {
                if (isInTouching) {
                    animationView.setAlpha(0f);
                } else {
                    animationView.setAlpha(0.6f);
                }
            } else {
                animationView.setAlpha(1f);
            }
            imageView.setAlpha(1f);
            imageView.setVisibility(View.VISIBLE);

            statusText.setTranslationY(currentPos - statusText.getHeight() + overlapForMore);
            translateView(imageView, currentPos - imageView.getHeight() + overlapForMore);
            readyToRefresh = true;
        } else {
            indicator.setOffsetToRefresh(minOffset);
            imageView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(firstMessage);
            onPullHint();
            statusText.setTranslationY(currentPos - statusText.getHeight() + overlapForMore);
            imageView.setTranslationY(currentPos - imageView.getHeight() + overlapForMore);
            if (layoutReady) {
                if (isInTouching) {
                    // While dragging, the animation fades from 0.6 at minOffset to 0 at
                    // refreshOffset, e.g. min 160, refresh 360, pos 260 gives 0.6 × 100 / 200 =
                    // 0.3.
                    animationView.setAlpha(0.6f * (refreshOffset - currentPos) / (refreshOffset - minOffset));
                } else {
                    animationView.setAlpha(0.6f);
                }
            } else {
                animationView.setAlpha(1f);
            }
            // Image alpha rises from 0.6 at minOffset to 1 at refreshOffset; with the same
            // numbers, 260 gives 0.6 + 0.4 × 0.5 = 0.8.
            imageView.setAlpha(0.6f + (0.4f * (currentPos - minOffset) / (refreshOffset - minOffset)));
            readyToRefresh = false;
        }
        // The scale grows with the pull and is capped at 0.333 from headerHeight on; at half of
        // headerHeight it is about 0.167.
        float scalenum = Math.min(currentPos * 0.333f / headerHeight, 0.333f);
        // the served Lottie has no setScale; the view is scaled instead
        animationView.setScaleX(scalenum);
        animationView.setScaleY(scalenum);
        // Below headerHeight the animation is lifted by its own height, from headerHeight on by
        // loadingHeight, then by bottomPadding, and shifted by half the parallax offset.
        animationView.setTranslationY(currentPos - (currentPos - headerHeight < 0 ? animationView.getHeight() : loadingHeight) - bottomPadding
                + getParallaxOffset() / 2);
        invalidate();
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        animationView.playAnimation();
        // -1 is Lottie's infinite repeat count, so the animation loops until cancelled in onReset.
        animationView.setRepeatCount(-1);
    }

    @Override
    public void onReset() {
        animationView.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
        // Restores the full progress range after cancelling.
        animationView.setMinAndMaxProgress(0f, 1f);
    }

    @Override
    protected float getMoreTranslation() {
        // Adding the parallax offset makes the image and status text follow the parallax content
        // wherever this translation is used.
        return super.getMoreTranslation() + getParallaxOffset();
    }

    @Override
    protected void initLoadingView(Context context) {
        // The children are added as image, then text, then animation, so the animation is drawn on
        // top.
        imageView = new IViewImageView(context);
        imageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, imageLp);

        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER_HORIZONTAL |  Gravity.BOTTOM);
        statusText.setTextColor(0xff999999);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        statusText.setPadding(0, 0, 0, DensityUtils.dipToPx(context, 10f));
        statusText.setVisibility(View.INVISIBLE);
        addView(statusText, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        animationView = new LottieAnimationView(getContext());
        RelativeLayout.LayoutParams animationLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // the served Lottie has no setScale; the view is scaled instead
        animationView.setScaleX(0.333f);
        animationView.setScaleY(0.333f);
        animationLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(animationView, animationLp);
        // Uses this class's own listener in place of the one HeaderNewView installs; it behaves
        // the same way.
        animationView.addAnimatorUpdateListener(new SkinVisibilityListener(animationView));
        animationView.setAnimation("header_loading.json");
        animationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Drops a message task left over from the previous pull before this pull can post a new
        // one.
        this.handler.removeCallbacks(showMessageTask);
        indicator.setOffsetToRefresh(minOffset);

        animationView.setVisibility(View.VISIBLE);
        animationView.setProgress(0f);
        imageView.setAlpha(0.3f);

        secondMessageShown = false;
        messageLocked = false;
        fadeOnRelease = false;
    }

    /**
     * Empty hook that runs on each update in the middle band, and in the far band until the second
     * message is shown.
     */
    public void onPullHint() {}

    /**
     * Empty hook that runs when the second message is displayed, either from onPositionChanged or
     * from PendingMessageTask.
     */
    public void onReadyHint() {}

    public void setBackgroundUrl(String backgoundUrl) {
        // Null and a repeated URL are ignored; the URL is stored before loading, so calling again
        // with the same URL after an error does nothing.
        if (backgoundUrl != null && !TextUtils.equals(backgoundUrl, this.backgroundUrl)) {
            this.backgroundUrl = backgoundUrl;
            imageView.setImageURI(imageView.getContext(), this.backgroundUrl, new AbstractImageLoader.ImageListener() {

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // The height ratio comes from the bitmap, e.g. 1080 × 540 gives 0.5.
                        imageView.setHeightRatio(bitmap.getHeight() / (float) bitmap.getWidth());
                        imageView.setImageBitmap(bitmap);
                    }
                    // Waits for the next layout so getHeight reflects the new image before
                    // positioning; the listener removes itself after one run.
                    imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            translateView(imageView, indicator.getCurrentPos() - imageView.getHeight() + getMoreTranslation());
                            layoutReady = true;
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }

                @Override
                public void onErrorResponse(final int error_reason) {
                    // layoutReady stays false on error, so the animation keeps full opacity in the
                    // outer bands.
                    imageView.setImageResource(DrawableIds.headerSkinError);
                }
            });
        }
    }

    /**
     * Delayed task that marks the second message as due and shows it at once if the pull is
     * already in the far band.
     */
    static class PendingMessageTask implements Runnable {

        private final WeakReference<HeaderIViewWithSkin> skinRef;

        PendingMessageTask(HeaderIViewWithSkin skin) {
            skinRef = new WeakReference<>(skin);
        }

        @Override
        public void run() {
            final HeaderIViewWithSkin skin = skinRef.get();
            if (skin != null) {
                // Set even outside the far band, so a later move past refreshOffset shows the
                // second message straight away.
                skin.secondMessageShown = true;
                if (skin.readyToRefresh) {
                    skin.statusText.setText(skin.secondMessage);
                    skin.onReadyHint();
                }
            }
        }
    }

    /**
     * Only affects tasks posted after this call.
     */
    public void setDefineTime(long time) {
        this.delayMillis = time;
    }

    public void setFirstMessage(String message) {
        this.firstMessage = message;
    }

    public void setRefreshIViewListener(RefreshIViewListener lis) {}

    public void setSecondMessage(String humbleMessage) {
        this.secondMessage = humbleMessage;
    }

    /**
     * On each animation frame, cancels the animation if the view is no longer VISIBLE, e.g. after
     * onReset hides it.
     */
    private static class SkinVisibilityListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;

        public SkinVisibilityListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (view.getVisibility() != VISIBLE && view.isAnimating()) {
                view.cancelAnimation();
            }
        }
    }

    public interface RefreshIViewListener {}
}
