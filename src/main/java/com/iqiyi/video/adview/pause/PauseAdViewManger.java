/*
 * Routes pause-ad work from the player to one of two views: a PauseMaxAdView for ads flagged as
 * max or new-max, and a GPhonePauseAdView for all others. updateAdModel creates each view lazily
 * the first time it is needed and hides whichever view was not chosen. For the standard view it
 * inflates a layout into a slot found inside the shared ad container. Lifecycle, size, visibility
 * and event calls are then passed on to whichever views exist, so each of these methods tolerates
 * either view being null. The presenter must be set before updateAdModel, because that method
 * queries it for picture-in-picture mode without a null check.
 */
package com.iqiyi.video.adview.pause;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

import app.ad2.PauseAdView;

import app.log4.PlayerLog;

public class PauseAdViewManger implements com.iqiyi.video.qyplayersdk.cupid.PauseAdView {

    private static final String TAG = "{PauseAdViewManger}";

    private Context mContext;//上下文

    /**
     * Parent layout that is searched for the pause-ad slot; its message queue also runs the
     * delayed standard-ad update.
     */
    private ViewGroup mAllAdContainer;

    /**
     * Inflated standard pause-ad layout, added at full size into mPauseParentContainer and handed
     * to GPhonePauseAdView.
     */
    private View mPauseAdContainer;
    private RelativeLayout mPauseParentContainer;
    /**
     * Standard view, created only once the slot is found; it stays null if the slot is missing.
     */
    private PauseAdView mPauseAdView;
    /**
     * Max-ad view; once created it is kept, so every later standard update first hides it and then
     * waits 500 ms.
     */
    private PauseMaxAdView mMaxAdView;

    private CupidAdHost mAdPresenter;

    /**
     * Last known full-screen state, passed to each view's constructor so a lazily created view
     * starts in the current mode.
     */
    private boolean isFullScreen;

    @Override
    public void setPresenter(CupidAdHost presenter) {
        // Re-pushes the presenter to an existing standard view. updateAdModel calls this again
        // right after creating that view, so a presenter set earlier reaches it; the max view gets
        // the presenter through its constructor instead.
        mAdPresenter = presenter;
        if (mPauseAdView != null) {
            mPauseAdView.setAdPresent(mAdPresenter);
        }
    }

