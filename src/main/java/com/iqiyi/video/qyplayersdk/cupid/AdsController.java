/*
 * Connects a player to the Cupid ad SDK for each playback id (vvId). Setting a current or next
 * vvId registers ad-slot delegates with Cupid, and a stop or a successful preload deregisters them
 * and shuts that episode down. Inner observers subscribe to activity lifecycle, player state and
 * business events and pass them on to an AdPresenter, which also receives most public calls;
 * listener setters, request results and data-source events go to an AdListenerManager instead.
 * Cupid's slot callbacks reach the presenter through a weakly held CupidCallback that the lazily
 * built JSON and object delegates share. Either the deprecated full constructor, or the context
 * constructor followed by init, must run before events arrive, and release undoes the
 * subscriptions.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.AdListenerHolder;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BaseBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerHolder;
import com.iqiyi.video.qyplayersdk.player.PlayerStateVisitor;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdJsonDelegate;
import com.norvabex.cupid.IAdObjectAppDelegate;
import com.norvabex.cupid.constant.SlotType;
import com.norvabex.cupid.constant.VVEvent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerGlobalStatus;

import hc.AdListenerManager;
import ic.AdPresenter;
import player.cupid.CupidAdTool;
import player.cupid.TraceHelper;
import app.log4.PlayerLog;
import app.screen.ScreenUtils2;
import org.velreren.basecard.common.utils.StringUtils2;

/**
 * Every presenter-backed method checks mQYAdPresenter for null first. The presenter is null before
 * init and after release, so in those windows such calls do nothing or return false or null.
 */
public class AdsController implements IQYAd {
    /**
     * Also returned as the name of the lifecycle and business-event observers.
     */
    private static final String TAG = "{AdsController}";

    /**
     * The vvId the ad layer serves now. onMovieStart reports the VV start for it and
     * getCurrentVvId returns it. It changes in updateCurrentVvId, or when onPreloadSuccessed
     * promotes the next id.
     */
    private int mCurrentCupidVvId;
    /**
     * The vvId registered ahead of playback by updateNextVvId. The value 0 means none; onStopped
     * checks for 0 before cleaning it up, and onPreloadSuccessed resets it to 0 after promoting
     * it.
     */
    private int mNextCupidVvId;
    /**
     * Set only when updateCurrentVvId arrives while another id is still active, so onStopped can
     * release the older id while the newer one keeps playing.
     */
    private int mPreCupidVvId;
    /**
     * Only stored and returned through setCupidPlayData and getCupidPlayData.
     */
    private CupidPlayData mCupidPlayData;
    private QYAdFacade mQyAdFacade;
    private Context mContext;
    /**
     * The player session borrowed from adInvoker. It is null when adInvoker is null or after
     * release, and then all posted registration and deregistration is skipped.
     */
    private ScheduledAsyncTask mScheduledAsyncTask;
    private AdPresenter mQYAdPresenter;
    /**
     * Weak relay to the presenter. It is captured by both Cupid delegates when they are first
     * built.
     */
    private CupidCallback mCupidDelegateListener;
    /**
     * Read through checkRegister against its add and remove policies to pick the slots
     * registerCupidJsonDelegate registers. onQYPlayerConfigChanged replaces it.
     */
    private QYPlayerADConfig mConfig = QYPlayerADConfig.getDefault();
    private PlayerControl mIAdInvoker;
    private ActivityLifecycleObservable mActivityLifecycleObservable;
    private ActivityLifecycleObserver mActivityLifecycleObserver;
    private PlayerStateListenerHolder mPlayStateObservable;
    private AdListenerHolder mPlayBusinessEventObservable;
    /**
     * Built lazily on the first registration and reused for every vvId. Deregistration passes this
     * same instance to Cupid.
     */
    private IAdJsonDelegate mAdJsonDelegate;
    /**
     * Same lifetime as mAdJsonDelegate, but used for the pre-, brief-, mid- and post-roll slots.
     */
    private IAdObjectAppDelegate mAdObjectAppDelegate;
    /**
     * Number of vvIds started by updateCurrentVvId and not yet stopped. updateCurrentVvId
     * increments it and onStopped decrements it. Its value decides whether a stop releases the
     * previous id or the current one.
     */
    private AtomicInteger mActive = new AtomicInteger();
    private AdListenerManager mAdListenerManager;

    /**
     * mQYAdPresenter is still null at this point, so the facade starts without a presenter. init
     * must follow; it creates the presenter and hands it to this facade through setQYAdPresenter.
     */
    public AdsController(Context context) {
        mAdListenerManager = new AdListenerManager();
        mQyAdFacade = new QYAdFacade(context, this, mQYAdPresenter, mAdListenerManager);
    }

