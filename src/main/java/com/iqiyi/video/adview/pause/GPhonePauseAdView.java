/*
 * Shows the player's pause ad by choosing one of three lazily built renderers (video, image, H5)
 * from the ad's render type, then passes lifecycle, size, screen-mode, presenter and visibility
 * calls to whichever renderer is current. updateAdModel is the entry point: it stores the ad and
 * play screen mode, selects the renderer through findRender, gives it the presenter and
 * full-screen state, and shows or hides the ad container. Touch, long-touch and twist interactions
 * send a click pingback and then either ask the presenter to jump (UI event 18 with tvid, url and
 * adid) or let the renderer handle the click, sometimes after a GIF dialog. mActivityPaused and a
 * scheduled timeout task keep the GIF dialog in step with pausing and resuming the renderer.
 */
package com.iqiyi.video.adview.pause;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.pause.render.H5PauseAdRender;
import com.iqiyi.video.adview.pause.render.ImagePauseAdRender;
import com.iqiyi.video.adview.pause.render.VideoPauseAdRender;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.util.HashMap;
import java.util.Map;

import app.ad2.PauseAdView;

import subject.AdSubject;

import app.dialog.GifDialog;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

import app.pingback.PingbackStatistics;

public class GPhonePauseAdView implements PauseAdView {
    private static String TAG = "{GPhonePauseAdView}";
    private Context mContext;

    /**
     * Renderer picked by the last updateAdModel, or null when the render type is not 1, 2 or 4;
     * nearly every forwarding method does nothing while it is null.
     */
    private AbsPauseRender mCurrentRender;
    /**
     * Ad from the last accepted updateAdModel call; release sets it back to null.
     */
    private CupidAD<CardAdData> mCupidPauseAd;

    private PlayerControl mAdInvoker;

    private CupidAdHost mAdPresenter;

    /**
     * The three renderer fields are built on first use in findRender and then reused for every
     * later ad of the same render type.
     */
    private AbsPauseRender mVideoRender;

    private AbsPauseRender mImageRender;

    private AbsPauseRender mH5Render;

    private ViewGroup mAllAdContainer;
    private View mAdContainer;
    private ImageView mAdCloseBtn;
    private View mPauseCloseView;

    private GifDialog mGifDialog;

    private RelativeLayout mPreGifCloseLayout;

    private ScheduledAsyncTask mScheduledAsyncTask;

    /**
     * Set by onActivityPause and cleared by onActivityResume; the GIF dialog's dismiss listener
     * reads it so it does not resume the renderer while the activity is paused.
     */
    public boolean mActivityPaused;

    /**
     * Set from outside through setTouchIsDrawing; if it is still true when a new ad arrives,
     * updateAdModel first fires the touch interaction for the previous ad. hideAdViews clears it.
     */
    protected boolean mTouchIsDrawing;

    private boolean mIsFullScreen;

    private boolean mIsPip = false;

    /**
     * Comes from updateAdModel or from event 5 in postEvent, and findRender pushes it to the
     * renderer it returns.
     */
    private int mPlayScreenMode;

    /**
     * Pending GIF-dialog timeout; kept in a field so a new dialog or hideAdViews can cancel it on
     * mScheduledAsyncTask.
     */
    private Runnable mGifDialogShowTimeOutCheckTask;

    public GPhonePauseAdView(Context context, ViewGroup allAdContainer,
                             View adContainer, PlayerControl invoker, ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdContainer = adContainer;
        mAdInvoker = invoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        mIsFullScreen = isFullScreen;
        initAdView();
    }

