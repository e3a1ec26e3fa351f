/*
 * Shows one of two watermark images over a video player and rotates between them on a timer, with
 * even indexes placed top-right and odd indexes bottom-right in the parent RelativeLayout. A
 * main-looper handler fires after each image's delay and calls onTimerIndex, which updates the
 * index held in the view tag and either shows the image at once or fades out first; the fade-out
 * end shows the new image and fades back in. showImageView picks the image set, runs a layout
 * pass, applies the drawable and schedules the next message. Video size, shown area, scale ratio,
 * PiP, VR and margin settings are pushed in by setters and callbacks, and internalUpdateLayout
 * turns them into RelativeLayout size, margins and alignment rules. Showing and layout are skipped
 * while a video model is set and its isLoading() returns false.
 */
package org.teldetix.video.watermark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.config.AppConfig2;
import app.log4.PlayerLog;
import app.res8.MiscIds;
import app.error.ErrorReporter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.player.PlayerViewHost;
import com.iqiyi.videoview.player.IWaterMarkController;
import density.DensityUtils;
import app.screen.ScreenUtils2;
import player.state.PlayerSession;
import player.watermark.WaterMarkIndexCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.context.QyContext;

import app.logging.Logger2;

public class WaterMarkImageView extends AppCompatImageView {

    /**
     * Per-image display time in milliseconds, indexed by image index modulo TIMER_COUNT: image 0
     * stays about 299.5 s and image 1 about 119.5 s before the timer moves on. getTimerCount
     * returns this same array and may overwrite both entries.
     */
    private static final int[] DEFAULT_TIMER_COUNTS = {299500, 119500};
    /**
     * Number of rotating images (2); every image index is reduced modulo this value to pick a
     * drawable, a delay and a handler message code.
     */
    private static final int TIMER_COUNT = DEFAULT_TIMER_COUNTS.length;

    /**
     * While non-null with isLoading() false, showImageView, updateLayout and internalUpdateLayout
     * return early. It also supplies the player view, render height, channel id and target layout
     * params.
     */
    private PlayerViewHost videoModel;

    /**
     * Sends the delayed rotation messages; set to null by release, after which scheduling and
     * cancelling do nothing.
     */
    private WaterMarkHandler handler = new WaterMarkHandler(this);

    /**
     * Base scale applied to the drawable's intrinsic size; while it is 0 or below,
     * internalUpdateLayout does nothing, so updateScaleRatio must supply a positive value before
     * the watermark is sized.
     */
    private float scaleRatio = 0;
    /**
     * Size of the area the player shows, in px; set by updateShowSize or read from the player view
     * on posted layouts. Both must exceed 1 for layout to run.
     */
    private int showWidth = 0;
    private int showHeight = 0;
    /**
     * Set by onSurfaceChanged; the margins are fractions of these, and the scaled image width is
     * derived from videoWidth.
     */
    private int videoWidth = 0;//用于计算
    private int videoHeight = 0;//用于计算
    private boolean isLandscape = false;
    /**
     * VR content shifts the watermark right by half of the narrower of video and shown width and
     * moves it toward the vertical middle; inVRMode alone applies only the vertical move.
     */
    private boolean isVrType = false;
    private boolean inVRMode = false;

    /**
     * While true and a PiP size is known, internalUpdateLayout replaces the computed size and
     * margins with a PiP-scaled size and fixed 15 dp margins.
     */
    private boolean inPipMode = false;
    private int pipWidth = 0;//记录小窗大小
    private int pipHeight = 0;

    /**
     * Intrinsic sizes of the default A and B drawables, read by the two-argument constructor and
     * used only for the PiP size; while they stay 0 the PiP override is skipped.
     */
    private int initialAWidth = 0;
    private int initialAHeight = 0;
    private int initialBWidth = 0;
    private int initialBHeight = 0;

    /**
     * Pixel overrides from setCustomWaterMarkMargin; a value above 0 replaces the computed right,
     * top or bottom margin after the corner adjustments but before the VR and PiP changes, while 0
     * or less keeps the computed one.
     */
    private int customMarginLeft = 0;
    private int customMarginTop = 0;
    private int customMarginRight = 0;
    private int customMarginBottom = 0;

    // 水印顶部边距的百分比（相对于showHeight）
    private float topMarginPercentage = -1;
    // 最小水印顶部边距（dp）
    private float minWaterMarkTopMarginDp = 0;

    /**
     * Current image set indexed by image index modulo TIMER_COUNT; replaced by
     * ensureImageResources on every showImageView.
     */
    private Drawable[] drawables;
    /**
     * Images from setDynamicResources; used ahead of the channel defaults when slot 0 or 1 is
     * non-null, with empty slots filled from the defaults.
     */
    private Drawable[] dynamicDrawables;

    /**
     * Optional source of orientation-specific images, consulted first by ensureImageResources when
     * it reports that replacement is needed.
     */
    private IWaterMarkController waterMarkController;