    public PauseAdViewManger(Context context, ViewGroup allAdContainer, PlayerControl invoker, ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = invoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void changeVideoSize(boolean isLandscape, boolean isFullScreen, int width, int height) {
        // Cached even when no view exists yet, so a view created later uses the new state.
        this.isFullScreen = isFullScreen;
        if (mPauseAdView != null) {
            mPauseAdView.changeVideoSize(isLandscape, isFullScreen, width, height);
        }
        if (mMaxAdView != null) {
            mMaxAdView.changeVideoSize(isLandscape, isFullScreen, width, height);
        }
    }

    @Override
    public void hideAdView() {
        if (mPauseAdView != null) {
            mPauseAdView.hideAdViews();
        }
        if (mMaxAdView != null) {
            mMaxAdView.hideAdViews();
        }
    }

    @Override
    public boolean isShow() {
        // Reports only the standard view; the max view is not consulted, and false is returned
        // before any standard view exists.
        if (mPauseAdView != null) {
            return mPauseAdView.isShow();
        }
        return false;
    }

    @Override
    public boolean needInterceptGravity(boolean which) {
        if (mPauseAdView != null) {
            return mPauseAdView.needInterceptGravity(which);
        }
        return false;
    }

    @Override
    public void notifyObservers(int what) {


    }

    @Override
    public void notifyPauseAdViewInvisible() {
        if (mPauseAdView != null) {
            mPauseAdView.notifyPauseAdViewInvisible();
        }
        if (mMaxAdView != null) {
            mMaxAdView.notifyPauseAdViewInvisible();
        }
    }

    @Override
    public void notifyPauseAdViewVisible() {
        if (mPauseAdView != null) {
            mPauseAdView.notifyPauseAdViewVisible();
        }
        if (mMaxAdView != null) {
            mMaxAdView.notifyPauseAdViewVisible();
        }
    }

    @Override
    public void onActivityPause() {
        if (mPauseAdView != null) {
            mPauseAdView.onActivityPause();
        }
        if (mMaxAdView != null) {
            mMaxAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mPauseAdView != null) {
            mPauseAdView.onActivityResume();
        }
        if (mMaxAdView != null) {
            mMaxAdView.onActivityResume();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig playerADConfig) {

    }

    @Override
    public void postEvent(int eventType, int eventCode, Bundle bundle) {
        // Only events with code -99 or 22 are forwarded to the views, and the code itself is not
        // passed on; every other code is dropped.
        if (eventCode == -99 || eventCode == 22) {
            if (mPauseAdView != null) {
                mPauseAdView.postEvent(eventType, bundle);
            }

            if (mMaxAdView != null) {
                mMaxAdView.postEvent(eventType, bundle);
            }
        }
    }

    @Override
    public void registerSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " registerSensorListenerIfNeed()");
        if (mPauseAdView != null) {
            mPauseAdView.registerSensorListenerIfNeed();
        }
    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void release() {
        if (mPauseAdView != null) {
            mPauseAdView.release();
        }

        if (mMaxAdView != null) {
            mMaxAdView.release();
        }

        if (mPauseParentContainer != null) {
            mPauseParentContainer.removeAllViews();
        }
    }

    @Override
    public void showOrHidenAdView(boolean isShow) {
        // Acts only on hide requests; isShow true does nothing here.
        if (mPauseAdView != null && !isShow) {
            mPauseAdView.hideAdViews();
        }

        if (mMaxAdView != null && !isShow) {
            mMaxAdView.hideAdViews();
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        if (mPauseParentContainer != null) {
            // INVISIBLE rather than GONE, so the slot keeps its layout space while hidden in
            // picture-in-picture; the max view handles its own state.
            mPauseParentContainer.setVisibility(isPip ? View.INVISIBLE : View.VISIBLE);
        }
        if (mMaxAdView != null) {
            mMaxAdView.switchToPip(isPip);
        }
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " unRegisterSensorListenerIfNeed()");
        if (mPauseAdView != null) {
            mPauseAdView.unRegisterSensorListenerIfNeed();
        }
    }

    @Override
    public void unregisterVRObserver() {

    }

    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;

    @Override
    public void updateAdModel(final CupidAD<CardAdData> cupidAD, final int portViewMode) {
        // Hides an already attached slot before a new ad goes into it while the player is in
        // picture-in-picture.
        if (mAdPresenter.isPlayerInPipMode()) {
            if (mPauseParentContainer != null) {
                mPauseParentContainer.setVisibility(View.INVISIBLE);
            }
        }
        // Max and new-max ads go to the max view. A null ad falls into the standard branch, which
        // can still create the view but updates nothing.
        if (cupidAD != null && (cupidAD.isMaxAd() || cupidAD.isNewMaxAd())) {
            if (mMaxAdView == null) {
                mMaxAdView = new PauseMaxAdView(mContext, mAdPresenter, mAdInvoker, mScheduledAsyncTask, isFullScreen);
            }
            mMaxAdView.updateAdModel(cupidAD, portViewMode);

            // Hides the standard view so only the max ad is visible.
            if (mPauseAdView != null) {
                mPauseAdView.hideAdViews();
            }
        } else {
            if (mPauseAdView == null) {
                mPauseAdContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_pause, null);
                // The slot is looked up inside mAllAdContainer. If it is absent, the method
                // returns without creating a standard view, and the next call tries again.
                mPauseParentContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_pause_ad_container);

                if (mPauseParentContainer != null) {
                    // Cleared first so the inflated layout is its only child.
                    mPauseParentContainer.removeAllViews();
                    if (mAdPresenter.isPlayerInPipMode()) {
                        mPauseParentContainer.setVisibility(View.INVISIBLE);
                    }
                    mPauseParentContainer.addView(mPauseAdContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    mPauseAdView = new GPhonePauseAdView(mContext, mAllAdContainer, mPauseAdContainer, mAdInvoker, mScheduledAsyncTask, isFullScreen);
                    // Gives the newly built view the current presenter.
                    setPresenter(mAdPresenter);
                } else {
                    return;
                }
            }
            if (cupidAD != null && mPauseAdView != null) {
                // Hides the max view first, then updates the standard view 500 ms later on
                // mAllAdContainer's queue; the runnable reads mPauseAdView when it runs, using the
                // captured ad and view mode.
                if (mMaxAdView != null) {
                    mMaxAdView.hideAdViews(true);
                    mAllAdContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPauseAdView.updateAdModel(cupidAD, portViewMode);
                        }
                    }, 500L);
                } else {
                    mPauseAdView.updateAdModel(cupidAD, portViewMode);
                }
            }
        }
    }
}