    /**
     * Does in one step the same wiring as the context constructor plus init. The three observables
     * are dereferenced without checks and must be non-null. A null adInvoker only leaves the
     * session unset.
     */
    @Deprecated
    public AdsController(Context context, ViewGroup adViewDelegate, PlayerControl adInvoker,
            PlayerStateListenerHolder playerStateObservable,
            ActivityLifecycleObservable activityLifecycleObservable,
            AdListenerHolder adPlayerListener, QYPlayerADConfig config) {
        // Keeps the application context rather than the caller's, so this field does not hold on
        // to an Activity.
        mContext = context.getApplicationContext();
        this.mIAdInvoker = adInvoker;
        if (adInvoker != null) {
            // Registers this controller with the invoker and borrows the invoker's session for
            // posting Cupid work.
            adInvoker.setAd(this);
            mScheduledAsyncTask = adInvoker.getSession();
        }
        mActivityLifecycleObservable = activityLifecycleObservable;
        mActivityLifecycleObserver = new AdActivityLifecycleObserver();
        // Observers are created before subscribing, because addObserver receives the instance
        // itself.
        mActivityLifecycleObservable.addObserver(mActivityLifecycleObserver);
        mPlayStateObservable = playerStateObservable;
        mPlayStateObservable.addStateListener(mPlayStateObserver);
        mPlayBusinessEventObservable = adPlayerListener;
        mPlayBusinessEventObservable.addAdListener(mPlayerBusinessEventObserver);
        mAdListenerManager = new AdListenerManager();
        // The presenter and the facade both receive the same AdListenerManager instance that this
        // controller uses.
        mQYAdPresenter = new AdPresenter(mContext, adViewDelegate, config, adInvoker, this,
                mAdListenerManager);
        mCupidDelegateListener = new WeakCupidDelegateListener(mQYAdPresenter);
        mQyAdFacade = new QYAdFacade(context, this, mQYAdPresenter, mAdListenerManager);
    }

    /**
     * Each call adds the observers again and builds a new presenter and a new weak relay. The
     * listener manager created in the constructor is reused.
     */
    @Override
    public void init(Context context, ViewGroup adViewDelegate, PlayerControl adInvoker,
            PlayerStateListenerHolder playerStateObservable,
            ActivityLifecycleObservable activityLifecycleObservable,
            AdListenerHolder adPlayerListener, QYPlayerADConfig config) {
        mContext = context.getApplicationContext();
        this.mIAdInvoker = adInvoker;
        if (adInvoker != null) {
            adInvoker.setAd(this);
            mScheduledAsyncTask = adInvoker.getSession();
        }
        mActivityLifecycleObserver = new AdActivityLifecycleObserver();
        mActivityLifecycleObservable = activityLifecycleObservable;
        mActivityLifecycleObservable.addObserver(mActivityLifecycleObserver);
        mPlayStateObservable = playerStateObservable;
        mPlayStateObservable.addStateListener(mPlayStateObserver);
        mPlayBusinessEventObservable = adPlayerListener;
        mPlayBusinessEventObservable.addAdListener(mPlayerBusinessEventObserver);
        mQYAdPresenter = new AdPresenter(mContext, adViewDelegate, config, adInvoker, this,
                mAdListenerManager);
        mCupidDelegateListener = new WeakCupidDelegateListener(mQYAdPresenter);
        // A facade that already exists is repointed at the new presenter instead of being rebuilt,
        // so references handed out by getQyAdFacade stay valid.
        if (mQyAdFacade == null) {
            mQyAdFacade = new QYAdFacade(context, this, mQYAdPresenter, mAdListenerManager);
        } else {
            mQyAdFacade.setQYAdPresenter(mQYAdPresenter);
        }
    }

    /**
     * Accepts only lifecycle states 4 and 3, and passes resume and pause to the presenter when one
     * exists.
     */
    private class AdActivityLifecycleObserver extends BaseActivityLifecycleObserver {
        @Override
        public boolean isLifecycleAllowed(int state) {
            return state == 4 || state == 3;
        }

        @Override
        protected String getName() {
            return TAG;
        }