    /**
     * Drawable ids used when no replacement or dynamic image exists, and to fill empty slots in
     * those sets.
     */
    private int[] defaultDrawableIds = {MiscIds.waterMarkA, MiscIds.waterMarkB};
    /**
     * Channel 15 shows the same image in both slots; channel 17 uses its own first image with the
     * default second one.
     */
    private final int[] channelDrawableIds15 = {MiscIds.waterMarkChannel15, MiscIds.waterMarkChannel15};
    private final int[] channelDrawableIds17 = {MiscIds.waterMarkChannel17A, MiscIds.waterMarkB};


    /**
     * Index last passed to showImageView, or -1 before any; decides the corner in
     * internalUpdateLayout and the PiP size. In Java -1 % 2 is -1, so -1 places the watermark
     * top-right.
     */
    private int currentIndex = -1;



    /**
     * Loads no drawables or intrinsic sizes, so drawables stays null until ensureImageResources
     * runs and the intrinsic sizes remain 0.
     */
    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default images are loaded up front so internalUpdateLayout has a drawable to measure
        // before the first showImageView.
        drawables = loadDrawables(defaultDrawableIds);
        loadIntrinsicSizes();

    }

    /**
     *
     * @param width 固有width
     * @param height 固有height
     * @param waterMarkType {A: 0 ; B: 1}
     * @return int[width, height]
     */
    private int[] computeScaledSize(int width, int height, float scaleRatio, int waterMarkType) {
        // The base size is intrinsic size times scaleRatio. When the page size is 1 and videoWidth
        // is known, scale_ratio cancels that width and makes the output width videoWidth divided
        // by a divisor, keeping the aspect: e.g. 200x60 at scaleRatio 1.5 on videoWidth 1080,
        // default channel, type 0: 1080/300 = 3.6, /7.7 ≈ 0.4675, result 140x42. Otherwise the
        // base size is returned.
        float scale_ratio = 1;//基点

        if (AppConfig2.INSTANCE.getPageSize() == 1){
            if (videoWidth > 1) {
                scale_ratio = videoWidth * 1.0f / (width*scaleRatio);
                // Divisors by channel: 15 uses 7.7 for both images; 17 uses 8.7 for A and 11.3 for
                // B; any other channel 7.7 and 11.3.
                switch (getCurrentChannelId()) {
                    case 15:
                        scale_ratio = (float) (scale_ratio/7.7);
                        break;
                    case 17: {
                        if (waterMarkType == 0) {
                            scale_ratio = (float) (scale_ratio/8.7);
                        } else {
                            scale_ratio = (float) (scale_ratio/11.3);
                        }
                        break;
                    }
                    default:{
                        if (waterMarkType == 0) {
                            scale_ratio = (float) (scale_ratio/7.7);
                        } else {
                            scale_ratio = (float) (scale_ratio/11.3);
                        }

                        break;
                    }
                }
            }
        }

        Log.i("{WaterMarkImageView}", "scale_ratio = " + scale_ratio + " width= " + width + " base= " + scaleRatio);
        // Truncates to int, so fractional pixels are dropped.
        return new int[]{(int)(width*scaleRatio*scale_ratio), (int)(height*scaleRatio*scale_ratio)};
    }

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;

    /**
     * Creates the 500 ms linear 0-to-1 alpha animator once; fadeInAndShow starts it.
     */
    private void startFadeIn() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500);
        }
    }
    /**
     * For vertical video, layout is posted to the player view's queue, throttled to once per 3 ms,
     * uses the vertical margin fractions and may take the render view's top margin.
     */
    private boolean isVerticalVideo = false;

    /**
     * Creates the 500 ms 1-to-0 alpha animator once; its end listener shows the tagged image and
     * fades back in, so a fading rotation step completes only when the fade-out ends.
     */
    private void prepareFadeOut() {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onFadeOutEnd();

                }
            });
        }
    }

    /**
     * Each branch sets drawables[index % TIMER_COUNT], so the image chosen does not depend on the
     * dynamic set or the channel.
     */
    private void setDrawableForIndex(int index){
        if (dynamicDrawables == null || dynamicDrawables.length <= 1 || dynamicDrawables[1] == null) {
            switch (getCurrentChannelId()) {
                case 15:
                    setImageDrawable(drawables[index % TIMER_COUNT]);
                    break;

                default:
                    setImageDrawable(drawables[index % TIMER_COUNT]);
                    break;
            }
        }else{
            setImageDrawable(drawables[index % TIMER_COUNT]);
        }
    }

    /**
     * Shows the image held in the view tag (0 when unset) and keeps the rotation timer running.
     */
    private void showCurrentIndex() {
        showImageView(getTag() == null ? 0 : (int) getTag(), true);
    }


    /**
     * Listeners told of each index passed to showImageView before the image changes; null entries
     * are skipped.
     */
    private ArrayList<WaterMarkIndexCallback> indexCallbacks = new ArrayList<>(4);
    private void showImageView(final int imgIndex, final boolean needLoop) {
        if (videoModel != null && !videoModel.isLoading()) {
            PlayerLog.info("{WaterMarkImageView}", " config not show watermark. skip showImageView!");
            return;
        }

        PlayerLog.errorArgs("PLAY_SDK_WATER_MARK","{WaterMarkImageView}", "showImageView ", "index=", imgIndex, " isLoop=", needLoop);
        // Written before the layout pass so a synchronous pass places this index in its corner:
        // even top-right, odd bottom-right.
        currentIndex = imgIndex;
        if (indexCallbacks != null && !indexCallbacks.isEmpty()){
            for (WaterMarkIndexCallback callback : indexCallbacks) {
                if (callback != null) {
                    callback.onIndexChanged(imgIndex);
                }
            }
        }

        try{

            ensureImageResources();

            PlayerLog.infoArgs("{WaterMarkImageView}", " showImageView updateLayout isVerticalVideo:", isVerticalVideo);
            updateLayout(isVerticalVideo);

            // The corner check reads the rules set by the last completed layout pass: an even
            // index is shown only top-aligned, an odd one only bottom-aligned, otherwise the view
            // is hidden and no next message is scheduled. When the pass was posted (vertical
            // video) or skipped, rules from an earlier pass decide.
            int count = TIMER_COUNT;
            if (0 == imgIndex % count) {
                if (!isTopAligned()){
                    setVisibility(GONE);
                    return;
                }

                setImageDrawable(drawables[imgIndex % count]);
            } else {
                if (isTopAligned()){
                    setVisibility(GONE);
                    return;
                }

                setDrawableForIndex(imgIndex);
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource is reported; when PlayerLog.isLogSuppressed() is true it is
            // rethrown as a RuntimeException, otherwise execution continues to scheduling.
            ErrorReporter.report(e);
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException(e);
            }
        }

        // Looping schedules the message for this index; otherwise cancelTimer removes every
        // pending message and callback.
        if (needLoop) {
            scheduleNext(imgIndex);
        } else {
            cancelTimer();
        }
    }

    /**
     * Time of the last completed internalUpdateLayout, used to drop vertical-video passes arriving
     * within 3 ms.
     */
    private long lastUpdateTime = 0;
    /**
     * true posts the work to the player view so its measured size can be read, and does nothing
     * without a model or player view; false lays out at once with the stored sizes and no render
     * margin.
     */
    private void updateLayout(boolean isLimitTime_avoidCallTooMany) {
        if (videoModel != null && !videoModel.isLoading()) {
            PlayerLog.info("{WaterMarkImageView}", " config not show watermark. skip update layout!");
            return;
        }
        if (isLimitTime_avoidCallTooMany) {
            if (videoModel != null) {
                // Render height is read now, before posting, while the view size is read when the
                // runnable runs.
                final int renderHeight = videoModel.getRenderHeight();
                View mPlayerView = videoModel.getPlayerView();
                if(mPlayerView != null){
                    mPlayerView.post(new Runnable() {
                        @Override
                        public void run() {

                            int tempWidth = mPlayerView.getWidth();
                            int tempHeight = mPlayerView.getHeight();
                            boolean isValidWidthAndHeight = true;
                            // With portrait layout enabled, a non-vertical video in a view taller
                            // than wide keeps the previous show size instead of the view's.
                            if(PlayerCapability.isPortraitLayoutEnabled() && !isVerticalVideo && tempHeight > tempWidth) {
                                isValidWidthAndHeight = false;
                                PlayerLog.infoArgs("{WaterMarkImageView}", " updateLayout skip updateShowSize tempWidth:",
                                        tempWidth, " tempHeight:", tempHeight);
                            }
                            if (isValidWidthAndHeight){
                                showWidth = tempWidth;
                                showHeight = tempHeight;
                            }

                            boolean useRenderViewTopMargin = false;
                            int renderViewTopMargin = 0;
                            // For vertical video rendered shorter than the shown area, a positive
                            // top margin from the target layout params replaces the letterbox
                            // offset for the top corner.
                            if (isVerticalVideo && renderHeight > 0 && renderHeight < showHeight) {
                                if (videoModel != null && videoModel.getPlayerControlConfig() != null) {
                                    final ViewGroup.MarginLayoutParams targetLayoutParams = videoModel.getPlayerControlConfig().getTargetLayoutParams();
                                    if (targetLayoutParams != null && targetLayoutParams.topMargin > 0) {
                                        renderViewTopMargin = targetLayoutParams.topMargin;
                                        useRenderViewTopMargin = true;
                                    }
                                }
                            }

                            PlayerLog.infoArgs("{WaterMarkImageView}", " updateLayout getWidthFromRenderView true. get showWidth:", showWidth,
                                    " showHeight:", showHeight, " renderHeight:", renderHeight, " adjustTopByRenderViewMargin:", useRenderViewTopMargin, "; renderViewTopMargin:", renderViewTopMargin);
                            internalUpdateLayout(useRenderViewTopMargin, renderViewTopMargin);
                        }
                    });
                }
            }
        }else{
            internalUpdateLayout(false, 0);
        }
    }

    /**
     * Album channel id from the player info, or -1 when the model, player info or album info is
     * missing; -1 selects the default branches.
     */
    private int getCurrentChannelId(){
        if (videoModel != null && videoModel.getPlayerInfo() != null
                && videoModel.getPlayerInfo().getAlbumInfo() != null) {
            return videoModel.getPlayerInfo().getAlbumInfo().getCid();
        }
        return -1;
    }

    /**
     * Returns {-1,-1} unless PiP is on, a positive PiP size is stored and the view has been
     * measured. Otherwise scales the stored intrinsic size of A or B by pipWidth/screenWidth: e.g.
     * 540 px on a 1080 px screen gives 0.5, so a 180x50 B image becomes 90x25.
     */
    private int[] getPipSizeArray(){
        int[] resultSize = {-1,-1};
        if (!inPipMode){
            return resultSize;
        }

        if (pipWidth <= 0 || pipHeight <= 0) {
            return resultSize;
        }

        if(getWidth() == 0 || getHeight() == 0){
            return resultSize;
        }

        final int screenWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext());

        double pipScale = pipWidth * 1.0d / screenWidth;
        PlayerLog.infoArgs("PLAY_SDK_WATER_MARK","{WaterMarkImageView}", "index:", currentIndex, "; initBWidth:", initialBWidth
                , "; initAWidth:", initialAWidth, "; pipWidth:", pipWidth, "\uFF1B pipScale:", pipScale, "; screenWidth:", screenWidth);

        // Only index 1 picks B; every other value, including 2 from the timer, uses A's size.
        if (currentIndex == 1) {
            resultSize[0] = (int) (initialBWidth * pipScale);
            resultSize[1] = (int) (initialBHeight * pipScale);

        } else {
            resultSize[0] = (int) (initialAWidth * pipScale);
            resultSize[1] = (int) (initialAHeight * pipScale);
        }
        return resultSize;
    }

    /**
     * 为了方便测试提供了选择不同计时方式的接口
     */
    private int[] getTimerCount() {
        // Returns the static array itself: when PlayerLog.isLogSuppressed() is true and
        // PlayerSession.counter is positive, both entries become counter seconds in milliseconds,
        // and the change stays in the array for every instance.
        int[] timerCounts = DEFAULT_TIMER_COUNTS;
        if (PlayerLog.isLogSuppressed()) {
            if (PlayerSession.counter > 0) {
                timerCounts[0] = PlayerSession.counter * 1000;
                timerCounts[1] = PlayerSession.counter * 1000;
            }
        }
        return timerCounts;
    }

    /**
     * A message already pending for the same code is left alone, so repeated shows neither restart
     * nor stack its timer.
     */
    private void scheduleNext(final int nextImageIndex) {
        int msgWhat = nextImageIndex % TIMER_COUNT;
        if (handler != null && !handler.hasMessages(msgWhat)) {
            handler.sendEmptyMessageDelayed(msgWhat, getTimerCount()[nextImageIndex % TIMER_COUNT]);
        }
    }

    /**
     * Removes all messages and callbacks for the handler, unlike cancelMessages, which removes
     * only codes 0 and 1.
     */
    private void cancelTimer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Falls back to image 0 when the tagged slot has no drawable, so the next playing state starts
     * from an image that exists.
     */
    private void resetTagIfEmpty(int imgIndex) {
        if (drawables[imgIndex % TIMER_COUNT] == null) {
            setTag(0);
        }
    }

    /**
     * Runs when the fade-out ends: shows the tagged image, rescheduling the timer, then starts the
     * fade-in.
     */
    private void onFadeOutEnd() {
        fadeInAndShow(getTag() == null ? 0 : (int) getTag());
    }

    private void fadeInAndShow(int imgIndex) {
        showImageView(imgIndex, true);
        clearAnimation();
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }


    /**
     * Priority order: controller replacement for the current orientation, then dynamicDrawables,
     * then the channel defaults. The first two are accepted when slot 0 or 1 is non-null, and
     * empty slots get the default A or B drawable. Runs on every showImageView, so the set is
     * reloaded each time.
     */
    private void ensureImageResources() {
        if (waterMarkController != null && waterMarkController.isNeedReplaceWaterMarkResource()) {
            if (isLandscape) {
                drawables = waterMarkController.getLandWaterMarkResource();
            } else {
                drawables = waterMarkController.getPotraitWaterMarkResource();
            }

            // A replacement set with both first slots null is dropped, and the dynamic or default
            // set is used instead.
            if (drawables != null && drawables.length > 0 && (drawables[0] != null || drawables[1] != null)) {
                PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", " ensureImgRes isNeedReplaceWaterMarkResource isLand:", isLandscape);

                if (drawables[0] == null) {
                    drawables[0] = getContext().getResources().getDrawable(defaultDrawableIds[0]);
                }

                if (drawables[1] == null) {
                    drawables[1] = getContext().getResources().getDrawable(defaultDrawableIds[1]);
                }
                return;
            }
        }
        // Unless it is shorter than TIMER_COUNT, this is the same array as dynamicDrawables, so the
        // default fills below are written into the caller's array too.
        drawables = dynamicDrawables;
        if (dynamicDrawables != null && (dynamicDrawables[0] != null || (dynamicDrawables.length > 1 && dynamicDrawables[1] != null))) {
            PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", " ensureImgRes mDynamicLanRes");
            // A one-element dynamic set is widened to TIMER_COUNT slots; the new slot stays null
            // until filled below.
            if (dynamicDrawables.length < TIMER_COUNT) {
                drawables = Arrays.copyOf(dynamicDrawables, TIMER_COUNT);
            }

            if (drawables[0] == null) {
                drawables[0] = getContext().getResources().getDrawable(defaultDrawableIds[0]);
            }

            if (drawables[1] == null) {
                drawables[1] = getContext().getResources().getDrawable(defaultDrawableIds[1]);
            }
            return;
        }

        int[] imgDrawableIds;

        PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", " default watermark. isVerticalVideo:", isVerticalVideo);
        // Channels 15 and 17 have their own id sets; any other id, including -1, uses the
        // defaults.
        switch (getCurrentChannelId()) {
            case 15:
                imgDrawableIds = channelDrawableIds15;
                break;
            case 17:
                imgDrawableIds = channelDrawableIds17;
                break;
            default:
                imgDrawableIds = defaultDrawableIds;
                break;
        }
        drawables = loadDrawables(imgDrawableIds);
    }

    /**
     * Returns null for a null or empty id array; otherwise one drawable per id, in the same order.
     */
    private Drawable[] loadDrawables(int[] imgDrawableIds) {
        Drawable[] loadDrawables = null;
        if (imgDrawableIds != null && imgDrawableIds.length > 0) {
            loadDrawables = new Drawable[imgDrawableIds.length];
            for (int i = 0; i < imgDrawableIds.length; i++) {
                loadDrawables[i] = getContext().getResources().getDrawable(imgDrawableIds[i]);
            }
        }
        return loadDrawables;
    }

    private void loadIntrinsicSizes() {
        // Each pair is read only while still 0 x 0, so repeat calls keep the first values.
        if (initialAWidth == 0 && initialAHeight == 0) {
            Drawable drawableA = getContext().getResources().getDrawable(MiscIds.waterMarkA);
            initialAHeight = drawableA.getIntrinsicHeight();
            initialAWidth = drawableA.getIntrinsicWidth();
        }

        if (initialBWidth == 0 && initialBHeight == 0) {
            Drawable drawableB = getContext().getResources().getDrawable(MiscIds.waterMarkB);
            initialBHeight = drawableB.getIntrinsicHeight();
            initialBWidth = drawableB.getIntrinsicWidth();
        }

    }

    /**
     * With a player view, the VISIBLE change is posted to its queue and runs after work already
     * queued there, such as a posted layout; without one it applies at once.
     */
    private void showView() {
        if (videoModel != null) {
            View mPlayerView = videoModel.getPlayerView();
            if (mPlayerView != null) {
                mPlayerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                    }
                });
                return;
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     *
     * @param adjustTopByRenderViewMargin 为true时顶部边距加上renderViewTopMargin
     */
    private void internalUpdateLayout(boolean adjustTopByRenderViewMargin, int renderViewTopMargin) {
        if (videoModel != null && !videoModel.isLoading()) {
            PlayerLog.info("{WaterMarkImageView}", " config not show watermark. skip internal update layout!");
            return;
        }
        // Scale ratio above 0 and show and video sizes above 1 are all required; otherwise nothing
        // changes and earlier params and rules stay in place.
        if (!(scaleRatio <= 0) && showWidth > 1 && showHeight > 1 && videoWidth > 1 && videoHeight > 1) {

            long tempUpdateTime = System.currentTimeMillis();
            // Only vertical video is throttled: a pass within 3 ms of the last completed one is
            // dropped, and a clock that moved backwards never throttles.
            if (isVerticalVideo && tempUpdateTime >= lastUpdateTime && tempUpdateTime - lastUpdateTime <= 3) {
                PlayerLog.info("{WaterMarkImageView}", " too near from last update. skip internal update layout!");
                return;
            }

            int imgWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            int imgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The cast requires a RelativeLayout parent; the params object is changed in place and
            // reapplied below.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;

            // Drawable index: currentIndex when set, else the tag, else 0; the corner below uses
            // currentIndex alone.
            int imgIndex;
            if (currentIndex >= 0) {
                imgIndex = currentIndex;
            } else if (getTag() != null) {
                imgIndex = (int) getTag();
            } else {
                imgIndex = 0;
            }

            Drawable drawable = drawables[imgIndex % TIMER_COUNT];

            // Without a drawable the size stays WRAP_CONTENT.
            if (drawable != null) {
                imgWidth = drawable.getIntrinsicWidth();
                imgHeight = drawable.getIntrinsicHeight();

                final int[] scaledSize = computeScaledSize(imgWidth, imgHeight, scaleRatio, (imgIndex % TIMER_COUNT));
                imgWidth = scaledSize[0];
                imgHeight = scaledSize[1];

                PlayerLog.infoArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", "mScaleRatioForBase:", scaleRatio, "; waterMarkImgWidth:", imgWidth, "; waterMarkImgHeight:", imgHeight, " isVerticalVideo:", isVerticalVideo);

                layoutParams.width = imgWidth;
                layoutParams.height = imgHeight;
            }

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // 最后一个索引显示在右下，其余显示在右上
            if (currentIndex % TIMER_COUNT == TIMER_COUNT - 1) {
                // Bottom-right corner, where marginTop holds the bottom margin: right is 12% and
                // bottom 15% of the video size (15% and 12% for vertical video), each plus half
                // the gap to the shown size; e.g. video 1000 high in a 1200 area gives 150 + 100 =
                // 250.
                int marginRight = (int) (videoWidth * 0.12F);
                int marginTop = (int) (videoHeight * 0.15F);

                if (isVerticalVideo){
                    marginRight = (int) (videoWidth * 0.15F);
                    marginTop = (int) (videoHeight * 0.12F);
                }

                if (videoWidth > 1 && showWidth > videoWidth) {
                    int diffX = showWidth - videoWidth;
                    marginRight += diffX / 2;
                }
                if (videoHeight > 1 && showHeight > videoHeight) {
                    int diffY = showHeight - videoHeight;
                    marginTop += diffY / 2;
                }
                // A positive percentage p lowers the bottom margin by showHeight*(p-0.5): p 0.6 on
                // 1200 subtracts 120, moving the image down.
                if (topMarginPercentage > 0) {
                    marginTop = marginTop - (int) (showHeight * (topMarginPercentage - 0.5f));
                }
                if (customMarginRight > 0){
                    marginRight = customMarginRight;
                }
                if (customMarginBottom > 0){
                    marginTop = customMarginBottom;
                }
                layoutParams.setMargins(0, 0, marginRight, marginTop);

                // Clears the top rule before adding bottom so one vertical alignment is set;
                // isTopAligned reads this.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                // Top-right corner: right 5% and top 8% of the video size (6% and 8% for vertical
                // video).
                int marginRight = (int) (videoWidth * 0.05F);
                int marginTop = (int) (videoHeight * 0.08F);

                if (isVerticalVideo){
                    marginRight = (int) (videoWidth * 0.06F);
                    marginTop = (int) (videoHeight * 0.08F);
                }

                // A render-view margin replaces the letterbox offset; without it, video 1000 high
                // in a 1200 area gives top 80 + 100 = 180.
                if (adjustTopByRenderViewMargin && renderViewTopMargin >= 0) {
                    marginTop += renderViewTopMargin;
                    if (PlayerLog.isLogSuppressed()) {
                        PlayerLog.infoArgs("{WaterMarkImageView}", " water-step1-A marginTop:", marginTop);
                    }
                } else if (videoHeight > 1 && showHeight > videoHeight) {
                    int diffY = showHeight - videoHeight;
                    marginTop += diffY / 2;
                    if (PlayerLog.isLogSuppressed()) {
                        PlayerLog.infoArgs("{WaterMarkImageView}", " water-step1-B marginTop:", marginTop);
                    }
                }
                if (videoWidth > 1 && showWidth > videoWidth) {
                    int diffX = showWidth - videoWidth;
                    marginRight += diffX / 2;
                }
                // p above 0.5 moves the top image down by showHeight*(p-0.5), below 0.5 moves it
                // up; e.g. p 0.4 on 1200 adds -120.
                if (topMarginPercentage > 0) {
                    marginTop = marginTop + (int) (showHeight * (topMarginPercentage - 0.5));
                    if (PlayerLog.isLogSuppressed()) {
                        PlayerLog.infoArgs("{WaterMarkImageView}", " water-step2 marginTop:", marginTop);
                    }
                }
                // In portrait the top margin is raised to the dp floor in px; custom margins
                // applied after this can still go below it.
                if (!isLandscape && minWaterMarkTopMarginDp > 0) {
                    marginTop = Math.max(marginTop, DensityUtils.dipToPx(QyContext.getAppContext(), minWaterMarkTopMarginDp));
                    if (PlayerLog.isLogSuppressed()) {
                        PlayerLog.infoArgs("{WaterMarkImageView}", " water-step3 marginTop:", marginTop);
                    }
                }
                if (PlayerLog.isLogSuppressed()) {
                    PlayerLog.infoArgs("{WaterMarkImageView}", " internalUpdateLayout 右上 isVertical:", isVerticalVideo
                            , " showHeight:", showHeight, " videoHeight:", videoHeight
                            , " marginTop:", marginTop, " topMarginPercentage:", topMarginPercentage
                            , " minWaterMarkTopMarginDp:", minWaterMarkTopMarginDp
                            , " isLand:", isLandscape
                            , " adjustTopByRenderViewMargin:", adjustTopByRenderViewMargin, " renderViewTopMargin:", renderViewTopMargin);
                }
                if (customMarginTop > 0){
                    marginTop = customMarginTop;
                }
                if (customMarginRight > 0){
                    marginRight = customMarginRight;
                }
                layoutParams.setMargins(0, marginTop, marginRight, 0);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }

            clearAnimation();

            // Example: video 1920 wide in a 1080 area adds 540 to the right margin, and a top
            // margin of 180 with showHeight 1200 becomes 90 + 300 = 390.
            if (isVrType) {
                layoutParams.rightMargin = layoutParams.rightMargin + (videoWidth > showWidth ? showWidth / 2 : videoWidth / 2);
                layoutParams.topMargin = (layoutParams.topMargin / 2) + showHeight / 4;
            } else if (inVRMode) {
                layoutParams.topMargin = (layoutParams.topMargin / 2) + showHeight / 4;
            }

            // A valid PiP size replaces both the size and all margins set above.
            if (inPipMode) {
                int[] pipSize = getPipSizeArray();
                if (pipSize[0] > 0 && pipSize[1] > 0) {
                    layoutParams.width = pipSize[0];
                    layoutParams.height = pipSize[1];
                    layoutParams.setMargins(0, DensityUtils.dipToPx(15f), DensityUtils.dipToPx(15f), DensityUtils.dipToPx(15f));
                }
            }

            PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", "updateLayout TopMargin:", layoutParams.topMargin, "; rightMargin:", layoutParams.rightMargin, "; bottomMargin:" + layoutParams.bottomMargin, "; mScaleRatioForBase:", scaleRatio, "; isVerticalVideo:", isVerticalVideo);
            setLayoutParams(layoutParams);
            requestLayout();

            // Stamped only after a pass that applied params, so dropped passes do not move the
            // throttle window.
            lastUpdateTime = System.currentTimeMillis();
        }

    }

    /**
     * True when ALIGN_PARENT_TOP is set, i.e. the last completed layout placed the view top-right;
     * needs RelativeLayout params.
     */
    private boolean isTopAligned() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        final int[] rules = layoutParams.getRules();
        return rules[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    /**
     * Sizes arrive in dp and are stored in px only when both are positive; otherwise only the flag
     * changes and no layout runs. Entering stores the size before the synchronous layout; leaving
     * lays out with the flag already off, then clears the size.
     */
    public void onPipModeChanged(boolean inPipMode, int pipWidthDp, int pipHeightDp) {
        PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", " onPipModeChanged isInPipMode:", inPipMode, "; widthDp:", pipWidthDp, "; heightDp:", pipHeightDp);
        this.inPipMode = inPipMode;
        if (pipWidthDp > 0 && pipHeightDp > 0) {
            int tempPipWidth = DensityUtils.dipToPx(pipWidthDp);
            int tempPipHeight = DensityUtils.dipToPx(pipHeightDp);
            if (inPipMode) {
                pipWidth = tempPipWidth;
                pipHeight = tempPipHeight;
                updateLayout(false);
            } else {
                updateLayout(false);
                pipWidth = 0;
                pipHeight = 0;
            }
        }
    }

    /**
     * Layout is posted to the player view so it runs with the view's measured size.
     */
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.infoArgs("PLAY_SDK_WATER_MARK","{WaterMarkImageView}", "onSurfaceChanged ", "width=", width, "; height=" + height);
        videoWidth = width;
        videoHeight = height;
        updateLayout(true);
    }

    /**
     * Afterwards no timer can be scheduled; with no model the isLoading check no longer blocks
     * showing, while posted layouts do nothing.
     */
    public void release() {
        cancelMessages();
        handler = null;
        videoModel = null;
    }
    /**
     * Clearing the tag restarts rotation from image 0; with needTimer false, cancelTimer also
     * removes every pending message.
     */
    public void resetAndShow(final boolean needTimer) {
        cancelMessages();
        setTag(null);
        showImageView(0, needTimer);
    }

    /**
     * Starts the image rotation again from the given image (0 primary, 1 secondary), with the
     * timer.
     */
    public void restartShow(int index) {
        // The tag is left unchanged, so the next timer step compares against the old tagged index.
        cancelMessages();
        currentIndex = index;
        showImageView(index, true);
    }

    /**
     * Shows image 1 bottom-right without the timer, which cancels all messages, then makes the
     * view visible; the tag is not updated.
     */
    public void showSecondary() {
        cancelMessages();
        currentIndex = 1;
        showImageView(1, false);
        showView();
    }

    /**
     * Same as showSecondary for image 0 in the top-right corner.
     */
    public void showPrimary() {
        cancelMessages();
        currentIndex = 0;
        showImageView(0, false);
        showView();
    }

    public void cancelMessages() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    /**
     * Timer step to index: 1 after image 0, 2 after image 1, where 2 acts as image 0. If the tag
     * is unset or the target slot is empty, the tag becomes index and is shown at once, as it is
     * when the tagged slot is empty. Otherwise a different index starts the fade-out, whose end
     * shows it; with no fade-out animator, or the same index, nothing is shown or scheduled.
     */
    public void onTimerIndex(int index) {
        if (getTag() != null && drawables[index % TIMER_COUNT] != null) {
            if (drawables[(int) getTag() % TIMER_COUNT] == null) {
                setTag(index);
                showImageView(index, true);
            } else if (index != (int) getTag()) {
                setTag(index);
                if (fadeOutAnimator != null) {
                    clearAnimation();
                    if (fadeOutAnimator != null) {
                        fadeOutAnimator.start();
                    }
                }
            }
        } else {
            setTag(index);
            showCurrentIndex();
        }
    }

    /**
     * The flag only decides whether to relayout; isVerticalVideo decides whether that relayout is
     * posted.
     */
    public void updateScaleRatio(float scaleRatio, boolean isLimitTime_avoidCallTooMany) {
        this.scaleRatio = scaleRatio;
        if (isLimitTime_avoidCallTooMany) {
            PlayerLog.infoArgs("{WaterMarkImageView}", " updateScaleRatio updateLayout isVerticalVideo:", isVerticalVideo);
            updateLayout(isVerticalVideo);
        }
    }

    /**
     * For vertical video the posted pass may overwrite these with the player view's size.
     */
    public void updateShowSize(int width, int height) {
        PlayerLog.infoArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", " updateShowSize ", "width=", width, "; height=" + height, " isVerticalVideo:", isVerticalVideo);
        showWidth = width;
        showHeight = height;
        updateLayout(isVerticalVideo);
    }

    /**
     * State 0 prepares both animators and shows the tagged image with the timer; any other state
     * only clears the view animation and resets an empty tagged slot to 0, leaving pending
     * messages in place.
     */
    public void onPlayStateChanged(int playState) {
        if (playState == 0) {
            startFadeIn();
            prepareFadeOut();
            showImageView(getTag() == null ? 0 : (int) getTag(), true);
        } else {
            clearAnimation();
            resetTagIfEmpty(getTag() == null ? 0 : (int) getTag());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Exceptions from drawing are caught here and not passed on; the trace is printed only
        // with debug logging on.
        try {
            super.draw(canvas);
        }catch (Exception exception){
            if (Logger2.isDebugEnabled()) {
                exception.printStackTrace();
            }
        }
    }

    public int getCurrentWaterMarkIndex(){
        return currentIndex;
    }

    /**
     * Returns the live list, so caller changes affect dispatch.
     */
    public ArrayList<WaterMarkIndexCallback> getWaterMarkIndexCallbacks() {
        return indexCallbacks;
    }

    /**
     * No duplicate check: a callback added twice is called twice per index change.
     */
    public void addIndexCallback(WaterMarkIndexCallback callback){
        if(indexCallbacks != null){
            indexCallbacks.add(callback);
        }
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners must be added again if the view is reattached.
        if (indexCallbacks != null && !indexCallbacks.isEmpty()){
            indexCallbacks.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * drawables_ is not read; dynamicDrawables is kept by reference, and rotation restarts from
     * image 0 with needShowInitView choosing whether the timer runs.
     */
    public void setDynamicResources(boolean needShowInitView, @Deprecated Drawable[] drawables_,Drawable[] dynamicDrawables) {
        this.dynamicDrawables = dynamicDrawables;
        resetAndShow(needShowInitView);
    }

    public void setCustomWaterMarkMargin(int left ,int top,int right, int bottom){
        customMarginLeft = left;
        customMarginTop = top;
        customMarginRight = right;
        customMarginBottom = bottom;
        // Overrides take effect through a synchronous layout.
        updateLayout(false);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    public void setIWaterMarkController(IWaterMarkController IWaterMarkController) {
        // Takes effect at the next showImageView, which reloads the image set.
        this.waterMarkController = IWaterMarkController;
    }

    public void setInVRMode(boolean inVRMode) {
        this.inVRMode = inVRMode;
    }

    public void setIsLandscape(boolean isLandscape) {
        PlayerLog.infoArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", "setIsLandscape ", isLandscape);
        // Only stored; the other orientation's set is loaded at the next showImageView.
        this.isLandscape = isLandscape;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
    }

    public void setMinWaterMarkTopMarginDp(float minWaterMarkTopMarginDp) {
        this.minWaterMarkTopMarginDp = minWaterMarkTopMarginDp;
    }

    public void setTopMarginPercentage(float percentage) {
        PlayerLog.infoArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", "setTopMarginPercentage ", percentage);
        // Only stored; applied at the next layout pass.
        this.topMarginPercentage = percentage;
    }

    public void setVRType(boolean isVRType) {
        this.isVrType = isVRType;
    }

    public void setVerticalVideo(boolean isVerticalVideo) {
        PlayerLog.infoArgs("{WaterMarkImageView}", " setVerticalVideo isVertical:", isVerticalVideo);
        // Also changes whether later layout passes are posted and throttled.
        this.isVerticalVideo = isVerticalVideo;
    }

    public void setVideoModel(PlayerViewHost videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * Entering calls internalUpdateLayout directly with the PiP size stored earlier by
     * onPipModeChanged; leaving lays out with the flag off, then clears the size.
     */
    public void onPipChanged(boolean inPipMode) {
        PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}", "onPipModeChanged isInPipMode:", inPipMode);
        this.inPipMode = inPipMode;
        if (inPipMode) {
            internalUpdateLayout(false, 0);
        } else {
            updateLayout(false);
            pipWidth = 0;
            pipHeight = 0;
        }
    }

    private static class WaterMarkHandler extends Handler { //防止内存泄露

        private WeakReference<WaterMarkImageView> viewRef;

        public WaterMarkHandler(WaterMarkImageView imageView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(imageView);
        }

        /**
         * Runs on the main looper: codes 0 and 1 become onTimerIndex(code + 1); other codes are
         * ignored, as is a message whose view has been collected.
         */
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                case 1:
                    if (viewRef.get() != null) {
                        viewRef.get().onTimerIndex(msg.what + 1);
                    }
                    break;
            }
        }
    }
}
