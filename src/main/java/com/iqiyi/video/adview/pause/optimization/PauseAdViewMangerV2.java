/*
 * Manages the pause ads shown over a player using two views: a standard pause ad view and a
 * separate max ad view. Each view is created lazily on the first ad that needs it, and the
 * standard view sits inside a container inflated from a ViewStub. updateAdModel decides which view
 * gets each ad and hides the other one. Most other methods pass lifecycle, size, visibility and
 * event calls on to whichever views exist, skipping any that are null. updateAdModel calls the
 * presenter without a null check, so setPresenter must run before it.
 */
package com.iqiyi.video.adview.pause.optimization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.GPhonePauseAdView;
import com.iqiyi.video.adview.pause.PauseMaxAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.ad2.PauseAdView;
import app.log4.PlayerLog;
import app.pingback.PingbackStatistics;
import app.speed.SpeedManager;

public class PauseAdViewMangerV2 implements com.iqiyi.video.qyplayersdk.cupid.PauseAdView
{
    private static final String TAG = "{PauseAdViewManger}";
    /**
     * RelativeLayout produced by inflating the ViewStub; while it is null the standard view cannot
     * be created.
     */
    private RelativeLayout mPauseParentContainer;
    /**
     * Created on the first max ad shown outside picture-in-picture; null until then.
     */
    private PauseMaxAdView mMaxAdView;
    /**
     * Holds a GPhonePauseAdView once the parent container exists; null before that or if no
     * container was found.
     */
    private PauseAdView mPauseAdView;
    private Context mContext;
    private CupidAdHost mAdPresenter;
    /**
     * Last known full-screen flag; it reaches a view only when that view is constructed, and
     * existing views learn of changes through changeVideoSize.
     */
    private boolean isFullScreen;
    private PlayerControl mAdInvoker;
    private ViewGroup mAllAdContainer;
    private ScheduledAsyncTask mScheduledAsyncTask;
    /**
     * Layout inflated from qiyi_sdk_player_module_ad_pause and placed inside the parent container.
     */
    private View mPauseAdContainer;