    /**
     * Maps render type to renderer: 1 gives video, 2 image, 4 H5, and any other value null. Each
     * call also resends the full-screen flag and play screen mode, because a cached renderer may
     * have missed changes made while another renderer was current.
     */
    private AbsPauseRender findRender(int type) {
        if (type == 2) {
            // image pause ad
            if (mImageRender == null) {
                mImageRender = new ImagePauseAdRender(
                        mContext,
                        mAllAdContainer,
                        mAdContainer,
                        mAdInvoker,
                        mScheduledAsyncTask,
                        mIsFullScreen,
                        this);
            }
            mImageRender.updateFullScreenStatus(mIsFullScreen);
            mImageRender.updatePlayScreenMode(mPlayScreenMode);
            return mImageRender;
        } else if (type == 4) {
            // H5 pause ad
            if (mH5Render == null) {
                mH5Render = new H5PauseAdRender(
                        mContext,
                        mAllAdContainer,
                        mAdContainer,
                        mAdInvoker,
                        mScheduledAsyncTask,
                        mIsFullScreen,
                        this);
            }
            mH5Render.updateFullScreenStatus(mIsFullScreen);
            mH5Render.updatePlayScreenMode(mPlayScreenMode);
            return mH5Render;
        } else if (type == 1) {
            // video pause ad
            if (mVideoRender == null) {
                mVideoRender = new VideoPauseAdRender(
                        mContext,
                        mAllAdContainer,
                        mAdContainer,
                        mAdInvoker,
                        mScheduledAsyncTask,
                        mIsFullScreen,
                        this);
            }
            mVideoRender.updateFullScreenStatus(mIsFullScreen);
            mVideoRender.updatePlayScreenMode(mPlayScreenMode);
            return mVideoRender;
        }
        return null;
    }

    /**
     * Wires the close button, the wider close click area and the pre-GIF close layout to the one
     * closeAdListener; with a null container none of these views are looked up.
     */
    private void initAdView() {
        if (null == mAdContainer) {
            return;
        }
        mAdCloseBtn = mAdContainer.findViewById(R.id.btn_ads_img_pause_close);
        mPauseCloseView = mAdContainer.findViewById(R.id.pause_ad_close_click_area);
        mPauseCloseView.setOnClickListener(closeAdListener);
        mAdCloseBtn.setOnClickListener(closeAdListener);
        mPreGifCloseLayout = mAdContainer.findViewById(R.id.pre_gif_close_layout);
        mPreGifCloseLayout.setOnClickListener(closeAdListener);
    }

