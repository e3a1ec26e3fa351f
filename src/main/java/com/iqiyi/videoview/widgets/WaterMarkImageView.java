/*
 * Shows a watermark that alternates between two slots in a RelativeLayout parent: slot 0 at the
 * top right and slot 1 at the bottom right. Drawables are chosen by orientation, album channel and
 * album flags. Timing runs through WaterMarkHandler. applyIndex queues message index % 2, and its
 * handler calls updateIndex with the following index, so the top slot stays for DELAYS[0] ms and
 * the bottom slot for DELAYS[1] ms. updateIndex keeps the wanted index in the view tag and either
 * applies it at once or runs the fade-out, whose end fades the tagged index back in. Parent size
 * from onLayout, container size and the PiP and float overlays all feed updateLayout, which
 * rebuilds margins and size each time an index is applied. animateToVisibility(VISIBLE) must run
 * before any fade can play, since it creates both animators.
 */
package com.iqiyi.videoview.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import java.lang.ref.WeakReference;

import app.logging.Logger2;
import density.DensityUtils;
import app.screen.ScreenUtils2;
import app.log4.PlayerLog;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.speaker.SpeakerLog;

public class WaterMarkImageView extends AppCompatImageView {
    /**
     * Each array holds the top-slot drawable followed by the bottom-slot drawable; a slot is
     * picked by index % DELAY_COUNT, and the orientation checks compare these arrays by reference.
     */
    private static final int[] portraitIds = {DrawableRes.waterMarkTopPortrait, DrawableRes.waterMarkBottom};
    private static final int[] landscapeIds = {DrawableRes.waterMarkTopLandscape, DrawableRes.waterMarkBottom};
    private static final int[] portraitVariantIds = {DrawableRes.waterMarkTopPortraitAlt, DrawableRes.waterMarkBottom};
    private static final int[] channel15PortraitIds = {DrawableRes.waterMarkTopChannel15Portrait, DrawableRes.waterMarkBottomChannelPortrait};
    private static final int[] channel15LandscapeIds = {DrawableRes.waterMarkTopChannel15Landscape, DrawableRes.waterMarkBottom};
    private static final int[] landscapeVariantIds = {DrawableRes.waterMarkTopLandscapeAlt, DrawableRes.waterMarkBottom};
    private static final int[] channel17PortraitIds = {DrawableRes.waterMarkTopChannel17Portrait, DrawableRes.waterMarkBottomChannelPortrait};
    private static final int[] channel17LandscapeIds = {DrawableRes.waterMarkTopChannel17Landscape, DrawableRes.waterMarkBottom};
    /**
     * Time in milliseconds each slot stays before switching: slot 0 for 299500 (about 5 minutes)
     * and slot 1 for 119500 (about 2 minutes). The array length, 2, is also the message id used
     * for deferred layout.
     */
    private static final int[] DELAYS = {299500, 119500};
    private static final int DELAY_COUNT = DELAYS.length;
    String logTag = "IVWaterMark";
    /**
     * Video container size; while either value is 0, updateLayout uses the 1x1 placeholder layout.
     */
    private int containerWidth = 0;
    private int containerHeight = 0;
    /**
     * Parent content size minus padding, -1 until the first onLayout; real margins are applied
     * only once both parent and container sizes are positive.
     */
    private int parentWidth = -1;
    private int parentHeight = -1;
    private boolean isLandscape = false;
    private boolean inPipMode = false;
    private boolean inFloatMode = false;
    /**
     * Float or PiP overlay size in pixels; getFloatSizeArray returns a size only while both values
     * are positive.
     */
    private int overlayWidth = 0;
    private int overlayHeight = 0;
    /**
     * View size captured on entering PiP, used as the base that getPipSizeArray scales.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int[] currentIds = portraitIds;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    /**
     * Starts at -1, and -1 % 2 is -1 in Java, so updateLayout treats the unset index as the top
     * slot.
     */
    private int currentIndex = -1;
    /**
     * Created with the view, so its messages run on the looper of the thread that constructs the
     * view.
     */
    private final WaterMarkHandler handler = new WaterMarkHandler(this);
    private IVideoPlayerModel videoModel;

    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the slot number as both the message id and the delay index, and skips queuing while
     * that id is pending, so repeated applyIndex calls for one slot never stack timers. Example:
     * index 2 gives id 0 and waits 299500 ms, after which the handler calls updateIndex(1).
     */
    private void scheduleNext(int currentIndex) {
        int msgId = (currentIndex % DELAY_COUNT);
        if (!handler.hasMessages(msgId)) {
            handler.sendEmptyMessageDelayed(msgId, DELAYS[currentIndex % DELAY_COUNT]);
        }
    }

