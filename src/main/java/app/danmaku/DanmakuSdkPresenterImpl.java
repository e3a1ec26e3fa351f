/*
 * Drives a danmaku view for a player: it builds or reuses the view inside the given container,
 * applies display settings to a shared DanmakuContext, and forwards playback calls (show, start,
 * seek, pause, resume) to the view while a load controller fetches danmaku for the current
 * position. init must run before the other methods, since it sets the context, the view and the
 * controller that they dereference. Settings flow through applySettings into the context and end
 * in rebuildCache, and loading goes through syncController, which show, seekTo and resume call
 * with now set to true. release tears down the view and the context while holding a lock.
 */
package app.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renberia.sdk.libproxy.DanmakuContainerProxyView;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuGLSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuTextureView;
import com.velreren.danmaku.ui.widget.DanmakuView;

import constants.ViewIds;

import danmaku.engine.DanmakuHandler;
import danmaku.engine.DanmakuView2;

import danmaku.load.DanmakuFetchHandler;
import danmaku.load.DanmakuLoadController;
import danmaku.load.DanmakuLoadStrategy;
import danmaku.load.PreloadDanmakuLoader;

import danmaku.util.DanmakuLog;

import player.codes.BitmapProvider;

import danmaku.config.DanmakuParserBase;

import player.Player;

import danmaku.color.ColorCache;
import settings.DanmakuSettings;
import settings.StyleStrategy;

import app.screen.ScreenUtils2;

import java.util.HashMap;
import java.util.List;

public class DanmakuSdkPresenterImpl implements DanmakuSdkPresenter {

    /**
     * Set by initDanmakuView, which reuses a view already in the container when one exists;
     * release stops it and clears it.
     */
    private DanmakuView2 danmakuView;

    /**
     * Passed in through init. applySettings and applyFontScale read it, and release releases and
     * clears it.
     */
    private DanmakuContext danmakuContext;

    private boolean paused = false;
    /**
     * Monitor held by release while it tears down the view, the context and the controller.
     */
    private final Object lock = new Object();
    /**
     * 弹幕移动速度模式
     */
    private int speedMode;
    /**
     * Last scroll speed passed to the context: the settings speed divided by 4, so the default
     * speed of 5 gives 1.25.
     */
    private float speed;
    /**
     * 弹幕父容器
     */
    ViewGroup container;

    /**
     * Selects the view class in initDanmakuView: 1, 2, 4 and 5 pick specific surface, texture or
     * GL views, and any other value picks the plain DanmakuView.
     */
    private int viewType;

    /**
     * Stored by init. notifyDanmakuShown forwards to it and does nothing while it is null.
     */
    private DanmakuHandler.DanmakuCallback callback;

    /**
     * Load strategy given to the controller. When its isPaused() returns true, init picks
     * PreloadDanmakuLoader instead of DanmakuFetchHandler.
     */
    private DanmakuLoadStrategy settings;

    /**
     * Created in init. show, seekTo and resume reach it through syncController without a null
     * check, so they need init to have run.
     */
    private DanmakuLoadController controller;

    /**
     * When false, the proxy container is moved below the status bar, and the bullet view's
     * callback reports the proxy's top margin as the status height. When true, that height is 0.
     */
    boolean belowStatusBar;

    /**
     * 播放器相关信息获取接口
     */
    private Player playerInfo;


    /**
     * Only stores the arguments and sets the static DanmakuContext.appContext, which every
     * instance shares. No view or controller exists until init runs.
     */
    public DanmakuSdkPresenterImpl(Context context,
                                   int viewType,
                                   ViewGroup container,
                                   DanmakuLoadStrategy settings,
                                   Player playerInfo,
                                   boolean belowStatusBar) {
        this.container = container;
        this.viewType = viewType;
        this.settings = settings;
        this.playerInfo = playerInfo;
        this.belowStatusBar = belowStatusBar;
        DanmakuContext.appContext = context;
    }

