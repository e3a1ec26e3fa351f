/*
 * Runs the view-point ad panel in the player by inflating one GPhoneViewPointView into the
 * container and forwarding the player's ad callbacks to the views in mViewPointViews.
 * updateAdModel stores the map of view-point times to ads, hands it to each view and posts one
 * delayed runnable per future time on the ScheduledAsyncTask. A fired runnable shows the current
 * panel only if setAdStatManager supplied flags whose enabled state is false and the audio mode is
 * 0. Seeks cancel and rebuild these runnables from the current position, pause cancels them and
 * resume rebuilds them. showView reveals the container only in full screen.
 */
package com.iqiyi.video.adview.viewpoint;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerAdView;
import com.iqiyi.video.qyplayersdk.cupid.AdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import app.ad2.ViewPointAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.state.PlayerFlags;

import subject.AdSubject;

/**
 * 展示中间收集层
 */
public class ViewPointAdViewManager implements CupidPlayerAdView, AdSubject {
    private LinearLayout mAdContainer;
    private Context mContext;
    private PlayerControl mAdInvoker;
    private boolean mIsFullScreen;
    private List<ViewPointAdView> mViewPointViews;
    private ViewPointAdView mLeftViewPointAdView;
    /**
     * Pending runnables keyed by view-point time in whole seconds, kept so they can be cancelled
     * on seek, pause and release.
     */
    private HashMap<Integer, Runnable> mViewPointRunnable = new HashMap<>();
    private HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> mViewPointMap;
    /**
     * Read by each fired runnable; while it is null, no scheduled runnable shows anything.
     */
    private PlayerFlags mAdStatManager;
    private ScheduledAsyncTask mScheduledAsyncTask;


    public ViewPointAdViewManager(Context context, View rootView, PlayerControl invoker
            , ScheduledAsyncTask schedult, CupidAdHost videoViewHost) {
        mContext = context;
        mAdInvoker = invoker;
        mScheduledAsyncTask = schedult;
        mViewPointViews = new ArrayList<>();

        mAdContainer = (LinearLayout) rootView.findViewById(R.id.player_module_view_point_container);
        initOrientateCreativeView(videoViewHost);
    }