    /**
     * Returns -1 when the model, player info or album is missing, which updateImageIds and
     * setImageForIndex treat as an ordinary channel.
     */
    private int getCurrentChannelId() {
        int channelId = -1;
        if (videoModel != null && videoModel.getCurrentPlayerInfo() != null
                && videoModel.getCurrentPlayerInfo().getAlbumInfo() != null) {
            channelId = videoModel.getCurrentPlayerInfo().getAlbumInfo().getCid();
        }
        return channelId;
    }

    /**
     * Scales the top-slot drawable's intrinsic size by twice the container's share of the screen
     * width, plus 0.1; containerWidth here is the raw value given to setFloatSize. Example: 360 of
     * 1080 gives 0.667 + 0.1 = 0.767, so a 120x40 drawable becomes 92x30. Returns -1 for both
     * dimensions while either overlay value is not positive.
     */
    private int[] getFloatSizeArray() {
        int width, height;
        width = -1;
        height = -1;
        int[] overlaryLen = new int[]{width, height};
        Drawable drawable = ContextCompat.getDrawable(QyContext.getAppContext(), currentIds[0]);
        if (overlayWidth > 0 && overlayHeight > 0) {
            int screenWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
            PlayerLog.debug(logTag, "getFloatSizeArray" + containerWidth + "," + screenWidth);
            double magnification = (containerWidth * 2.0) / screenWidth + (0.1);
            width = (int) (drawable.getIntrinsicWidth() * magnification);
            height = (int) (drawable.getIntrinsicHeight() * magnification);
            overlaryLen = new int[]{width, height};

        }
        return overlaryLen;
    }

    /**
     * Example: a container 540 wide on a 1080 screen turns a captured 200x60 view into 100x30. A
     * captured size of 0 yields 0, which updateLayout rejects.
     */
    private int[] getPipSizeArray() {
        int pipWidth, pipHeight;
        pipWidth = -1;
        pipHeight = -1;
        int[] overlaryLen = new int[]{pipWidth, pipHeight};
        int screenWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
        // scale the view's size by the container's share of the screen width
        double magnification = 1.0 * containerWidth / screenWidth;
        pipWidth = (int) (viewWidth * magnification);
        pipHeight = (int) (viewHeight * magnification);
        overlaryLen = new int[]{pipWidth, pipHeight};
        return overlaryLen;
    }


    /**
     * Cancels both rotation timers and shows the top slot without queuing the next switch;
     * resetToSecond does the same for the bottom slot.
     */
    public void resetToFirst() {
        cancelScheduled();
        currentIndex = 0;
        applyIndex(currentIndex, false);
    }

    /**
     * Only ids 0 and 1 are removed; a pending layout message (id DELAY_COUNT) still runs.
     */
    public void cancelScheduled() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * When the slot's drawable id is 0, the tag returns to 0, so the next tagged show uses the top
     * slot.
     */
    private void resetTagAt(int currentIndex) {
        if (currentIds[currentIndex % DELAY_COUNT] == 0) {
            setTag(0);
        }
    }