    private void applyFontScale(final DanmakuSettings settings) {
        // Posted to the container's message queue, so it runs later on the UI thread and must
        // recheck the context, which release may have cleared by then.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (danmakuContext == null) {
                    return;
                }
                int nTextSize = 0;
                int nDanmukuViewHeight = 0;
                float scaledDensity = danmakuContext.getDisplayer().getScaledDensity();
                nDanmukuViewHeight = danmakuContext.getDisplayer().getHeight();
                // With no known height or density yet, the value falls back to 3.
                if (nDanmukuViewHeight <= 0 || scaledDensity <= 0) {
                    nTextSize = 3;
                } else {
                    // The percent is capped at 100 but has no lower bound. Example: height 300,
                    // scaled density 2 and percent 50 give floor(0.5 * 300 / 2) = 75, and any
                    // result under 1 becomes 1.
                    float nFontPercent = settings.getFontPercent();
                    if (nFontPercent > 100) {
                        nFontPercent = 100.0f;
                    }
                    float nFontScale = nFontPercent / 100;

                    nTextSize = (int) Math.floor(nFontScale * (float) nDanmukuViewHeight / scaledDensity);

                    if (nTextSize < 1)
                        nTextSize = 1;
                }
                // The same value goes to types 1, 5 and 4 as the context's maximum lines.
                HashMap<Integer, Integer> typePriority = new HashMap<>();
                typePriority.put(1, nTextSize);
                typePriority.put(5, nTextSize);
                typePriority.put(4, nTextSize);
                danmakuContext.setMaximumLines(typePriority);

            }
        });
    }

    /**
     * Raises fontSize to the context's minimum when that is set and larger, otherwise to its base
     * size when that is set and larger. Example with minimum 10 and base 14: 8 becomes 10, 12
     * becomes 14 (it passes the minimum test and then fails the base test), and 16 stays 16.
     * Without a context the value comes back unchanged.
     */
    private int resolveFontSize(int fontSize) {
        if (danmakuContext != null && danmakuContext.getMinFontSize() > 0 && fontSize < danmakuContext.getMinFontSize()) {
            fontSize = danmakuContext.getMinFontSize();
        } else if (danmakuContext != null && danmakuContext.getBaseFontSize() > 0 && fontSize < danmakuContext.getBaseFontSize()) {
            fontSize = danmakuContext.getBaseFontSize();
        }
        return fontSize;
    }

    private DanmakuSettings createDefaultSettings() {
        // 0x3fff has the low fourteen bits set, which include every value from 1 to 2048 that
        // applySettings passes to has(). Only the fields set below get chosen values.
        DanmakuSettings initSettings = new DanmakuSettings(0x3fff);
        initSettings.setTransparency(86); // 透明度
        initSettings.setSpeed(5); // 速度
        initSettings.setFontSize(16); // 字体
        initSettings.setLineSpace(30); // 行间距
        initSettings.setBlockColours(false); //彩色弹幕
        initSettings.setBlockImageEmoji(false); //表情
        initSettings.setBlockSystem(false); // 系统消息
        initSettings.setKeywordsEnabled(true); // 关键字
        return initSettings;
    }

    private void initDanmakuView(int nViewType, DanmakuHandler.DanmakuCallback callback) {
        // Reuses a view already in the container under ViewIds.DANMAKU_VIEW. Otherwise it builds
        // one from the application context, wraps it in a DanmakuContainerProxyView and adds that
        // proxy to the container, with both matching the parent size.
        danmakuView = (DanmakuView2) container.findViewById(ViewIds.DANMAKU_VIEW);
        if (danmakuView == null) {
            if (nViewType == 1) {
                danmakuView = new DanmakuSurfaceView(container.getContext().getApplicationContext());
            } else if (nViewType == 2) {
                danmakuView = new DanmakuTextureView(container.getContext().getApplicationContext());
            } else if (nViewType == 4) {
                danmakuView = new DanmakuGLSurfaceView(container.getContext().getApplicationContext());
            } else if (nViewType == 5) {
                danmakuView = new BulletGLSurfaceView(container.getContext().getApplicationContext());
            } else {
                danmakuView = new DanmakuView(container.getContext().getApplicationContext());
            }
            danmakuView.setViewId(ViewIds.DANMAKU_VIEW);
            danmakuView.setDanmakuVisible(true);
            danmakuView.setTouchFlag(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // This local variable shadows the field, so this.container is the parent group and
            // container is the new proxy.
            DanmakuContainerProxyView container = new DanmakuContainerProxyView(this.container.getContext(), playerInfo, belowStatusBar);
            container.addView((View) danmakuView, params);
            this.container.addView(container, params);
            if (!belowStatusBar) {
                container.setBelowStateBar(this.container.getContext(), this.container.getResources().getConfiguration());
            }
            // Only the GL bullet view gets the callback that supplies the status bar margin and
            // reapplies it when the hardware is unsupported.
            if (danmakuView instanceof BulletGLSurfaceView) {
                ((BulletGLSurfaceView) danmakuView).setClickCallback(new TopMarginCallback(this, container));
            }
        }
        // The callback is set even on a reused view, so each init replaces it.
        danmakuView.setCallback(callback);
        this.container.setVisibility(View.VISIBLE);
    }

    private void applyDefaultSettings() {
        applySettings(createDefaultSettings());
    }

    public void setStyleStrategy(StyleStrategy strategy) {
        ColorCache.getInstance().setStyleStrategy(strategy);
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "setStyleStrategy :" + strategy);
    }

    public void show(Long positionMs) {
        // A null position just shows the view; otherwise the position goes to setDelay. In both
        // cases the controller is asked to fetch at once for positionMs, even when it is null.
        if (positionMs == null) {
            danmakuView.show();
        } else {
            danmakuView.setDelay(positionMs);
        }
        syncController(true, positionMs);
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "show positionMs:" + positionMs);
    }

    public void start() {
        danmakuView.start();
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "start");
    }

    public void startAt(Long positionMs) {
        // A null position starts from the view's current time; otherwise the view seeks, and start
        // is not called here.
        if (positionMs == null) {
            start();
        } else {
            danmakuView.seekTo(positionMs);
        }
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "start positionMs:" + positionMs);
    }

    @Override
    public void seekTo(Long positionMs) {
        // If the controller lacks data around the position, it fetches at once and the view's time
        // is not set here; otherwise the view jumps directly to the position.
        if (controller.isPartMissing(positionMs)) {
            syncController(true, positionMs);
        } else {
            danmakuView.setCurrentTime(positionMs);
        }
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "seekTo positionMs:" + positionMs + ";videoInfoTime:" + playerInfo.getCurrentPosition());
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        danmakuView.addDanmaku(danmaku);
    }

    @Override
    public void addDanmakus(DanmakuList danmakus) {
        // Returns quietly on a null list or before init has built the view. addDanmaku has no such
        // check.
        if (danmakus == null || danmakuView == null) {
            return;
        }
        DanmakuIterator it = danmakus.iterator();
        while (it.hasNext()) {
            danmakuView.addDanmaku(it.next());
        }
    }

    @Override
    public void notifyDanmakuShown(boolean isShown, DanmakuList lastVists) {
        if (callback != null) {
            callback.notifyDanmakuShown(isShown, lastVists);
        }
    }

    @Override
    public void removeDanmaku(DanmakuList lastVists) {
        // Hands the list to the view's setDanmakuList; no item-by-item removal happens here.
        danmakuView.setDanmakuList(lastVists);
    }

    @Override
    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public void updateBlockArea(boolean mIsDisplayBlockArea) {
        // Sets the view's height to the screen height from ScreenUtils2 and then requests a new
        // layout.
        ViewGroup.LayoutParams lp = ((View) danmakuView).getLayoutParams();
        lp.height = ScreenUtils2.getScreenHeight(container.getContext());
        ((View) danmakuView).setLayoutParams(lp);
        ((View) danmakuView).requestLayout();
    }

    @Override
    public boolean isPaused() {
        // Reads the state from the view on every call.
        boolean paused = danmakuView.isPaused();
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "isPaused:%b", paused);
        return paused;
    }

    public void clear() {
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "clear");
        // Caching is turned back on before the view's danmaku are cleared, and the controller's
        // cache is cleared too when a controller exists.
        danmakuView.setCacheEnabled(true);
        danmakuView.clearDanmakus();
        if (controller != null) {
            controller.clearCache();
        }
    }

    @Override
    public void pause() {
        // Pausing also cancels the controller. resume later restarts loading with an immediate
        // fetch.
        danmakuView.pause();
        if (controller != null) {
            controller.cancel();
        }
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "pause");
    }

    public void pauseAndHide() {
        // Unlike pause, this also hides the view, and it calls cancel without checking the
        // controller, so it needs init to have run.
        danmakuView.pause();
        danmakuView.hide();
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "pause and hide");
        controller.cancel();
    }

    public void init(DanmakuContext danmakuContext, DanmakuHandler.DanmakuCallback callback) {
        // Order matters here. The context and callback are stored first and the view is built
        // next, because applySettings dereferences the context and may reach updateBlockArea,
        // which reads the view's layout params. The controller is created last, so any call that
        // needs it must come after init.
        this.danmakuContext = danmakuContext;
        this.callback = callback;
        initDanmakuView(viewType, callback);
        applyDefaultSettings();
        if (settings != null && settings.isPaused()) {
            controller = new PreloadDanmakuLoader(danmakuContext, playerInfo, settings, this);
        } else {
            controller = new DanmakuFetchHandler(danmakuContext, playerInfo, settings, this);
        }
    }

    public void applySettings(DanmakuSettings settings) {
        // Each value passed to has() gates one setting: 1 transparency, 2 font, 4 speed, 8 line
        // spacing, 32 colours, 64 image emoji, 128 keywords, 1024 scroll, 2048 fixed top, 16
        // subtitle area and 512 system messages. A null settings object does nothing, and the
        // context must already be set.
        if (settings == null) {
            return;
        }

        if (settings.has(1)) { // 透明度
            // Example: a transparency of 86 gives 0.86.
            float percent = settings.getTransparency() / 100f;
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_TRANSPARENCY, percent:%f", percent);
            danmakuContext.setTransparency(percent);
        }
        if (settings.has(2)) { // 字体
            int font = resolveFontSize(settings.getFontSize());
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_FONT, font:%s", String.valueOf(settings.getFontSize()));
            // The range reaches 12 above the resolved size, so the default 16, with no minimum or
            // base set, gives 16 to 28.
            danmakuContext.setFontSizeRange(font, font + 12);
            applyFontScale(settings);
        }
        if (settings.has(4)) { // 速度
            // Example: speed 5 gives 1.25. Multiplying by 1f keeps the division in floating point.
            speed = (settings.getSpeed() * 1f) / 4;
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SPEED, speed:%s", String.valueOf(settings.getSpeed()));
            danmakuContext.setScrollSpeed(speed, speedMode);
        }
        if (settings.has(8)) { //行间距
            // Line spacing has no setter of its own here; it only reruns the posted font-scale
            // calculation.
            applyFontScale(settings);
        }
        if (settings.has(32)) { // 彩色弹幕
            boolean blockColours = settings.isBlockColours();
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_COLOURS, blockColours:%b", blockColours);
            // Blocking colours whitelists white only; otherwise the whitelist is set with no
            // colours.
            if (blockColours) {
                danmakuContext.setColorWhiteList(Color.WHITE);
            } else {
                danmakuContext.setColorWhiteList();
            }
        }

        if (settings.has(64)) { // 图文混排
            boolean blockImageEmoji = settings.isBlockImageEmoji();
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_IMAGE_EMOJI, blockImageEmoji:%b", blockImageEmoji);
            danmakuContext.setBlockImageEmoji(blockImageEmoji);
        }

        if (settings.has(128)) { // 关键字
            List<String> blockKeywords = settings.getBlockKeywords();
            // A null keyword list skips this step and leaves the context's keywords as they were.
            // The log joins the keywords without separators.
            if (blockKeywords != null) {
                StringBuilder logText = new StringBuilder();
                for (String keyword : blockKeywords) {
                    logText.append(keyword);
                }
                DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords:%s", logText);
                danmakuContext.setBlockKeywords(blockKeywords);
            }
        }

        if (settings.has(1024)) { // 滚动弹幕
            boolean blockScrollDanmaku = settings.isBlockScroll();
            danmakuContext.setBlockScroll(blockScrollDanmaku);
        }
        if (settings.has(2048)) { // 固定弹幕
            boolean blockFixTopDanmaku = settings.isBlockFixTop();
            danmakuContext.setBlockFixTop(blockFixTopDanmaku);
        }

        // The cache is rebuilt after the filter and style changes above. The subtitle-area and
        // system-message changes below come after the rebuild.
        danmakuContext.rebuildCache();// 重构缓存

        if (settings.has(16)) {  // 遮挡字幕
            boolean block = settings.isBlockSubtitleArea();
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block:%b", block);
            updateBlockArea(block);
        }

        if (settings.has(512)) {  // 系统消息
            boolean blockSystem = settings.isBlockSystem();
            DanmakuLog.warning("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SYSTEM, blockSystem:%b", blockSystem);
            danmakuContext.setBlockSystem(blockSystem);
        }
    }

    public void setTransparency(int transparency) {
        if (danmakuContext != null) {
            float percent = transparency / 100f;
            danmakuContext.setPlaybackRate(percent);
            if (controller != null) {
                controller.setPlaybackRate(percent);
            }
        }
    }

    /**
     * Preloads at the position. Before init there is no controller, so nothing happens.
     */
    public void syncPosition(Long position) {
        if (controller != null) {
            controller.preloadAt(position);
        }
    }

    /**
     * Hands the parser and a context to the view. The context passed here need not be the one
     * given to init.
     */
    public void prepare(DanmakuParserBase parser, DanmakuContext danmakuContext) {
        danmakuView.setParser(parser, danmakuContext);
    }

    public void release() {
        // The view and the context are stopped, released and set to null, so a second call skips
        // them. The controller is only cancelled and is kept.
        synchronized (lock) {
            DanmakuLog.debug("DanmakuSdkPresenterImpl", "release");
            if (danmakuView != null) {
                danmakuView.stop();
                danmakuView.release();
                danmakuView = null;
            }
            if (danmakuContext != null) {
                danmakuContext.release();
                danmakuContext = null;
            }
            if (controller != null) {
                controller.cancel();
            }
        }
    }

    /**
     * The single path to the controller's fetchDanmakus; show, seekTo and resume pass true for
     * now.
     */
    public void syncController(boolean now, Long position) {
        controller.fetchDanmakus(now, position);
    }

    public void resume(Long position) {
        // The view resumes before the fetch at the position, which restarts the loading that pause
        // cancelled.
        danmakuView.resume();
        syncController(true, position);
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "resume positionMs:" + position);
    }

    public void setDanmakuMask(BitmapProvider mask) {
        danmakuView.setDanmakuMask(mask);
    }

    public void setDanmakuClickListener(DanmakuView2.OnDanmakuClickListener listener) {
        danmakuView.setOnDanmakuClickListener(listener);
    }

    public void setPlayerSize(int height, int width) {
        DanmakuLog.debug("DanmakuSdkPresenterImpl", "setPlayerSize height:%d;width:%d", height, width);
        danmakuView.setPlayerSize(height, width);
    }
}