        @Override
        public void onActivityResume() {
            super.onActivityResume();
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; AdActivityLifecycleObserver# onActivityResume() ");

            if (mQYAdPresenter != null) {
                mQYAdPresenter.onActivityResume();
            }
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; AdActivityLifecycleObserver# onActivityPause() ");
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onActivityPause();
            }

        }
    }

    /**
     * 播放器状态监听，将播放、暂停、停止和预加载成功通知广告层</br>
     */
    private PlayerStateVisitor mPlayStateObserver = new BasePlayStateObserver() {
        // Limits this observer to playing, paused, stopped and preload-success states. These match
        // the four handlers below.
        @Override
        public boolean isStateAllowed(BaseState state) {
            return state.isOnPlaying() || state.isOnPaused() || state.isOnStopped()
                    || state.isOnPreloadSuccess();
        }

        @Override
        public void visitPlaying(Playing playing) {
            super.visitPlaying(playing);
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; mPlayStateObserver# onPlaying() ");
            // Playing and paused go straight to the presenter; they do not change any vvId state
            // here.
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onPlaying();
            }
        }

        @Override
        public void visitPause(Pause pause) {
            super.visitPause(pause);
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; mPlayStateObserver# onPaused() ");
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onPause();
            }
        }

        @Override
        public void visitStopped(Stopped stopped) {
            super.visitStopped(stopped);
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; mPlayStateObserver# onStop() ");
            // Stop handling is in the outer class because it reads and changes the vvId fields and
            // the counter.
            AdsController.this.onStopped();
        }

        @Override
        public void onPreloadSuccess() {
            super.onPreloadSuccess();
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; mPlayStateObserver# onPreloadSuccess() ");
            // Preload success promotes the next vvId, so it is also handled by the outer class.
            AdsController.this.onPreloadSuccessed();
        }

        @Override
        public String getTag() {
            return "STATE_OBSERVER_AD";
        }
    };

    /**
     * 播放业务事件监听，影片开始时通知 Cupid VV 事件</br>
     */
    private BusinessEventObserver mPlayerBusinessEventObserver = new BaseBusinessEventObserver() {
        // Reports the movie start to Cupid and passes movie start and seek completion to the
        // presenter.
        @Override
        protected String getName() {
            return TAG;
        }

        @Override
        public boolean isEventAllowed(int event) {
            // Only business events 1 and 2 are accepted; onMovieStart and onSeekComplete are the
            // two handlers overridden here.
            return event == 1 || event == 2;
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            VVEvent event = VVEvent.VV_EVENT_START;
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; mPlayerBusinessEventObserver# onMovieStart(), doPlayMovie Cupid VVID ",
                    mCurrentCupidVvId,
                    "; VVEvent.VV_EVENT_START.value(): ",
                    event.value());
            // Cupid is told about the start of mCurrentCupidVvId before the presenter reacts.
            // updateCurrentVvId must therefore have set the id before playback starts, or a stale
            // id is reported.
            Cupid.onVVEvent(mCurrentCupidVvId, event.value());
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onMovieStart();
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; mPlayerBusinessEventObserver# onSeekComplete(), doPlayMovie Cupid VVID ",
                    mCurrentCupidVvId,
                    "; VVEvent.VV_EVENT_START.value(): ",
                    VVEvent.VV_EVENT_START.value());
            // Seek completion only goes to the presenter; the log prints the start-event value,
            // but no VV event is sent to Cupid here.
            if (mQYAdPresenter != null) {
                mQYAdPresenter.handleSeek();
            }
        }
    };

    /**
     * Swaps the preloaded id in as current. Example: current 10, next 20. Removal of the delegates
     * for 10 is queued, episode 10 is shut down, current becomes 20, the presenter is stopped and
     * pointed at 20, and next returns to 0. mActive and mPreCupidVvId are not changed.
     */
    private void onPreloadSuccessed() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onPreloadSuccesses() ");
        // Both calls take the old id before the assignment below overwrites it. The posted
        // runnable captures the value, so the later change does not affect it.
        deregisterJsonDelegate(mCurrentCupidVvId);
        shutDownCupidEpisode(mCurrentCupidVvId);
        mCurrentCupidVvId = mNextCupidVvId;
        if (mQYAdPresenter != null) {
            // The presenter is stopped before it receives the new id for pause-ad requests.
            mQYAdPresenter.onStop();
            mQYAdPresenter.setPauseRequestId(mCurrentCupidVvId);
        }
        // Clearing to 0 keeps a later onStopped from shutting down the promoted id a second time
        // as a next id.
        mNextCupidVvId = 0;
    }

    /**
     * 播放器停止时调用
     */
    private void onStopped() {
        // Holds whichever id this stop releases, so one shutdown call serves both branches.
        int deregisterVvId;

        // Example: updateCurrentVvId(10) then updateCurrentVvId(11) leaves the count at 2 and the
        // previous id at 10. The first stop takes the count to 1 and releases 10. A second stop
        // takes it to 0 and releases 11.
        if (mActive.decrementAndGet() == 0) {
            //there's no previous vvid
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; unregister current cupid vvId.");
            deregisterJsonDelegate(mCurrentCupidVvId);
            deregisterVvId = mCurrentCupidVvId;
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; unregister previous cupid vvId. vvId =",
                    String.valueOf(mPreCupidVvId));
            // A newer current id is still active in this branch, so only the older one loses its
            // delegates.
            deregisterJsonDelegate(mPreCupidVvId);
            deregisterVvId = mPreCupidVvId;
        }

        // Deregistration above was only posted to the session, while this shutdown call to Cupid
        // runs right away.
        shutDownCupidEpisode(deregisterVvId);
        // 0 means no next vvId was registered, so there is nothing preloaded to release.
        if (mNextCupidVvId != 0) {
            deregisterJsonDelegate(mNextCupidVvId);
            shutDownCupidEpisode(mNextCupidVvId);
        }
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onStop();
        }
    }

    /**
     * Registers delegates for vvId in two passes. Pre-roll, brief-roll, viewpoint and page are
     * registered at once on the calling thread, each only when its value is in the add policy and
     * not in the remove policy. The remaining slots are registered in one task posted to the
     * session, and that whole pass is skipped without a session.
     */
    private void registerCupidJsonDelegate(final int vvId) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; registerCupidJsonDelegate vvId: ",
                vvId);
        // Every registration reports status 2 to CupidAdTool on a phone and 1 otherwise.
        CupidAdTool.setCupidSdkStatus2(
                ScreenUtils2.isPhone(PlayerGlobalStatus.playerGlobalContext) ? 2 : 1);
        // Built only on the first registration, so all later vvIds share these delegates and the
        // relay they captured.
        if (mAdObjectAppDelegate == null) {
            mAdObjectAppDelegate = new CupidAppDelegate(mCupidDelegateListener);
        }
        if (mAdJsonDelegate == null) {
            mAdJsonDelegate = new CupidJsonDelegate(mCupidDelegateListener);
        }
        // 各广告位按配置的添加/移除策略注册
        if (mConfig.checkRegister(2, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(2, mConfig
                .getRemoveAdPolicy())) {
            Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_PRE_ROLL.value(),
                    mAdObjectAppDelegate);
        }
        if (mConfig.checkRegister(32768, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(32768, mConfig
                .getRemoveAdPolicy())) {
            Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_BRIEF_ROLL.value(),
                    mAdObjectAppDelegate);
        }
        if (mConfig.checkRegister(256, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(256, mConfig
                .getRemoveAdPolicy())) {
            Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_VIEWPOINT.value(),
                    mAdJsonDelegate);
        }

        if (mConfig.checkRegister(1, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(1, mConfig
                .getRemoveAdPolicy())) {
            Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_PAGE.value(), mAdJsonDelegate);
        }

        if (mScheduledAsyncTask != null) {
            // Runs on the session, so these slots are registered after the calling thread returns,
            // in the order tasks were posted.
            mScheduledAsyncTask.post(new Runnable() {
                @Override
                public void run() {
                    // The trace section covers the whole posted pass, so it shows as a single
                    // block.
                    TraceHelper.beginSection("{AdsController}.registerCupidJsonDelegate");
                    // Mid- and post-roll share one check on value 2, the same value that gates the
                    // pre-roll slot above.
                    if (mConfig.checkRegister(2,
                            mConfig.getAddAdPolicy())
                            && !mConfig.checkRegister(2,
                            mConfig.getRemoveAdPolicy())) {
                        Cupid.registerObjectAppDelegate(vvId,
                                SlotType.SLOT_TYPE_MID_ROLL.value(), mAdObjectAppDelegate);
                        Cupid.registerObjectAppDelegate(vvId,
                                SlotType.SLOT_TYPE_POST_ROLL.value(), mAdObjectAppDelegate);
                    }
                    // From here on the checks read only the add policy; the remove policy is not
                    // consulted.
                    if (mConfig.checkRegister(16,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_CORNER.value(),
                                mAdJsonDelegate);
                    }
                    // Mark, toolbar and overlay are registered for every vvId with no policy
                    // check.
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_MARK.value(),
                            mAdJsonDelegate);
                    if (mConfig.checkRegister(64,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_PAUSE.value(),
                                mAdJsonDelegate);
                    }
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_TOOLBAR.value(),
                            mAdJsonDelegate);
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_OVERLAY.value(),
                            mAdJsonDelegate);
                    // Either value 1024 or value 2048 in the add policy enables both the common
                    // overlay and its inner slot together.
                    if (mConfig.checkRegister(1024,
                            mConfig.getAddAdPolicy())
                            || mConfig.checkRegister(2048,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_COMMON_OVERLAY.value(), mAdJsonDelegate);
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_COMMON_OVERLAY_INNER.value(), mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(4096,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_CACHE_BANNER.value(),
                                mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(16384,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_WHOLE_CORNER.value(),
                                mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(8192,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_BARRAGE.value(),
                                mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(65536,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_AD_CONTENT.value(),
                                mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(131072,
                            mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId,
                                SlotType.SLOT_TYPE_TAIL_ROLL.value(),
                                mAdJsonDelegate);
                    }
                    TraceHelper.endSection();
                }
            });
        }
    }

    /**
     * Like the view calls below, this only passes its arguments to the presenter and does nothing
     * before init or after release.
     */
    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, "; addEmbeddedView() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.addEmbeddedView(view, layoutParams);
        }

    }

    @Override
    public void clearEmbeddedView() {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, "; clearEmbeddedView() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.clearEmbeddedView();
        }
    }

    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; isMultiProportionVideo() isMultiProportionVideo: ",
                isMultiProportionVideo);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setMultiProportionVideo(isMultiProportionVideo);
        }
    }

    @Override
    public void addCustomView(int position, View v, RelativeLayout.LayoutParams layoutParams) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, "; addCustomView() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.addCustomView(position, v, layoutParams);
        }
    }

    @Override
    public void setVideoResourceMode(int mode) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setVideoResourceMode() videoResourceMode: ",
                mode);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setVideoResourceMode(mode);
        }
    }

    @Override
    public void updateAdParentContainer(ViewGroup parentContainer) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; updateAdParentContainer() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updateAdParentContainer(parentContainer);
        }
    }

    /**
     * Returns the presenter's answer, or false when there is no presenter to handle the event.
     */
    @Override
    public boolean adUIEvent(int type, PlayerCupidAdParams params) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, "; adUIEvent() type: ", type, " params: ",
                StringUtils2.toStr(params, ""));
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.adUIEvent(type, params);
        }
        return false;
    }

    @Override
    public boolean adUIEventWithMapParams(int type, Map<String, Object> params) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; adUIEventWithMapParams() type: ",
                type,
                "; params: ",
                StringUtils2.toStr(params, ""));
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.adUIEventWithMapParams(type, params);
        }
        return false;
    }

    @Override
    public void changeVideoSize(boolean isFullMode, int videoWidth, int videoHeight) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onScreenSizeChanged(isFullMode, videoWidth, videoHeight);
        }
    }

    @Override
    public void changeToVrMode(boolean isVrMode) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setVrObserverEnabled(isVrMode);
        }
    }

    /**
     * Reports false when no presenter exists, so callers treat the click as not handled.
     */
    @Override
    public boolean onAdClicked(PlayerCupidAdParams params) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onAdClicked() params: ",
                StringUtils2.toStr(params, ""));
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.onAdClicked(params);
        }
        return false;
    }

    /**
     * Replaces the config used for local slot checks. A null argument is replaced with a freshly
     * built default, while the presenter still receives the argument exactly as passed.
     */
    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onQYPlayerConfigChanged() adConfig: ",
                StringUtils2.toStr(adConfig, ""));
        if (adConfig == null) {
            mConfig = new QYPlayerADConfig.Builder().build();
        } else {
            mConfig = adConfig;
        }
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onQYPlayerConfigChanged(adConfig);
        }
    }

    /**
     * The facade exists from either constructor, so this returns non-null until release.
     */
    @Override
    public QYAdFacade getQyAdFacade() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, "; getQyAdFacade() ");
        return mQyAdFacade;
    }

    /**
     * Returns null when no presenter exists; callers must handle that.
     */
    @Override
    public SparseArray<View> getOverlayHotAreas() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getHotAreas();
        }
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; getCustomAdContainer() ");
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getAdContainer();
        }
        return null;
    }

    /**
     * Answered by the listener manager, which the context constructor already creates, so it works
     * before init.
     */
    @Override
    public boolean isNeedRequestPauseAds() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; isNeedRequestPauseAds() ");
        if (mAdListenerManager != null) {
            return mAdListenerManager.isNeedRequestPauseAds();
        }
        return false;
    }

    @Override
    public void notifyAdViewInvisible() {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; notifyAdViewInvisible() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.notifyPauseAdInvisible();
        }
    }

    @Override
    public void notifyAdViewVisible() {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; notifyAdViewVisible() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.notifyPauseAdVisible();
        }
    }

    @Override
    public void showOrHideAdView(int adViewType, boolean isShow) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; showOrHideAdView() type: ",
                adViewType,
                "; show: ",
                isShow);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.showOrHideAdView(adViewType, isShow);
        }
    }

    /**
     * The event goes to the presenter first and then to the listener manager; either one is
     * skipped when null.
     */
    @Override
    public void onAdCallBack(int eventCode, String adItem) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onAdCallBack() adCallBackType: ",
                eventCode,
                "; adData: ",
                adItem);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onAdsCallBack(eventCode, adItem);
        }
        if (mAdListenerManager != null) {
            mAdListenerManager.onAdCallBack(eventCode, adItem);
        }
    }

    /**
     * Request results go only to the listener manager, never to the presenter.
     */
    @Override
    public void onAdReqBack(int reqCode, String adItem) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onAdReqBack() templateType: ",
                reqCode,
                "; data: ",
                adItem);
        if (mAdListenerManager != null) {
            mAdListenerManager.onAdReqBack(reqCode, adItem);
        }
    }

    @Override
    public void onBusinessAdCallBack(int adCallBackType, final CupidAD cupidAD) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onBusinessAdCallBack() adCallBackType: ",
                adCallBackType,
                "; cupidAD: ",
                StringUtils2.toStr(cupidAD, ""));
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onBusinessAdCallBack(adCallBackType, cupidAD);
        }
    }

    @Override
    public void onNotifyConcurrentTip(boolean isMultiTipLimited, String tip) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onNotifyConcurrentTip(isMultiTipLimited, tip);
        }
    }

    /**
     * Data-source readiness goes only to the listener manager.
     */
    @Override
    public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onAdDataSourceReady() dataSource: ",
                StringUtils2.toStr(qyAdDataSource, ""));
        if (mAdListenerManager != null) {
            mAdListenerManager.onAdDataSourceReady(qyAdDataSource);
        }
    }

    @Override
    public void updateViewPointAdLocation(int bottomMargin) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; updateViewPointAdLocation() marginBottom: ",
                bottomMargin);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updateViewLocation(bottomMargin);
        }
    }

    @Override
    public void onUserAuthCookieChanged() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, "; onUserAuthCookieChanged() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onMemberStatusChanged();
        }
    }

    @Override
    public void postEvent(int action, int type, Bundle bundle) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; postEvent() action: ",
                action,
                "; type: ",
                type,
                " bundle: ",
                StringUtils2.toStr(bundle, ""));
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onPlayerEvent(action, type, bundle);
        }
    }

    /**
     * The invoker's return value decides whether the presenter is muted as well. A false return,
     * or no invoker at all, leaves the presenter untouched.
     */
    @Override
    public void setAdMute(boolean isVolumeOff, boolean isFromUser) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setAdMute() isMute: ",
                isVolumeOff,
                "; isFromUser: ",
                isFromUser);
        boolean isIgnoreIfSinglePlayerMode = false;
        if (mIAdInvoker != null) {
            isIgnoreIfSinglePlayerMode =
                    mIAdInvoker.setAdMute(isVolumeOff, isFromUser);
        }
        if (mQYAdPresenter != null && isIgnoreIfSinglePlayerMode) {
            mQYAdPresenter.setAdMute(isVolumeOff, isFromUser);
        }
    }

    @Override
    public Activity getActivity() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; getActivity() ");
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getActivity();
        }
        return null;
    }

    @Override
    public void switchToPip(boolean isPip, int pipWidth, int pipHeight) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, "; switchToPip() isPip: ",
                isPip, "; width: ", pipWidth, "; height: ", pipHeight);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.switchToPipWithSize(isPip, pipWidth, pipHeight);
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; switchToPip() isPip: ",
                isPip);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.switchToPip(isPip);
        }
    }

    /**
     * Makes vvId current and registers its delegates. getAndIncrement returns the old count: 0
     * means nothing was active, so no previous id is kept. Any other value moves the old current
     * id to mPreCupidVvId for onStopped to release. Example: count 1, current 10, call with 11
     * gives count 2, previous 10, current 11.
     */
    @Override
    public void updateCurrentVvId(int vvId) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; updateCurrentVvId() vvId: ",
                vvId);

        if (mActive.getAndIncrement() == 0) {
            //there's no active vvid
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, "; update current cupid " +
                    "vvId. current doesn't has active vvId.");
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, "; update current cupid " +
                    "vvId. but current has active vvId.");
            mPreCupidVvId = mCurrentCupidVvId;
        }
        
        mCurrentCupidVvId = vvId;
        // Registration comes after the fields change, but only its first pass runs now; the rest
        // waits on the session.
        registerCupidJsonDelegate(vvId);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setPauseRequestId(vvId);
        }
    }

    /**
     * Registers delegates for the upcoming vvId ahead of playback without changing mActive.
     * onPreloadSuccessed later promotes it, or onStopped releases it.
     */
    @Override
    public void updateNextVvId(int vvId) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; updateNextVvId() vvId: ",
                vvId);
        mNextCupidVvId = vvId;
        registerCupidJsonDelegate(vvId);
    }

    @Override
    public void updateTopMarginPercentage(float videoTopToScreenTopPercentage) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; updateTopMarginPercentage() distance: ",
                videoTopToScreenTopPercentage);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setTopMarginPercentage(videoTopToScreenTopPercentage);
        }
    }

    @Override
    public void onSurfaceChanged(int screenWidth, int screenHeight) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onSurfaceChanged(screenWidth, screenHeight);
        }
    }

    /**
     * Returns the invoker's current status, or 0 when no invoker is set.
     */
    @Override
    public int getAdCountDown() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; getAdCountDown() ");
        if (mIAdInvoker != null) {
            return mIAdInvoker.getCurrentStatus();
        }
        return 0;
    }

    @Override
    public CupidPlayData getCupidPlayData() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; getCupidPlayData() mCupidPlayData: ",
                StringUtils2.toStr(mCupidPlayData, ""));
        return mCupidPlayData;
    }

    /**
     * The log prints the value held before this assignment, not the new one.
     */
    @Override
    public void setCupidPlayData(CupidPlayData cupidPlayData) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setCupidPlayData() mCupidPlayData: ",
                StringUtils2.toStr(mCupidPlayData, ""));
        mCupidPlayData = cupidPlayData;
    }

    /**
     * Every listener setter below passes the listener and the deduplicate flag unchanged to the
     * listener manager.
     */
    @Override
    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean deduplicate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setAdCommonParameterFetcher() isNewApi: ",
                deduplicate);
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdCommonParameterFetcher(fetcher, deduplicate);
        }
    }

    @Override
    public void setAdClickedListener(final IAdClickedListener listener, boolean deduplicate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setAdClickedListener() isNewApi: ",
                deduplicate);
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdClickedListener(listener, deduplicate);
        }
    }

    @Override
    public void setAdBusinessListener(final IAdBusinessListener listener, boolean deduplicate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setAdBusinessListener() isNewApi: ",
                deduplicate);
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdBusinessListener(listener, deduplicate);
        }
    }

    @Override
    public void setAdPortraitVideoListener(
            IAdPortraitVideoListener listener, boolean deduplicate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setAdPortraitVideoListener() isNewApi: ",
                deduplicate);
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdPortraitVideoListener(listener, deduplicate);
        }
    }

    @Override
    public void setInteractAdListener(final IInteractADListener listener, boolean deduplicate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setInteractAdListener() isNewApi: ",
                deduplicate);
        if (mAdListenerManager != null) {
            mAdListenerManager.setInteractAdListener(listener, deduplicate);
        }
    }

    @Override
    public void setAdDefaultListener(final AdDefaultListener listener, boolean deduplicate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; setAdDefaultListener() isNewApi: ",
                deduplicate);
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdDefaultListener(listener, deduplicate);
        }
    }

    /**
     * Asks the listener manager about listener kind 4. The deprecated hasValid methods below
     * differ only in this number and return false without a manager.
     */
    @Override
    @Deprecated
    public boolean hasValidAdCommonParameterFetcher() {
        return mAdListenerManager != null
                && mAdListenerManager.hasValidListener(4);
    }

    @Override
    @Deprecated
    public boolean hasValidAdClickedListener() {
        return mAdListenerManager != null
                && mAdListenerManager.hasValidListener(3);
    }

    @Override
    @Deprecated
    public boolean hasValidAdBusinessListener() {
        return mAdListenerManager != null
                && mAdListenerManager.hasValidListener(2);
    }

    @Override
    @Deprecated
    public boolean hasValidInteractAdListener() {
        return mAdListenerManager != null
                && mAdListenerManager.hasValidListener(5);
    }

    @Override
    @Deprecated
    public boolean hasValidAdPortraitVideoListener() {
        return mAdListenerManager != null && mAdListenerManager
                .hasValidListener(6);
    }

    @Override
    public int getCurrentVvId() {
        return mCurrentCupidVvId;
    }

    /**
     * SEI data goes to the facade, which exists from construction, rather than to the presenter.
     */
    @Override
    public void onSeiEventCome(int type, byte[] data, int length, String event) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; onSeiEventCome userDataType:", type, "; data:", data, "; dataSize:", length,
                "; desc:", event);
        if (mQyAdFacade != null) {
            mQyAdFacade.onSeiEventCome(type, data, length, event);
        }
    }

    /**
     * Ends the Cupid episode for deleteVvId immediately and leaves delegates alone. onStopped and
     * onPreloadSuccessed pair it with deregisterJsonDelegate for that reason.
     */
    public void shutDownCupidEpisode(int deleteVvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG,
                "; shutDownCupidEpisode() vvid: ",
                StringUtils2.toStr(deleteVvId, ""));
        Cupid.shutDownCupidEpisode(deleteVvId);
    }

    /**
     * Tears down in order. The current id's delegates are removed synchronously, the presenter and
     * facade are released, the session is cancelled and shut down, and every observer is
     * unsubscribed. Fields are nulled, so the null checks elsewhere turn later calls into no-ops.
     */
    @Override
    public void release() {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, "; release() ");
        // Run here rather than posted: the session's queued tasks are cleared below.
        newDeregisterTask(mCurrentCupidVvId).run();
        if (mQYAdPresenter != null) {
            mQYAdPresenter.release();
            mQYAdPresenter = null;
        }
        if (mQyAdFacade != null) {
            mQyAdFacade.release();
            mQyAdFacade = null;
        }
        if (mScheduledAsyncTask != null) {
            // cancelAll drops tasks still queued before shutdown stops the session.
            mScheduledAsyncTask.cancelAll();
            mScheduledAsyncTask.shutdown();
            mScheduledAsyncTask = null;
        }
        // Each observable is checked before removal because the context constructor alone never
        // sets them.
        if (mActivityLifecycleObservable != null) {
            mActivityLifecycleObservable.removeObserver(mActivityLifecycleObserver);
            mActivityLifecycleObserver = null;
            mActivityLifecycleObservable = null;
        }
        if (mPlayStateObservable != null) {
            mPlayStateObservable.removeStateListener(mPlayStateObserver);
            mPlayStateObservable = null;
            mPlayStateObserver = null;
        }
        if (mPlayBusinessEventObservable != null) {
            mPlayBusinessEventObservable.removeAdListener(mPlayerBusinessEventObserver);
            mPlayBusinessEventObservable = null;
        }

        // With the invoker gone, setAdMute stops reaching the presenter and getAdCountDown returns
        // 0.
        mIAdInvoker = null;
        mCupidDelegateListener = null;
    }

    /**
     * Posts removal of every slot for vvId to the session. With no session it returns without
     * deregistering anything.
     */
    private void deregisterJsonDelegate(final int vvId) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                "; deregisterJsonDelegate vvId: ", vvId);
        if (mScheduledAsyncTask == null) {
            return;
        }
        mScheduledAsyncTask.post(newDeregisterTask(vvId));
    }

    /**
     * Builds the removal task as a separate method, so release can run it inline and
     * deregisterJsonDelegate can post it. Each delegate group is skipped when its delegate was
     * never built, because nothing was registered with it.
     */
    private Runnable newDeregisterTask(final int vvId) {
        return new Runnable() {
            @Override
            public void run() {
                TraceHelper.beginSection("{AdsController}.deregisterJsonDelegate");
                // Object delegates cover pre-, mid- and post-roll; the JSON block below covers the
                // other slots it lists.
                if (mAdObjectAppDelegate != null) {
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_PRE_ROLL.value(),
                            mAdObjectAppDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_MID_ROLL.value(),
                            mAdObjectAppDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_POST_ROLL.value(),
                            mAdObjectAppDelegate);
                }
                if (mAdJsonDelegate != null) {
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_PAGE.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_CORNER.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_MARK.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_PAUSE.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_TOOLBAR.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_VIEWPOINT.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_OVERLAY.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId,
                            SlotType.SLOT_TYPE_COMMON_OVERLAY_INNER.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_CACHE_BANNER.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_WHOLE_CORNER.value(),
                            mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_AD_CONTENT.value(),
                            mAdJsonDelegate);
                }
                TraceHelper.endSection();
            }
        };

    }

    /**
     * Holds the CupidAdHost through a WeakReference, so delegates kept by Cupid do not keep the
     * presenter reachable. Each callback is dropped silently once the referent has been collected.
     */
    private static class WeakCupidDelegateListener implements CupidCallback {
        private final WeakReference<CupidAdHost> listenerRef;

        public WeakCupidDelegateListener(CupidAdHost CupidAdHost) {
            this.listenerRef = new WeakReference<>(CupidAdHost);
        }

        @Override
        public void onAdReady2(int requestId) {
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; CupidDelegateListener# onAdReady() adId: ",
                    requestId);
            // The reference is read once into a local, so the null check and the call use the same
            // object.
            CupidAdHost delegate = listenerRef.get();
            if (delegate != null) {
                delegate.setAdVisibility(requestId);
            }
        }

        @Override
        public void onAdMayBeBlocked(int eventId) {
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; CupidDelegateListener# onAdMayBeBlocked() eventId: ",
                    eventId);
            CupidAdHost delegate = listenerRef.get();
            if (delegate != null) {
                delegate.onAdMayBeBlocked(eventId);
            }
        }

        /**
         * Slot JSON is passed through unchanged; parsing is left to the host.
         */
        @Override
        public void onSlotReady(String cupidJson) {
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG,
                    "; CupidDelegateListener# onSlotReady() data: ",
                    cupidJson);
            CupidAdHost delegate = listenerRef.get();
            if (delegate != null) {
                delegate.onSlotReady(cupidJson);
            }
        }
    }

}
