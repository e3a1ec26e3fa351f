/*
 * Base frame layout for a vertical video player. Subclasses supply the playback through the
 * abstract getters and setters, while this class builds the shared view tree, a private worker
 * thread, and the preload and pay helpers. Construction inflates the base layout and starts the
 * worker thread that subclasses post to through workHandler. release tears down, in this order,
 * the preload registration, the queued work and the thread. stopRequest is the lighter reset
 * between plays, and requestPay and releasePay show and dismiss a pay layer bound to the hosting
 * Activity.
 */
package com.velreren.vertical.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.velreren.vertical.player.preload.ProgramPreloadHandler;
import com.velreren.vertical.player.preload.PreloadManager;
import com.velreren.vertical.player.preload.SVPreloadVideoData;

import debug.ExceptionUtils;

import java.util.ArrayList;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.model.BuyInfo;

import vertical.layer.LayerDispatcher;
import vertical.layer.LayerInteractListener;

import vplayer.ContainerProvider;
import vplayer.IVPlayer;
import app.resid.Layouts;
import player3.PlayerEventListener;
import player3.ViewIds;

public abstract class BaseVPlayer extends FrameLayout implements IVPlayer {

    protected Context context;
    /**
     * Posts to the worker thread's looper. It is set in init and nulled by release, so code that
     * can run after release must check it for null.
     */
    protected Handler workHandler = null;
    protected long startTime = -1;
    protected boolean isActive;
    private HandlerThread handlerThread = null;
    protected ViewGroup rootView;
    protected RelativeLayout infoLayout;
    protected TextView infoText;
    private ImageView coverImage = null;
    /**
     * Replaced on each requestPay call, so releasePay dismisses only the latest dispatcher.
     */
    private LayerDispatcher payController;

    /**
     * Id of the current play, as the player reports it when it prepares a movie; -1 between plays.
     * Business events carrying another play id are dropped.
     */
    protected long position = -1;

    /**
     * Whether the current play has been replayed from its start and stands ready.
     */
    protected boolean ready;

    /**
     * Handler of the main thread, for work that touches views.
     */
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Built in a field initializer, which runs after the FrameLayout constructor, so getContext()
     * already returns the context passed in. Its log callback discards every line.
     */
    protected ProgramPreloadHandler preloadClient = new ProgramPreloadHandler(getContext(), new ProgramPreloadHandler.LogListener() {

            @Override
            public void log(String result) {
            
        }
        });

    public BaseVPlayer(Context context) {
        super(context);
        init(context);
    }

    public BaseVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseVPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. It runs the app's lazy loader first if that still needs
     * loading. It then inflates the base layout with no parent and adds it, so findViewById on
     * this view reaches the info views; the info layout starts hidden.
     */
    private void init(Context context) {
        if(QYAppFacede.getInstance().getLazyLoder().needLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(Layouts.basePlayer, null);
        addView(rootView);
        infoLayout = (RelativeLayout) findViewById(ViewIds.infoLayout);
        infoText = (TextView) findViewById(ViewIds.infoText);
        infoLayout.setVisibility(GONE);
        // The thread is started before getLooper is called because its looper exists only once the
        // thread runs. Each player instance starts its own thread.
        handlerThread = new HandlerThread("video_controller");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public abstract long getDuration();

    public abstract long getCurrentTime();

    public abstract int getPlayDuration();

    public PlayerInfo getPlayerInfo() {
        return null;
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return null;
    }

    public abstract View getRenderView();

    public abstract PlayData getPlayData();

    public abstract void setVideoScaleType(int type);

    public abstract void setPreloadFeeds(ArrayList<SVPreloadVideoData> mSVPreloadVideoDataList);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setVPlayerListener(PlayerEventListener playerListener);

    public void setContainerProvider(ContainerProvider containerProvider) {
    }

    public abstract String getMovieJSON();

    public abstract void setPlayData(PlayData data);

    /**
     * Each call makes a fresh dispatcher for the Activity found by getActivity, which may be null,
     * and shows layer 117 with this view and the given listener.
     */
    protected void requestPay(LayerInteractListener autoPayRuleSet) {
        payController = new LayerDispatcher(getActivity(), "", null);
        payController.showLayer(117, null, this, true, autoPayRuleSet);
    }

    private void releasePreload() {
        PreloadManager.getInstance().unregister(preloadClient);
        preloadClient.cancelStatusTask();
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. A themed wrapper around an
     * Activity yields that Activity, while an application context unwraps to a base that is no
     * wrapper and gives null.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void showBuyInfo(BuyInfo info, String vipWaterMark, String autoSendBackURL, LayerInteractListener autoPayRuleSet) {
    }

    public void releasePay() {
        if (payController != null) {
            payController.dismiss();
        }
    }

    /**
     * Stops what the previous play asked for: its buy layers are hidden and a pending preload log
     * line is dropped. Called before each new play and once a video starts.
     */
    public void stopRequest() {
        releasePay();
        preloadClient.cancelStatusTask();
    }

    /**
     * Each step has its own try block, so a failure in one still lets the later ones run. The
     * queue is cleared before quitSafely, so no pending message is left for the thread to run.
     * Nulling the fields makes a second call repeat only the preload step.
     */
    public void release() {
        try {
            releasePreload();
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        if (workHandler != null) {
            try {
                workHandler.removeCallbacksAndMessages(null);
            } catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            workHandler = null;
        }
        if (handlerThread != null) {
            try {
                if (handlerThread.isAlive()) {
                    handlerThread.quitSafely();
                }
            } catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            handlerThread = null;
        }
    }

    public void onPlayData(PlayData data) {
    }
}