    /**
     * The tag holds the wanted index as an Integer. With no tag, or when the requested slot's
     * drawable id is 0, the index is stored and applied straight away. If the tagged slot's
     * drawable id is 0, the new index is applied directly with scheduling. If the index differs
     * from the tag, the fade-out starts and its end listener shows the new tag, which is why the
     * tag is set before the animation. An equal index does nothing.
     */
    public void updateIndex(int index) {
        SpeakerLog.info("waterMark", "update");
        if (getTag() != null && currentIds[index % DELAY_COUNT] != 0) {
            if (currentIds[(int) getTag() % DELAY_COUNT] == 0) {
                setTag(index);
                applyIndex(index, true);
            } else if (index != (int) getTag()) {
                setTag(index);
                if (fadeOutAnimator != null) {
                    WaterMarkImageView.this.clearAnimation();
                    if (fadeOutAnimator != null) {
                        fadeOutAnimator.start();
                    }
                }
            }
        } else {
            setTag(index);
            updateFromTag();
        }
    }

    /**
     * Called when the fade-out ends; a null tag falls back to index 0.
     */
    private void showCurrentTagWithFade() {
        showWithFade(getTag() == null ? 0 : (int) getTag());
    }

    /**
     * Applies the index and queues its timer before the fade-in starts, so the new image is in
     * place as alpha rises from 0.
     */
    private void showWithFade(int currentIndex) {
        applyIndex(currentIndex, true);
        clearAnimation();
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }

    private void updateFromTag() {
        applyIndex(getTag() == null ? 0 : (int) getTag(), true);
    }