    /**
     * Only stores its arguments; no view is built until updateAdModel runs.
     */
    public PauseAdViewMangerV2(Context context, ViewGroup allAdContainer, PlayerControl AdInvoker, ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen)
    {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = AdInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void setPresenter(CupidAdHost presenter)
    {
        mAdPresenter = presenter;

        if (mPauseAdView != null)
        {
            mPauseAdView.setAdPresent(presenter);
        }
    }

    @Override
    public void changeVideoSize(boolean isPortrait, boolean isFullScreen, int h, int v)
    {
        this.isFullScreen = isFullScreen;
        if (mPauseAdView != null)
        {
            mPauseAdView.changeVideoSize(isPortrait, isFullScreen, h, v);
        }

        if (mMaxAdView != null)
        {
            mMaxAdView.changeVideoSize(isPortrait, isFullScreen, h, v);
        }
    }

    @Override
    public void hideAdView()
    {
        if (mPauseAdView != null)
        {
            mPauseAdView.hideAdViews();
        }
        if (mMaxAdView != null)
        {
            mMaxAdView.hideAdViews();
        }

    }

    @Override
    public boolean isShow()
    {
        if (mPauseAdView != null)
        {
            return mPauseAdView.isShow();
        }

        return false;
    }

    @Override
    public boolean needInterceptGravity(boolean listenerWithCloseSensor)
    {
        if (mPauseAdView != null)
        {
            return mPauseAdView.needInterceptGravity(listenerWithCloseSensor);
        }
        return false;
    }

    @Override
    public void notifyObservers(int eventType)
    {

    }

    @Override
    public void notifyPauseAdViewInvisible()
    {
        if (mPauseAdView != null)
        {
            mPauseAdView.notifyPauseAdViewInvisible();
        }

        if (mMaxAdView != null)
        {
            mMaxAdView.notifyPauseAdViewInvisible();
        }
    }

    @Override
    public void notifyPauseAdViewVisible()
    {
        if (mPauseAdView != null)
        {
            mPauseAdView.notifyPauseAdViewVisible();
        }

        if (mMaxAdView != null)
        {
            mMaxAdView.notifyPauseAdViewVisible();
        }
    }

    @Override
    public void onActivityPause()
    {
        if (mPauseAdView != null)
        {
            mPauseAdView.onActivityPause();
        }
        if (mMaxAdView != null)
        {
            mMaxAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume()
    {
        if (mPauseAdView != null)
        {
            mPauseAdView.onActivityResume();
        }
        if (mMaxAdView != null)
        {
            mMaxAdView.onActivityResume();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig)
    {

    }

    @Override
    public void postEvent(int view, int msgWhat, Bundle bundle)
    {
        if (msgWhat == -99 || msgWhat == 22)
        {
            if (mPauseAdView != null)
            {
                mPauseAdView.postEvent(view, bundle);
            }
            if (mMaxAdView != null)
            {
                mMaxAdView.postEvent(view, bundle);
            }
        }
    }


    @Override
    public void registerSensorListenerIfNeed()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "{PauseAdViewManger}", " registerSensorListenerIfNeed()");
        if (mPauseAdView != null)
        {
            mPauseAdView.registerSensorListenerIfNeed();
        }
    }

    @Override
    public void registerVRObserver()
    {
    }

    @Override
    public void release()
    {
        if (mPauseAdView != null)
        {
            mPauseAdView.release();
        }
        if (mMaxAdView != null)
        {
            mMaxAdView.release();
        }
    }

    @Override
    public void showOrHidenAdView(boolean isShow)
    {
        if (mPauseAdView != null)
        {
            if (isShow)
            {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("pause_ad"));
            } else
            {
                mPauseAdView.hideAdViews();
            }
        }
        if (mMaxAdView != null && !isShow)
        {
            mMaxAdView.hideAdViews();
        }
    }


    @Override
    public void switchToPip(boolean isPip)
    {
        if (mPauseParentContainer != null)
        {
            mPauseParentContainer.setVisibility(isPip ? View.INVISIBLE : View.VISIBLE);
        }

        if (mMaxAdView != null)
        {
            mMaxAdView.switchToPip(isPip);
        }

    }

    @Override
    public void unRegisterSensorListenerIfNeed()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "{PauseAdViewManger}", " unRegisterSensorListenerIfNeed()");
        if (mPauseAdView != null)
        {
            mPauseAdView.unRegisterSensorListenerIfNeed();
        }
    }

    @Override
    public void unregisterVRObserver()
    {

    }

    @Override
    public void updateAdModel(final CupidAD<CardAdData> cupidAD, int playViewportmode)
    {
        // In audio mode 1, or whenever speed is supported, both views are hidden and the ad is
        // ignored.
        if (mAdInvoker.getCurrentAudioMode() == 1 || SpeedManager.getInstance().isSpeedSupported())
        {
            hideAdView();
            return;
        }
        // In PiP the container is only made invisible and processing continues, so the standard
        // view may still receive the model below.
        if (mAdPresenter.isPlayerInPipMode())
        {
            if (mPauseParentContainer != null)
            {
                mPauseParentContainer.setVisibility(View.INVISIBLE);
            }
        }


        // Max ads go to the max view only outside PiP; in PiP a max ad falls through to the
        // standard view.
        if (cupidAD != null && (cupidAD.isMaxAd() || cupidAD.isNewMaxAd()) && !mAdPresenter.isPlayerInPipMode())
        {
            if (mMaxAdView == null)
            {
                mMaxAdView = new PauseMaxAdView(mContext, mAdPresenter, mAdInvoker, mScheduledAsyncTask, isFullScreen);
            }
            mMaxAdView.updateAdModel(cupidAD, playViewportmode);
            // Hiding the standard view keeps a single pause ad on screen.
            if (mPauseAdView != null)
            {
                mPauseAdView.hideAdViews();
            }
            return;
        }

        if (mPauseAdView == null)
        {
            // Inflated without a parent, so it gets its layout params from the addView call below.
            mPauseAdContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_pause, null);
            // If the stub is not found, pauseStub is null and mPauseParentContainer keeps whatever
            // value it had.
            ViewStub pauseStub = (ViewStub) mAllAdContainer.findViewById(R.id.player_module_pause_ad_container);
            if (pauseStub != null)
            {

                mPauseParentContainer = (RelativeLayout) pauseStub.inflate();

            }
            if (mPauseParentContainer != null)
            {
                // Clearing the container first leaves exactly one pause layout in it.
                mPauseParentContainer.removeAllViews();
                mPauseParentContainer.setVisibility(View.VISIBLE);
                mPauseParentContainer.addView(mPauseAdContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                mPauseAdView = new GPhonePauseAdView(mContext, mAllAdContainer, mPauseAdContainer, mAdInvoker, mScheduledAsyncTask, isFullScreen);
                // Passes the stored presenter on to the view just created.
                setPresenter(mAdPresenter);
            }
        }
        // If no container could be obtained, mPauseAdView is still null and the ad is dropped.
        if (cupidAD != null && (mPauseAdView != null))
        {
            if (mMaxAdView != null)
            {
                // The max view is hidden with the true flag, and the standard update waits 500 ms
                // on the container's handler. The runnable reads mPauseAdView when it runs and
                // uses the captured cupidAD and playViewportmode.
                mMaxAdView.hideAdViews(true);
                mAllAdContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPauseAdView.updateAdModel(cupidAD, playViewportmode);
                    }
                },500);

            } else
            {
                mPauseAdView.updateAdModel(cupidAD, playViewportmode);
            }
        }

    }




}