    /**
     * Replaces whatever the container held with the inflated layout stretched to fill it, and
     * reads the initial full-screen state so showView works before the first changeVideoSize. The
     * created view is given this manager as its subject and is the only entry in mViewPointViews.
     */
    private void initOrientateCreativeView(CupidAdHost videoViewHost) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_view_point, null);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.weight = 1;
        mIsFullScreen = ScreenUtils2.isFullScreen(mContext);
        mAdContainer.removeAllViews();
        mAdContainer.addView(view, contentLayoutParams);
        mLeftViewPointAdView = new GPhoneViewPointView(mContext, view, mAdInvoker, mScheduledAsyncTask, videoViewHost);
        mLeftViewPointAdView.setVRSubject(this);
        mViewPointViews.add(mLeftViewPointAdView);
    }

    private void scheduleViewPointAdCountTime(Runnable runnable, long delayInMs) {
        mScheduledAsyncTask.postDelayed(runnable, delayInMs);
    }

    /**
     * Does nothing until mViewPointMap is set through updateAdModel. Keys are in the same milliseconds as
     * the play position. For example, key 65000 at position 60000 gives a delay of 5000 + 1000 ms,
     * and the runnable is stored under 65. Points at or before the position are skipped.
     */
    private void setSchedule() {
        if (mViewPointMap == null) {
            return;
        }
        long currentposition = mAdInvoker.getCurrentPosition();
        for (final Map.Entry<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> entry : mViewPointMap.entrySet()) {
            long delay = entry.getKey() - currentposition;
            if (delay > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked when the runnable fires, not when it is scheduled,
                        // so a later change of flags or audio mode still suppresses the panel.
                        if (mAdStatManager != null && !mAdStatManager.getEnabled() && mAdInvoker.getCurrentAudioMode() == 0) {
                            showView(ViewPointType.CURRENT_PANEL_VIEW_POINT);
                        }
                    }
                };

                // Scheduling a point that falls in the same second as a stored entry replaces that
                // entry.
                mViewPointRunnable.put(entry.getKey().intValue() / 1000, runnable);
                scheduleViewPointAdCountTime(runnable, delay + 1000);
            }
        }
    }

    /**
     * Cancels each stored runnable on the scheduler, working over a copy of the map, then empties
     * the map so the next setSchedule starts fresh.
     */
    public void cancelRunable() {
        if (!StringUtils2.isEmptyMap(mViewPointRunnable, 1)) {
            Map<Integer, Runnable> map = new HashMap<>();
            map.putAll(mViewPointRunnable);

            for (Map.Entry<Integer, Runnable> entry : map.entrySet()) {
                mScheduledAsyncTask.cancel(entry.getValue());
            }

            mViewPointRunnable.clear();
        }
    }

    @Override
    public void changeVideoSize(boolean isOrientationChanged, boolean isFullscreen, int width, int height) {
        // Leaving full screen hides the container at once, but entering it does not show it; that
        // waits for showView or the activity resuming.
        mIsFullScreen = isFullscreen;

        if (mAdContainer != null && !isFullscreen) {
            mAdContainer.setVisibility(View.GONE);
        }

        for (ViewPointAdView view : mViewPointViews) {
            view.changeVideoSize(isOrientationChanged, isFullscreen, width, height);
        }
    }

    @Override
    public void handleSeek() {
        // Drops runnables timed from the old position and rebuilds them from the new one, so
        // points now behind the play position no longer fire.
        cancelRunable();
        setSchedule();
    }

    @Override
    public void hideAdView() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }

        for (ViewPointAdView view : mViewPointViews) {
            view.hideAdViews();
        }
    }

    @Override
    public void notifyObservers(int event) {

    }

    @Override
    public void onActivityPause() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }

        // Pending runnables are cancelled so none fire while paused; onActivityResume reschedules
        // them from the position at that time.
        cancelRunable();
        for (ViewPointAdView view : mViewPointViews) {
            view.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mAdContainer != null) {
            // Resume makes the container visible whatever the screen mode.
            mAdContainer.setVisibility(View.VISIBLE);
        }

        setSchedule();
        for (ViewPointAdView view : mViewPointViews) {
            view.onActivityResume();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {

    }

    @Override
    public void postEvent(int eventTag, int vvId, Bundle bundle) {
        // The vvId is not passed on; each view gets only the event tag and bundle.
        for (ViewPointAdView view : mViewPointViews) {
            view.postEvent(eventTag, bundle);
        }
    }

    @Override
    public void registerVRObserver() {
    }

    @Override
    public void release() {
        // Pending runnables are cancelled before the views are hidden and released, so none can
        // fire onto a released view.
        cancelRunable();
        hideAdView();

        for (ViewPointAdView view : mViewPointViews) {
            view.release();
        }
    }

    @Override
    public void setAdStatManager(PlayerFlags statMgr) {
        mAdStatManager = statMgr;
    }

    @Override
    public void setPresenter(AdPresenter presenter) {

    }

    @Override
    public void showOrHidenAdView(boolean isShow) {
        // Unlike showView, this shows the views without checking full screen and without making
        // the container visible.
        for (ViewPointAdView view : mViewPointViews) {
            if (isShow) {
                view.showView(ViewPointType.CURRENT_PANEL_VIEW_POINT);
            } else {
                view.hideAdViews();
            }
        }
    }

    @Override
    public void showView(ViewPointType viewPointType) {
        // Outside full screen, or without a container, the call does nothing.
        if (mAdContainer != null && mIsFullScreen) {
            mAdContainer.setVisibility(View.VISIBLE);
            for (ViewPointAdView view : mViewPointViews) {
                view.showView(viewPointType);
            }
        }
    }

    @Override
    public void switchToPip(boolean isSwitchToPip) {
        for (ViewPointAdView view : mViewPointViews) {
            view.switchToPip(isSwitchToPip);
        }
    }

    @Override
    public void unregisterVRObserver() {

    }

    @Override
    public void updateAdModel(HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> model, int vvId) {
        // The model is stored first so that setSchedule, and later seeks and resumes, schedule
        // from it.
        mViewPointMap = model;
        setSchedule();

        for (ViewPointAdView view : mViewPointViews) {
            view.updateAdModel(mViewPointMap, vvId);
        }
    }

    @Override
    public void updateViewLocation(int currentViewLocationcy) {
        for (ViewPointAdView view : mViewPointViews) {
            view.updateViewLocation(currentViewLocationcy);
        }
    }
}