    /**
     * Order matters. The orientation check first rejects an id array left over from an earlier
     * call. updateLayout then sets the alignment rule that isAlignedTop reads, and updateImageIds
     * refreshes the array before a drawable is chosen. Slot 0 must end up top-aligned and slot 1
     * must not; otherwise the view is hidden. Every early return skips scheduleNext, so that call
     * queues no further switch. A missing drawable is only logged, and scheduling still happens.
     */
    private void applyIndex(int currentIndex, boolean isTimesRefresh) {
        if (usesPortraitIdsInLandscape() || usesLandscapeIdsInPortrait()) {
            setVisibility(GONE);
            return;
        }
        this.currentIndex = currentIndex;
        updateLayout();
        try {
            updateImageIds();
            if (currentIndex % DELAY_COUNT == 0) {
                if (!isAlignedTop()) {
                    setVisibility(GONE);
                    return;
                }
                setImageResource(currentIds[currentIndex % DELAY_COUNT]);
            } else if (isAlignedTop()) {
                setVisibility(GONE);
                return;
            } else {
                setImageForIndex(currentIndex);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (isTimesRefresh) {
            scheduleNext(currentIndex);
        }
    }

    /**
     * Compares references, so only these exact static arrays count; true means the current array
     * does not fit the orientation.
     */
    private boolean usesPortraitIdsInLandscape() {
        return isLandscape && (currentIds == portraitIds
                || currentIds == channel15PortraitIds
                || currentIds == channel17PortraitIds);
    }

    private boolean usesLandscapeIdsInPortrait() {
        return !isLandscape && (currentIds == landscapeIds
                || currentIds == channel15LandscapeIds
                || currentIds == channel17LandscapeIds);
    }

    /**
     * Rebuilds the RelativeLayout params from the current index, orientation and sizes on every
     * call, always pinned to the right edge; the bottom slot is index % 2 == 1.
     */
    public void updateLayout() {
        if (parentHeight > 0 && parentWidth > 0 && containerWidth > 0 && containerHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (currentIndex % DELAY_COUNT == DELAY_COUNT - 1) {//bottom
                if (!isLandscape) {
                    // Example with a portrait 1080-wide parent and a 1080x608 container: right = 0
                    // + 37800 / 667 = 56. Bottom = (607 - 608) / 2 + 17632 / 350 = 0 + 50, since
                    // integer division truncates -1 / 2 to 0. The assumed player height is
                    // parentWidth * 9 / 16.
                    int rightMargin = ((parentWidth - containerWidth) / 2) + (containerWidth * 35 / 667);
                    int bottomMargin = ((parentWidth * 9 / 16 - containerHeight) / 2) + (containerHeight * 29 / 350);
                    // A container taller than it is wide gets fixed margins of 20dp on the right
                    // and 30dp at the bottom instead.
                    if (containerHeight > containerWidth) {
                        layoutParams.setMargins(0, 0,
                                ScreenUtils.dipToPx(20),
                                ScreenUtils.dipToPx(30));
                    } else {
                        layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
                    }
                } else {
                    // A container larger than the parent takes the proportional margin of the
                    // parent alone, so the centring offset, which would be negative, is left out.
                    int rightMargin = containerWidth > parentWidth ? parentWidth * 35 / 667 : ((parentWidth - containerWidth) / 2) + (containerWidth * 35 / 667);
                    int bottomMargin = containerHeight > parentHeight ? parentHeight * 29 / 350 : ((parentHeight - containerHeight) / 2) + (containerHeight * 29 / 350);
                    layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                int rightMargin, topMargin;
                // True when the container is within 5px of the full screen in landscape, or of the
                // screen width and a 16:9 height derived from it in portrait.
                boolean isNotCenterCrop = isNearScreenSize(containerWidth, containerHeight);
                if (!isLandscape) {
                    rightMargin = ((parentWidth - containerWidth) / 2) + (containerWidth * 35 / 667);
                    topMargin = ((parentWidth * 9 / 16 - containerHeight) / 2) + (containerHeight * 29 / 350);
                    if (containerHeight > containerWidth) {
                        layoutParams.setMargins(0, ScreenUtils.dipToPx(30), ScreenUtils.dipToPx(20), 0);
                    } else if (isNotCenterCrop) {
                        layoutParams.setMargins(0, ScreenUtils.dipToPx(30), rightMargin, 0);
                    } else {
                        layoutParams.setMargins(0, topMargin, rightMargin, 0);
                    }
                } else {
                    rightMargin = containerWidth > parentWidth ? parentWidth * 35 / 667 : ((parentWidth - containerWidth) / 2) + (containerWidth * 35 / 667);
                    topMargin = containerHeight > parentHeight ? parentHeight * 29 / 350 : ((parentHeight - containerHeight) / 2) + (containerHeight * 29 / 350);
                    // Wide containers near screen size in landscape get a fixed 30dp top margin in
                    // place of the computed one.
                    if (containerHeight <= containerWidth && isNotCenterCrop) {//宽
                        topMargin = ScreenUtils.dipToPx(30);
                    }
                    layoutParams.setMargins(0, topMargin, rightMargin, 0);
                }
                PlayerLog.debug(logTag, inPipMode + ",updateLayout widht:" + getWidth() + ",height:" + getHeight());
                // The PiP and float sizes replace WRAP_CONTENT only when both dimensions are
                // positive; float is applied second, so it wins when both modes are set.
                if (inPipMode) {
                    int[] pipSize = getPipSizeArray();
                    if (pipSize[0] > 0 && pipSize[1] > 0) {
                        layoutParams.width = pipSize[0];
                        layoutParams.height = pipSize[1];
                        PlayerLog.debug(logTag, "updateLayout pipWidth:" + pipSize[0] + ",pipheight:" + pipSize[1]);
                    }
                }
                if (inFloatMode) {
                    int[] pipSize = getFloatSizeArray();
                    if (pipSize[0] > 0 && pipSize[1] > 0) {
                        layoutParams.width = pipSize[0];
                        layoutParams.height = pipSize[1];
                        PlayerLog.debug(logTag, "updateLayout pipWidth:" + pipSize[0] + ",pipheight:" + pipSize[1]);
                    }
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            // Any running fade is cleared before the view is made visible with its new params.
            this.clearAnimation();
            setVisibility(VISIBLE);
            setLayoutParams(layoutParams);
        } else {
            // Until sizes are known, a 1x1 view still carries the slot's alignment rule, so
            // isAlignedTop keeps agreeing with the index.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    1, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (currentIndex % DELAY_COUNT == DELAY_COUNT - 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * This check and isQiyiPro both return false when the model or player info is missing.
     */
    private boolean isExclusivePlaying() {
        boolean isExclusive = false;
        if (this.videoModel != null && this.videoModel.getCurrentPlayerInfo() != null) {
            isExclusive = PlayerInfoUtils.isExclusivePlay(this.videoModel.getCurrentPlayerInfo().getAlbumInfo());
        }
        return isExclusive;
    }

    private boolean isNearScreenSize(int containerWidth, int containerHeight) {
        boolean isNearScreenSize = true;
        if (isLandscape) {
            isNearScreenSize = Math.abs(containerWidth - ScreenUtils.getScreenWidth()) < 5
                    && Math.abs(containerHeight - ScreenUtils.getScreenHeight()) < 5;
        } else {
            isNearScreenSize = Math.abs(containerWidth - ScreenUtils.getScreenWidth()) < 5
                    && Math.abs(containerHeight - (ScreenUtils.getScreenWidth() / 16.0 * 9.0)) < 5;
        }
        return isNearScreenSize;
    }

    private boolean isQiyiPro() {
        boolean isQiyiPro = false;
        if (this.videoModel != null && this.videoModel.getCurrentPlayerInfo() != null) {
            isQiyiPro = PlayerInfoUtils.isQiyiPro(this.videoModel.getCurrentPlayerInfo().getAlbumInfo());
        }
        return isQiyiPro;
    }

    /**
     * Stores the container size and lays out again at once; a 0 keeps the 1x1 placeholder layout.
     */
    public void setContainerSize(int containerWidth, int containerHeight) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        updateLayout();
    }

    /**
     * Requires RelativeLayout params, which updateLayout always installs before applyIndex calls
     * this.
     */
    private boolean isAlignedTop() {
        return ((RelativeLayout.LayoutParams) getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    /**
     * Showing builds the animators once and reapplies the tagged index (0 when untagged) with
     * scheduling; any other value clears the animation and may reset the tag through resetTagAt.
     */
    public void animateToVisibility(int visible) {
        if (visible == VISIBLE) {
            initFadeIn();
            initFadeOut();
            applyIndex(getTag() == null ? 0 : (int) getTag(), true);
        } else {
            clearAnimation();
            resetTagAt(getTag() == null ? 0 : (int) getTag());
        }
    }

    /**
     * Linear 500 ms alpha ramp from 0 to 1, created only once.
     */
    private void initFadeIn() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500L);
        }
    }

    /**
     * Fades to alpha 0, and its end listener shows the tagged index with a fade-in, completing the
     * cross-fade that updateIndex starts.
     */
    private void initFadeOut() {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.setDuration(500L);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showCurrentTagWithFade();
                }
            });
        }
    }

    /**
     * Compares the parent's content size with the stored one. On a change, message DELAY_COUNT
     * hands updateLayout to the handler, so setLayoutParams runs after this layout pass instead of
     * inside it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        int parentWidth = viewGroup.getMeasuredWidth() - viewGroup.getPaddingStart() - viewGroup.getPaddingEnd();
        int parentHeight = viewGroup.getMeasuredHeight() - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();
        if (parentWidth != this.parentWidth || parentHeight != this.parentHeight) {
            this.parentWidth = parentWidth;
            this.parentHeight = parentHeight;
            handler.sendEmptyMessage(DELAY_COUNT);
        }
    }

    /**
     * Enters float mode and uses the overlay size as both parent and container size, in the units
     * given; only the overlay fields are converted to pixels. The layout is not rebuilt here.
     */
    public void setFloatSize(final int overlayWid, final int overlayHei) {
        inFloatMode = true;
        this.parentHeight = overlayHei;
        this.parentWidth = overlayWid;
        this.containerHeight = overlayHei;
        this.containerWidth = overlayWid;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int overlayWidth = DensityUtils.dpToPx(overlayWid);
        int overlayHei2 = DensityUtils.dpToPx(overlayHei);
        this.overlayWidth = overlayWidth;
        this.overlayHeight = overlayHei2;
    }

    /**
     * Chooses the bottom-slot drawable. Channel 15 keeps its own array entry; otherwise the two
     * album flags override it in order, and the exclusive image depends on orientation.
     */
    private void setImageForIndex(int currentIndex) {
        int resId;
        if (getCurrentChannelId() == 15) {
            resId = currentIds[currentIndex % DELAY_COUNT];
        } else if (isQiyiPro()) {
            resId = DrawableRes.waterMarkQiyiPro;
        } else if (isExclusivePlaying()) {
            if (isLandscape) {
                resId = DrawableRes.waterMarkExclusiveLandscape;
            } else {
                resId = DrawableRes.waterMarkExclusivePortrait;
            }
        } else {
            resId = currentIds[currentIndex % DELAY_COUNT];
        }
        setImageResource(resId);
    }

    /**
     * Leaving PiP also ends float mode; the layout is rebuilt before the overlay size is cleared.
     */
    public void setPipMode(boolean isInPipMode) {
        PlayerLog.debugArgs(logTag, "onPipModeChanged isInPipMode:", isInPipMode);
        this.inPipMode = isInPipMode;
        if (!isInPipMode) {
            inFloatMode = false;
        }
        updateLayout();
        if (!isInPipMode) {
            overlayWidth = 0;
            overlayHeight = 0;
        }
    }

    /**
     * Sets only the default arrays; updateImageIds may swap in channel-specific ones on the next
     * applyIndex.
     */
    public void setIsLandscape(boolean isLandscape) {
        try {
            if (isLandscape) {
                currentIds = landscapeIds;
                this.isLandscape = true;
            } else {
                currentIds = portraitIds;
                this.isLandscape = false;
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setVideoModel(IVideoPlayerModel videoModel) {
        this.videoModel = videoModel;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Runs on every applyIndex so the array follows the current album; special app mode ignores
     * the channel and uses the default pair.
     */
    private void updateImageIds() {
        if (AppModeUtils.isSpecialMode()) {
            if (isLandscape) {
                currentIds = landscapeIds;
            } else {
                currentIds = portraitIds;
            }
            return;
        }
        int currentChannelId = getCurrentChannelId();
        switch (currentChannelId) {
            case 15:
                if (isLandscape) {
                    currentIds = channel15LandscapeIds;
                } else {
                    currentIds = channel15PortraitIds;
                }
                break;
            case 17:
                if (isLandscape) {
                    currentIds = channel17LandscapeIds;
                } else {
                    currentIds = channel17PortraitIds;
                }
                break;
            default:
                if (isLandscape) {
                    currentIds = landscapeIds;
                } else {
                    currentIds = portraitIds;
                }
        }
    }

    /**
     * Sizes arrive in dp and are stored in pixels. Entering PiP captures the current view size as
     * the base for getPipSizeArray before laying out again. Leaving PiP lays out first and then
     * clears the overlay. With a non-positive size only the mode flags change.
     */
    public void onPipSizeChanged(boolean isPipMode, int width, int height) {
        PlayerLog.debugArgs(logTag, " onPipModeChanged isInPipMode:", isPipMode, "; widthDp:", width, "; heightDp:", height);
        this.inPipMode = isPipMode;
        if (!isPipMode) {
            inFloatMode = false;
        }
        if (width > 0 && height > 0) {
            int overlayWid = DensityUtils.dpToPx(width);
            int overlayHei = DensityUtils.dpToPx(height);
            if (isPipMode) {
                overlayWidth = overlayWid;
                overlayHeight = overlayHei;
                viewWidth = getWidth();
                viewHeight = getHeight();
                updateLayout();
            } else {
                updateLayout();
                overlayWidth = 0;
                overlayHeight = 0;
            }
        }
    }

    public void resetToSecond() {
        cancelScheduled();
        currentIndex = 1;
        applyIndex(currentIndex, false);
    }

    /**
     * Static, and holds the view through a WeakReference, so delayed messages do not keep the view
     * alive; once the reference is cleared, messages do nothing.
     */
    private static class WaterMarkHandler extends Handler {

        private WeakReference<WaterMarkImageView> viewRef;

        public WaterMarkHandler(WaterMarkImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WaterMarkImageView view = viewRef.get();
            // Message 0 (the top-slot timer) requests index 1, and message 1 requests index 2,
            // which is the top slot again since 2 % 2 is 0.
            if (msg.what == 0 || msg.what == 1) {
                if (view != null) {
                    view.updateIndex(msg.what + 1);
                }
            }
            if (msg.what == DELAY_COUNT && view != null) {
                view.updateLayout();
            }
        }
    }
}