    /**
     * Shows a GIF dialog before the ad click is finished. The current renderer is paused and
     * marked invisible first. The click is then reported through handleClickDetails("graphic",
     * ...) on one of several paths: tapping the image, the animation ending, or the timeout
     * running out (all passing false), or the GIF failing to load (passing true). Dismissing the
     * dialog resumes the renderer unless the activity is paused.
     */
    private void showGifDialog(final CupidAD<CardAdData> cupidAd) {
        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }
        GifDialog.ClickListener clickListener = new GifDialog.ClickListener() {
            @Override
            public void onClick(View clickedView, GifDialog dialog) {
                // Tapping the GIF image reports the click with showtype slideManual and closes the
                // dialog 500 ms later; tapping anywhere else only closes it.
                if (clickedView.getId() == R.id.image) {
                    if (mCurrentRender != null) {
                        mCurrentRender.handleClickDetails("graphic", false);
                        AdPingbackSender.sendAdEventWithProperty(cupidAd.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", "slideManual");
                    }
                    // Image clicked - dismiss dialog with half a second delay
                    clickedView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                } else {
                    // Any other view clicked - dismiss dialog
                    dialog.dismiss();
                }
            }
        };

        GifDialog.GifDialogListenerAdapter listener = new GifDialog.GifDialogListenerAdapter() {
            @Override
            public void onAnimationEnd(GifDialog gifDialog) {
                gifDialog.dismiss();
                if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("graphic", false);
                    AdPingbackSender.sendAdEventWithProperty(cupidAd.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", "slideVideo");
                }
            }

            @Override
            public void onLoadFailure(GifDialog gifDialog) {
                super.onLoadFailure(gifDialog);
                if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("graphic", true);
                }
            }
        };

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the activity is paused, the renderer stays paused here and onActivityResume
                // brings it back later.
                if (!mActivityPaused && mCurrentRender != null) {
                    mCurrentRender.onActivityResume();
                    mCurrentRender.notifyPauseAdViewVisible();
                }
            }
        };

        // Pauses the renderer and hides it before the dialog shows, so the ad is not playing
        // behind the GIF.
        if (mCurrentRender != null) {
            mCurrentRender.onActivityPause();
            mCurrentRender.notifyPauseAdViewInvisible();
        }

        Activity activity = this.mAdInvoker.getActivity();
        if (activity != null) {
            mGifDialog = new GifDialog.Builder(activity)
                    .setUrl(cupidAd.getCreativeObject().getGifUrl())
                    .setClickListener(clickListener)
                    .setListener(listener)
                    .setDismissListener(dismissListener)
                    .build2();
            mGifDialog.show();

            // The duration is read from the stored mCupidPauseAd, not from the cupidAd argument.
            int actDuration = mCupidPauseAd.getCreativeObject().getActDuration();
            // Cancels any earlier timeout so only one is pending; showing a new dialog restarts
            // the timing.
            if (mGifDialogShowTimeOutCheckTask != null) {
                mScheduledAsyncTask.removeCallbacks(mGifDialogShowTimeOutCheckTask);
            }
            mGifDialogShowTimeOutCheckTask = new Runnable() {
                @Override
                public void run() {
                    // Exits when the dialog has already been closed by a tap or by the animation
                    // ending, so this path does not report the click again.
                    if (mGifDialog == null) {
                        return;
                    }
                    if (!mGifDialog.isShowing()) {
                        return;
                    }
                    mGifDialog.dismiss();
                    if (mCurrentRender != null) {
                        mCurrentRender.handleClickDetails("graphic", false);
                        AdPingbackSender.sendAdEventWithProperty(cupidAd.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", "slideVideo");
                    }
                }
            };
            PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " showGifDialog()", " actDuration: ", actDuration);
            // For example, an actDuration of 3000 closes a still-open dialog after 3000 ms and
            // reports the click with showtype slideVideo.
            mScheduledAsyncTask.postDelayed(mGifDialogShowTimeOutCheckTask, actDuration);
        }
    }

    @Override
    public void changeVideoSize(boolean force, boolean isFullScreen, int videoWidth, int videoHeight) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " changeVideoSize isFullScreen:", isFullScreen, ", width:", videoWidth, ", height:", videoHeight);
        // The full-screen flag is stored even when there is no ad, so a renderer chosen later by
        // findRender gets the current value.
        mIsFullScreen = isFullScreen;
        if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null) {
            return;
        }
        if (mCurrentRender != null) {
            mCurrentRender.changeVideoSize(force, isFullScreen, videoWidth, videoHeight);
        }
    }

    @Override
    public void hideAdViews() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " hideAdViews");
        mTouchIsDrawing = false;
        if (mGifDialogShowTimeOutCheckTask != null) {
            mScheduledAsyncTask.removeCallbacks(mGifDialogShowTimeOutCheckTask);
        }
        if (mCurrentRender != null) {
            mCurrentRender.hidePauseAd();
        }
    }

    /**
     * True only for a long-touch ad whose click-through type is the default. The render-type check
     * that excludes 4 reads the stored mCupidPauseAd, not the ad argument.
     */
    public boolean isLongTouchInteractAd(final CupidAD<CardAdData> ad) {
        boolean longTouchInteractAd = false;
        if (ad != null && ad.isLongTouchAd()) {
            int clickThroughType = ad.getClickThroughType();
            if (mCupidPauseAd.getCreativeObject() != null && clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value() &&
                    mCupidPauseAd.getCreativeObject().getRenderType() != 4) {
                longTouchInteractAd = true;
            }
        }
        return longTouchInteractAd;
    }

    @Override
    public boolean isShow() {
        return mCurrentRender != null && mCurrentRender.isShow();
    }

    /**
     * True for a touch ad whose own render type is not 4 and whose click-through type is either
     * the default or the webview type.
     */
    public boolean isTouchInteractAd(final CupidAD<CardAdData> ad) {
        boolean interactAd = false;
        if (ad != null && ad.isTouchAd()) {
            int clickThroughType = ad.getClickThroughType();
            if (ad.getCreativeObject().getRenderType() != 4 && (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value() ||
                    clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value())) {
                interactAd = true;
            }
        }
        return interactAd;
    }

    @Override
    public void memberStatusChange() {
        // 暂时不使用
    }

    @Override
    public boolean needInterceptGravity(boolean devFlat) {
        if (mCurrentRender != null) {
            return mCurrentRender.needInterceptGravity(devFlat);
        }
        return false;
    }

    @Override
    public void notifyPauseAdViewInvisible() {
        if (mCurrentRender != null) {
            mCurrentRender.notifyPauseAdViewInvisible();
        }
    }

    @Override
    public void notifyPauseAdViewVisible() {
        if (mCurrentRender != null) {
            mCurrentRender.notifyPauseAdViewVisible();
        }
    }

    @Override
    public void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "onActivityPause ");
        mActivityPaused = true;
        if (mCurrentRender != null) {
            mCurrentRender.onActivityPause();
            mCurrentRender.notifyPauseAdViewInvisible();
        }
    }

    @Override
    public void onActivityResume() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "onActivityResume ");
        mActivityPaused = false;
        if (mCurrentRender != null) {
            mCurrentRender.onActivityResume();
            mCurrentRender.notifyPauseAdViewVisible();
        }
    }

    @Override
    public void postEvent(int eventCode, Bundle bundle) {
        // 5: screen orientation changed
        if (eventCode == 5) {
            // Caches the mode so renderers returned later by findRender receive it; every event,
            // including 5, is still passed to the current renderer.
            mPlayScreenMode = bundle.getInt("view_portrait");
        }
        if (mCurrentRender != null) {
            mCurrentRender.postEvent(eventCode, bundle);
        }
    }

    @Override
    public void registerSensorListenerIfNeed() {
        // Maps only to the renderer's onActivityResume, without the visibility notice that
        // onActivityResume on this view also sends; the unregister counterpart below likewise uses
        // only onActivityPause.
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " registerSensorListenerIfNeed()");
        if (mCurrentRender != null) {
            mCurrentRender.onActivityResume();
        }
    }

    @Override
    public void release() {
        // Releases only the current renderer; the other cached renderers stay as they are.
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " release");
        if (mCurrentRender != null) {
            mCurrentRender.release();
        }
        mCupidPauseAd = null;
    }

    /**
     * Sends a pause_ad event pingback with the given sub event and the current play mode.
     */
    public void sendPingBack(String subEvent) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode())
                .setEventId("pause_ad").setSubEvent(subEvent), false);
    }

    @Override
    public void setAdPresent(CupidAdHost adPresenter) {
        // Stored so that a renderer chosen later also gets the presenter in updateAdModel.
        mAdPresenter = adPresenter;
        if (mCurrentRender != null) {
            mCurrentRender.setAdPresenter(mAdPresenter);
        }
    }

    public void setTouchIsDrawing(boolean isDrawing) {
        mTouchIsDrawing = isDrawing;
    }

    @Override
    public void setVRSubject(AdSubject vrSubject) {

    }

    public void switchToPip(boolean isPip) {
        // The flag is stored and the current renderer is told about the change.
        mIsPip = isPip;
        if (mCurrentRender != null) {
            mCurrentRender.switchToPip(isPip);
        }
    }


    public boolean touchIsDrawing() {
        return mTouchIsDrawing;
    }

    /**
     * Sends the click pingback first, before anything else and whether or not a presenter is set.
     * When a presenter exists and interactType is not 1, a GIF url opens the GIF dialog, and
     * otherwise the renderer handles the click. For interactType 1, a tvId jumps through presenter
     * event 18, and otherwise the renderer handles the click. Every fallback to the renderer
     * passes true.
     */
    public void triggerLongTouchOrTwistAdInteraction(final CupidAD<CardAdData> ad) {
        if (ad == null) {
            return;
        }
        final int adId = ad.getAdId();
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, ad);
        Map<String, Object> map = new HashMap<>();
        // 2: long touch, 1: twist
        final int clickType = isLongTouchInteractAd(ad) ? 2 : 1;
        map.put("clickType", clickType);
        AdPingbackSender.sendClickEventWithMap(adId, "", params, map);

        if (mAdPresenter != null) {
            if (ad.getCreativeObject().getInteractType() != 1) {
                if (!StringUtils2.isEmpty(ad.getCreativeObject().getGifUrl())) {
                    showGifDialog(ad);
                    return;
                } else if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("graphic", true);
                }
            } else {
                if (!StringUtils2.isEmpty(ad.getCreativeObject().getTvId())) {
                    Map<String, Object> jumpMap = new HashMap<>();
                    jumpMap.put("tvid", ad.getCreativeObject().getTvId());
                    jumpMap.put("url", ad.getClickThroughUrl());
                    jumpMap.put("adid", adId);
                    mAdPresenter.adUIEventWithMapParams(18, jumpMap);
                } else if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("graphic", true);
                }
            }
        }
    }

    /**
     * Runs only for ads that pass isTouchInteractAd and only when a presenter is set. Unlike the
     * long-touch path, it acts first: a jump when there is a tvId, or otherwise a renderer click
     * passing false. It then sends the pingback with clickType fixed at 1.
     */
    public void triggerTouchAdInteraction(final CupidAD<CardAdData> ad) {
        if (!isTouchInteractAd(ad) || mAdPresenter == null) {
            return;
        }
        final int adId = ad.getAdId();
        if (!StringUtils2.isEmpty(ad.getCreativeObject().getTvId())) {
            Map<String, Object> jumpMap = new HashMap<>();
            jumpMap.put("tvid", ad.getCreativeObject().getTvId());
            jumpMap.put("url", ad.getClickThroughUrl());
            jumpMap.put("adid", adId);
            mAdPresenter.adUIEventWithMapParams(18, jumpMap);
        } else {
            if (mCurrentRender != null) {
                mCurrentRender.handleClickDetails("graphic", false);
            }
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, ad);
        Map<String, Object> map = new HashMap<>();
        final int clickType = 1;
        map.put("clickType", clickType);
        AdPingbackSender.sendClickEventWithMap(adId, "", params, map);
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " unRegisterSensorListenerIfNeed()");
        if (mCurrentRender != null) {
            mCurrentRender.onActivityPause();
        }
    }

    @Override
    public void updateAdModel(CupidAD<CardAdData> ad, int playScreenMode) {
        // Ignores ads with no creative and does nothing without a player control, so the current
        // ad and renderer stay unchanged.
        if (ad == null || ad.getCreativeObject() == null || mAdInvoker == null) {
            return;
        }

        // Replays the touch still in progress for the previous ad before mCupidPauseAd is
        // replaced, so the earlier ad gets its interaction and pingback.
        if (mTouchIsDrawing && isTouchInteractAd(mCupidPauseAd)) {
            PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " trigger last touch AD when updateAdModel because is drawing");
            triggerTouchAdInteraction(mCupidPauseAd);
            mTouchIsDrawing = false;
        }

        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " updateAdModel: ", ad, "");
        mCupidPauseAd = ad;
        mPlayScreenMode = playScreenMode;

        int type = ad.getCreativeObject().getRenderType();
        // Lets the outgoing renderer free its overlay when it says the new ad can follow it; this
        // has to happen before mCurrentRender is replaced.
        if (mCurrentRender != null && mCurrentRender.canShowFollowOverlayAd(ad)) {
            mCurrentRender.releaseOverlayAdIfNeed();
        }

        mCurrentRender = findRender(type);
        // The container is visible only while a renderer exists. An unknown render type hides it
        // and leaves mCurrentRender null, which turns most other calls into no-ops.
        if (mCurrentRender != null) {
            mCurrentRender.updateFullScreenStatus(mIsFullScreen);
            if (mAdPresenter != null) {
                mCurrentRender.setAdPresenter(mAdPresenter);
            }
            mCurrentRender.updateAdModel(mCupidPauseAd, playScreenMode);
            mAdContainer.setVisibility(View.VISIBLE);
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateVr(int vr) {

    }

    /**
     * Shared by all three close views. It sends the close pingback and closes the ad only when a
     * renderer exists; the pre-GIF flag is only logged.
     */
    private View.OnClickListener closeAdListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean fromPreGifClose = (v.getId() == R.id.pre_gif_close_layout);
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " close button was called. isPreGifCloseClicked:", fromPreGifClose);
            if (mCurrentRender != null) {
                sendPingBack("pause_ad_close");
                mCurrentRender.closeAd();
            }
        }
    };
}
