/*
 * Holds one GPhoneContentAdView, built in the constructor from the container, player control,
 * async task and fullscreen flag, and forwards content-ad calls to it. The forwarded calls cover
 * size changes, hiding, activity pause and resume, config changes, picture-in-picture, release and
 * the ad model. Each forwarding call checks that the view is not null first. postEvent,
 * showOrHidenAdView, notifyObservers and the VR observer methods are empty.
 */
package com.iqiyi.video.adview.content;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.ContentAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

public class ContentAdManager implements ContentAdView
{
    private static final String TAG = "{ContentAdManager}";

    private Context mContext;
    private ViewGroup mAllAdContainer;
    /**
     * Stored here and also passed to the content view whenever it is set.
     */
    private CupidAdHost mAdPresenter;
    private GPhoneContentAdView mContentAdView;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;

    @Override
    public void setPresenter(CupidAdHost presenter)
    {
        mAdPresenter = presenter;
        if(mContentAdView != null) {
            mContentAdView.setAdPresenter(presenter);
        }
    }

    public ContentAdManager(Context context, ViewGroup allAdContainer, PlayerControl iPlayerControl, ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen)
    {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = iPlayerControl;
        mScheduledAsyncTask = scheduledAsyncTask;
        // The context is not passed on; the view gets only the container, player control, task and
        // fullscreen flag.
        mContentAdView = new GPhoneContentAdView(allAdContainer, iPlayerControl, scheduledAsyncTask, isFullScreen);
    }

    @Override
    public void changeVideoSize(boolean playerSizeChangedFull, boolean fromSwitch, int videoWidth, int videoHeight)
    {
        if(mContentAdView != null)
        {
            mContentAdView.changeVideoSize(playerSizeChangedFull, fromSwitch, videoWidth, videoHeight);
        }
    }

    @Override
    public void hideAdView()
    {
        if(mContentAdView != null)
        {
            mContentAdView.hideAdViews();
        }
    }

    @Override
    public void notifyObservers(int msg)
    {

    }

    @Override
    public void onActivityPause()
    {
        if(mContentAdView != null)
        {
            mContentAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume()
    {
        if(mContentAdView != null)
        {
            mContentAdView.onActivityResume();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig newConfig)
    {
        if(mContentAdView != null)
        {
            mContentAdView.onQYPlayerConfigChanged(newConfig);
        }
    }

    @Override
    public void postEvent(int eventType, int contentType, Bundle data)
    {

    }

    @Override
    public void registerVRObserver()
    {

    }

    @Override
    public void release()
    {
        if(mContentAdView != null)
        {
            mContentAdView.release();
        }
    }

    @Override
    public void showOrHidenAdView(boolean isShow)
    {

    }

    @Override
    public void switchToPip(boolean pip)
    {
        if(mContentAdView != null)
        {
            mContentAdView.switchToPip(pip);
        }
    }

    @Override
    public void unregisterVRObserver()
    {

    }

    @Override
    public void updateAdModel(boolean pingbackType, CupidAD<CupidAdLinkCreative> linkCreative)
    {
        if(mContentAdView != null)
        {
            // The view takes the creative first and the pingback flag second, the reverse of this
            // method's parameter order.
            mContentAdView.updateAdModel(linkCreative, pingbackType);
        }
    }
}
