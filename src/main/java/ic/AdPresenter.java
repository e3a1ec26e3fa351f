/*
 * Connects the player to a set of ad view managers (roll, MRAID, overlay, pause, corner,
 * whole-corner, view-point, slot-tip, content and hot-area). They all draw into one inflated ad
 * layout that is attached to the parent view group. Each manager is built lazily by reflection
 * when its ad data first arrives and the config's UI-policy bits allow it, using the V2 class when
 * the "player_roll_optimization" preference is on. Player and lifecycle events (screen and surface
 * size, PiP, pause and resume, config, VR, video change) go to whichever managers exist, while ad
 * callbacks go through the AdDataProxyHandler built in the constructor. Managers call back through
 * the host methods, which either read sizes cached here or forward to the listener, the player or
 * the ads controller.
 */
package ic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.commonverlay.CommonOverlayAdViewManager;
import com.iqiyi.video.adview.commonverlay.optimization.CommonOverlayAdViewManagerV2;
import com.iqiyi.video.adview.content.ContentAdManager;
import com.iqiyi.video.adview.content.optimization.ContentAdManagerV2;
import com.iqiyi.video.adview.mraid.MraidViewManager;
import com.iqiyi.video.adview.mraid.optimization.MraidViewManagerV2;
import com.iqiyi.video.adview.overlay.OverlayHotView;
import com.iqiyi.video.adview.pause.PauseAdViewManger;
import com.iqiyi.video.adview.pause.optimization.PauseAdViewMangerV2;
import com.iqiyi.video.adview.roll.RollAdViewManager;
import com.iqiyi.video.adview.roll.optimization.RollAdViewManagerV2;
import com.iqiyi.video.adview.slottip.SlotTipAdViewManager;
import com.iqiyi.video.adview.slottip.optimization.SlotTipAdViewManagerV2;
import com.iqiyi.video.adview.viewpoint.ViewPointAdViewManager;
import com.iqiyi.video.adview.wholecorner.WholeCornerAdViewManager;
import com.iqiyi.video.adview.wholecorner.optimization.WholeCornerAdViewManagerV2;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.CupidLandscapeAdView;
import com.iqiyi.video.qyplayersdk.cupid.ContentAdView;
import com.iqiyi.video.qyplayersdk.cupid.CornerAdView;
import com.iqiyi.video.qyplayersdk.cupid.MraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.PauseAdView;
import com.iqiyi.video.qyplayersdk.cupid.RollAdView;
import com.iqiyi.video.qyplayersdk.cupid.SlotTipAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidFullScreenAdView;
import com.iqiyi.video.qyplayersdk.cupid.HotAreaView;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.QYAdType;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CupidClickThroughType;

import app.screen.ScreenUtils2;

import ad.cooperate.AdCooperateManager;
import ad.proxy.AdDataProxyHandler;
import ad.cooperate.AdCooperator;

import hc.AdListenerManager;
import app.state.PlayerFlags;
import cupid.adstate.AdHelper;
import nd.AdLayoutInflater;
import app.resources5.LayoutIds;
import app.resources5.ViewIds;
import app.log4.PlayerLog;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 广告展示逻辑代理，广告数据由广告代理handler进行中转控制
 */
public class AdPresenter implements CupidAdHost {
  private static final String TAG = "PLAY_SDK_AD_MAIN";
  /**
   * Flag holder shared with the AdDataProxyHandler and the view-point manager; getVisible() is
   * read as "an MRAID ad is on screen" and getEnabled() decides which managers resume or take
   * config updates in onActivityResume and onQYPlayerConfigChanged.
   */
  private PlayerFlags mraidAdHelper;
  /**
   * Returned by both getAdRenderer() and getAdCooperator(), so every manager that asks gets this
   * same instance.
   */
  AdCooperator adInfoProvider;
  View allAdUiContainer;//广告框体
  private AdListenerManager adCallback;
  private AdsController adsController;//广告控制
  CupidLandscapeAdView commonOverlayAdManager;
  ContentAdView contentAdManager;
  CornerAdView cornerAdManager;//角标广告管理器
  /**
   * Receives the raw ad callbacks and tracks the current ad; it is built with this presenter so it
   * can call the show and hide methods below, and it is detached and nulled in release().
   */
  AdDataProxyHandler adCoordinator;
  private QYPlayerADConfig adConfig;
  /**
   * The view group the ad layout is attached to; replaced when updateAdParentContainer moves the
   * layout and returned by getAdParentView().
   */
  ViewGroup adUiParent;
  MraidAdView mraidAdManager;

  /**
   * The player's scheduler; it runs the layout inflation, the container moves and the countdown
   * ticks, and it is null after release(), which silently turns those into no-ops.
   */
  ScheduledAsyncTask uiHandler;

  HotAreaView overlayHotViewManager;//热区广告管理器
  PauseAdView pauseAdManager;//暂停广告管理器
  private PlayerControl player;
  /**
   * Built at inflate time only when the "is_preload_roll_manager" preference is set;
   * initRollAdManager adopts it instead of building a new roll manager.
   */
  RollAdView preloadedRollAdManager;//提前加载好的贴片广告管理器
  /**
   * Last content ad passed to updateContentAd; onStop and release clear it, so getCupidAd()
   * returns null after either.
   */
  private CupidAD<CupidAdLinkCreative> lastCupidAd;
  RollAdView rollAdManager;//贴片广告管理器
  SlotTipAdView slotTipAdManager;
  CupidPlayerAdView viewPointAdManager;//挂件广告管理器
  CupidFullScreenAdView wholeCornerAdManager;//整体角标广告管理器

  /**
   * The roll-ad parent inside the inflated layout, returned by getAdContainer(); null until
   * initAdUiContainer has run.
   */
  RelativeLayout rollAdContainer;

  int adSequence;//广告序列
  View embeddedView;//广告嵌入view
  RelativeLayout.LayoutParams embeddedLayoutParams;//排版参数
  /**
   * Created lazily by updatePortraitAdContainerData2; its parent width and height always track the
   * latest surface size that method was given.
   */
  private AdContainerData portraitAdContainerData;

  /**
   * Kept so a roll manager created later still receives the value passed to
   * setTopMarginPercentage.
   */
  private float detailTopMargin;//顶部外边距

  Context context;
  /**
   * Screen size from onScreenSizeChanged, or seeded from the first surface size larger than 1x1
   * when both are still 0.
   */
  private int screenWidth;//屏幕宽
  private int screenHeight;//屏幕高
  int surfaceWidth;//video宽
  int surfaceHeight;//video高

  /**
   * Passed to every changeVideoSize call and to the overlay's updateAdModel, and decides whether
   * setVrObserverEnabled registers or unregisters observers.
   */
  private boolean vrObserverEnabled;//vr观察者开关

  private boolean concurrentTipShown;

  /**
   * Kept so managers created after a PiP switch start in PiP mode as well.
   */
  private boolean pipMode;

  /**
   * Set by release() and checked by onScreenSizeChanged, updateOverlayAd, updateContentAd and
   * onSlotReady.
   */
  private boolean released;

  /**
   * Last value of playerControl.getCurrentStatus(); a negative value stops the countdown from
   * being rescheduled.
   */
  private int adDuration;
  /**
   * Custom views keyed by their type, so adding a second view of the same type replaces the first;
   * key 4 is the one given to roll managers.
   */
  private HashMap<Integer, CupidViewModel> customViews;//广告自定义view数组
  /**
   * One countdown tick: the roll and MRAID managers refresh their remaining time, then the tick
   * schedules itself again 1000 ms later through startAdCountDown, which ends the loop once the
   * status read there goes negative.
   */
  private final Runnable countDownRunnable = new Runnable() {
    @Override
    public void run() {

      updateAdCountDownTime();

      startAdCountDown(1000);
    }
  };

  /**
   * Kept so a roll manager created later gets the same map through initRollAdManager.
   */
  private HashMap<String, String> extraData;

  /**
   * Sent with the pause-ad request in onPause and with the resume notice in onPlaying.
   */
  private int pauseRequestId;
  /**
   * Per-ad-type container data from applyAdContainerLayout; entries with useDefaultSize are
   * removed, so the map only holds explicit sizes, read by getAdWidthPx and getAdPixelSize.
   */
  private Map<Integer, AdContainerData> portraitContainerDataMap = new HashMap<>();
  /**
   * Safe height taken from the type-21 container data, 0 when that container is full size;
   * returned by getOrientation().
   */
  private int rollAdHeight = 0;
  /**
   * 2 when the page viewport is "3" or "4" and 1 otherwise (updateScreenMode), though player event
   * 5 can write any int from its bundle.
   */
  private int playScreenMode = 1;
  private int videoResourceMode = 0;
  /**
   * Starts from the context's current orientation and is then replaced by each onScreenSizeChanged
   * call.
   */
  private boolean fullScreen = false;
  private boolean multiProportionVideo = false;
  /**
   * Picks both the V2 manager classes and the V2 layout; read once from preferences in the
   * constructor and never changed afterwards.
   */
  private boolean optimizationEnabled = true;

  /**
   * Builds the helpers and the proxy handler, then inflates the ad layout either now or on the
   * scheduler; until that happens allAdUiContainer is null and every init method returns without
   * creating a manager.
   */
  public AdPresenter(Context context, final ViewGroup parentContainer,
      QYPlayerADConfig adConfig, PlayerControl playerControl,
      AdsController adsController, AdListenerManager adCallback) {
    this.vrObserverEnabled = false;
    this.pipMode = false;
    this.released = false;
    this.customViews = new HashMap<>();
    this.context = context;
    this.adUiParent = parentContainer;
    this.adConfig = adConfig;
    this.player = playerControl;
    this.adsController = adsController;
    this.adCallback = adCallback;
    this.adInfoProvider = new AdCooperateManager();
    this.mraidAdHelper = new PlayerFlags();
    this.adCoordinator = new AdDataProxyHandler(this, playerControl, mraidAdHelper);
    this.uiHandler = playerControl.getScheduledAsyncTask();

    // Initial full-screen state taken from the landscape check; onScreenSizeChanged overwrites it
    // later.
    this.fullScreen = ScreenUtils2.isLandscape(context);

    // Defaults to true, so the V2 managers and the V2 layout are used unless the preference was
    // set to false.
    optimizationEnabled = SharedPreferencesFactory.get(context, "player_roll_optimization",
        true);

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " optimization_switch：", optimizationEnabled);

    // With "is_opt_ad_layout_load" set, the layout is inflated at once when already on the main
    // thread; in every other case it is posted with zero delay.
    if (SharedPreferencesFactory.get(context, "is_opt_ad_layout_load", false)) {
      if (isMainThread()) {
        initAdUiContainer(parentContainer);
      } else {
        // With no scheduler the layout is never inflated, and every manager that needs
        // allAdUiContainer stays null.
        if (uiHandler == null) {
          return;
        }
        uiHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            AdPresenter.this.initAdUiContainer(parentContainer);
          }
        }, 0);
      }
    } else {
      if (uiHandler == null) {
        return;
      }
      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          AdPresenter.this.initAdUiContainer(parentContainer);
        }
      }, 0);
    }
  }

  /**
   * Always forwards the stored portraitAdContainerData field; every caller in this class passes
   * that same field.
   */
  private void sendPortraitAdData(AdContainerData containerData) {
    if (adCallback != null) {
      adCallback.updatePortraitAdContainerData(this.portraitAdContainerData);
    }
  }

  //转发到子模块
  private void dispatchCooperateEvent(int event, Bundle bundle) {
    // Event 32 goes to the whole-corner manager; every other cooperate event is dropped here,
    // though onPlayerEvent still sends it on to all managers afterwards.
    switch (event) {

      case 32:
        if (wholeCornerAdManager != null) {
          wholeCornerAdManager.handleCooperate(bundle);
        }
        break;

      default:
        break;

    }
  }

  /**
   * Logs the message and cause; when isShowErrorStack is true and PlayerLog reports logging as
   * suppressed, it rethrows as a RuntimeException, so a failing reflective manager creation then
   * crashes instead of returning null.
   */
  private void handleAdException(Exception ex, boolean isShowErrorStack) {
    if(ex == null) {
      return;
    }

    PlayerLog.errorArgs(TAG, "{QYAdPresenter}", " ", ex.getMessage(), "; ", ex.getCause());
    if(isShowErrorStack){
      if(PlayerLog.isLogSuppressed()) {
        throw new RuntimeException(ex.getMessage(), ex.getCause());
      }else{
        ex.printStackTrace();
      }
    }else{
      ex.printStackTrace();
    }
  }

  /**
   * Applies one ad type's container geometry. Type 0 is passed straight to the roll manager; types
   * 21, 32 and -2 resize their own container view in the inflated layout; any other type, or a
   * container whose params are not margin params, changes nothing, not even the size map.
   */
  private void applyAdContainerLayout(int adType, AdContainerData containerData) {
    if (containerData == null) {
      return;
    }

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " adType:" + adType + QYAdType.adTypeToString(adType) + ", " + containerData);

    // Roll ads size themselves from the data, so none of the view or map handling below runs for
    // type 0.
    if (adType == 0) {
      updateRollAdContainerData(containerData);
      return;
    }

    // Stays null until the layout is inflated, which makes the whole method a no-op before then.
    ViewGroup targetParent = null;
    if (allAdUiContainer != null) {
      if (adType == 21) {
        targetParent = (ViewGroup) allAdUiContainer.findViewById(ViewIds.COMMON_OVERLAY_CONTAINER_ID);
      } else if (adType == 32) {
        targetParent = (ViewGroup) allAdUiContainer.findViewById(ViewIds.WHOLE_SCREEN_CONTAINER_ID);
      } else if (adType == -2) {
        targetParent = (ViewGroup) allAdUiContainer.findViewById(ViewIds.PAUSE_AD_CONTAINER_ID);
      }
    }

    // useDefaultSize means the container fills its parent, so the explicit size and base point are
    // ignored.
    boolean isFullScreenContainer = containerData.useDefaultSize;
    if (targetParent != null && targetParent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetParent.getLayoutParams();

      if (isFullScreenContainer) {
        params.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
        params.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
        params.leftMargin = 0;
        params.topMargin = 0;
      } else {
        // Floats are rounded half up: parentWidth 360.4, parentHeight 202.6 and base point (0,
        // 120.5) give width 360, height 203, leftMargin 0 and topMargin 121.
        params.width = Math.round(containerData.parentWidth);
        params.height = Math.round(containerData.parentHeight);
        params.leftMargin = Math.round(containerData.basePointXCoordinate);
        params.topMargin = Math.round(containerData.basePointYCoordinate);
      }

      targetParent.setLayoutParams(params);

      // The map keeps only explicit sizes, so getAdWidthPx and getAdPixelSize fall back to the
      // screen size once a container returns to full size.
      Integer key = adType;
      if (isFullScreenContainer) {
        this.portraitContainerDataMap.remove(key);
      } else {
        this.portraitContainerDataMap.put(key, containerData);
      }

      // Only the type-21 overlay data carries the safe height that getOrientation() reports.
      if (adType == 21) {
        if (isFullScreenContainer) {
          this.rollAdHeight = 0;
        } else {
          this.rollAdHeight = Math.round(containerData.safeHeightForOverlayAd);
        }
      }

      // Full-size containers report the cached screen size to their manager; the others report the
      // container's own size, rounded the same way as the layout params.
      float widthForManager = isFullScreenContainer ? screenWidth : containerData.parentWidth;
      float heightForManager = isFullScreenContainer ? screenHeight : containerData.parentHeight;

      if (adType == 21) {
        if (this.commonOverlayAdManager != null) {
          this.commonOverlayAdManager.updateAdContainerSize(Math.round(widthForManager), Math.round(heightForManager));
        }
      } else if (adType == 32) {
        if (this.wholeCornerAdManager != null) {
          this.wholeCornerAdManager.updateAdContainerSize(Math.round(widthForManager), Math.round(heightForManager));
        }
      }
    }
  }

  /**
   * Needs the inflated layout and a context; the manager is built once and then reused for later
   * corner ads.
   */
  private void initCornerAdManager() {
    if (this.allAdUiContainer == null || this.context == null) {
      return;
    }

    if (this.cornerAdManager == null) {
      this.cornerAdManager = createCornerAdManager();

      if (this.cornerAdManager != null) {
        this.cornerAdManager.setPresenter(this);
      }
    }
  }

  /**
   * Callers check rollAdManager first, since this method dereferences it; the type-4 custom view
   * is added here only in vertical full-screen mode, the case initRollAdManager leaves out.
   */
  private void attachCustomViews() {
    if (embeddedView != null) {
      rollAdManager.addEmbeddedView(embeddedView, embeddedLayoutParams);
    }
    if (customViews != null && !customViews.isEmpty()) {
      if (AdHelper.isVerticalFullScreen(playScreenMode)) {
        rollAdManager.addCustomView(customViews.get(4));
      }
    }
  }

  /**
   * Creates the MRAID manager once; a null result from the factory leaves the field null, so the
   * next call tries again.
   */
  private void initMraidAdManager() {
    if (this.allAdUiContainer == null || this.context == null) {
      return;
    }

    if (this.mraidAdManager == null) {
      this.mraidAdManager = createMraidAdManager();
      if(this.mraidAdManager == null) {
        return;
      }
      this.mraidAdManager.setPresenter(this);
      if (pipMode) {
        this.mraidAdManager.switchToPip(true);
      }
    }
  }

  /**
   * Gives the presenter a roll manager when the config allows slot roll ads, preferring the
   * preloaded instance, and then hands it the stored PiP state, embedded view, custom view and
   * extra data.
   */
  private void initRollAdManager() {
    if (this.allAdUiContainer == null || this.context == null) {
      return;
    }

    QYPlayerADConfig adConfig = this.adConfig;
    if (adConfig == null) {
      return;
    }

    // When slot roll ads are turned off no roll manager is ever created, and every roll call in
    // this class is skipped.
    if (!adConfig.showSlotRoll()) {
      return;
    }

    if (this.rollAdManager == null) {

      // The preloaded manager was configured at inflate time with the sizes and modes known then;
      // onSurfaceChanged and the setters refresh it afterwards.
      if (this.preloadedRollAdManager != null) {
        PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " cjj----- pre instance");
        this.rollAdManager = this.preloadedRollAdManager;
      } else {
        PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " cjj----- new instance");
        this.rollAdManager = createRollAdManager();
      }
    }

    if (this.rollAdManager != null) {
      if (pipMode) {
        rollAdManager.switchToPip(true);
      }

      // The embedded view is passed here without its stored layout params; attachCustomViews is
      // the path that passes them.
      if (embeddedView != null) {
        rollAdManager.addEmbeddedView(embeddedView, null);
      }
      if (customViews != null && !customViews.isEmpty()) {
        // Added except in full screen combined with vertical full-screen mode; that case is
        // handled by attachCustomViews after the ad model is set.
        if (!fullScreen || (!AdHelper.isVerticalFullScreen(playScreenMode))) {
          rollAdManager.addCustomView(customViews.get(4));
        }
      }
      rollAdManager.setExtraData(extraData);
    }
  }

  /**
   * Slot-tip managers only need a context and the config's slot-tip switch; once built, the
   * instance is kept.
   */
  private void initSlotTipAdManager() {
    if (slotTipAdManager != null) {
      return;
    }
    if (context == null) {
      return;
    }

    QYPlayerADConfig adConfig = this.adConfig;
    if (adConfig == null) {
      return;
    }
    if (!adConfig.isShowSlotTip()) {
      return;
    }

    slotTipAdManager = createSlotTipAdManager();
  }

  /**
   * Built once, only when the UI policy has bit 0x100 set.
   */
  private void initViewPointAdManager() {
    if (this.allAdUiContainer == null || this.context == null) {
      return;
    }

    QYPlayerADConfig adConfig = this.adConfig;
    if (adConfig == null) {
      return;
    }

    // Policy bits are independent: with policy 0x4440 the overlay (0x400), pause (0x40) and
    // whole-corner (0x4000) managers may be created, but the view-point (0x100) and content
    // (0x10000) managers may not.
    if ((adConfig.getAddAdUiPolicy() & 0x100) != 0x100) {
      return;
    }

    if (this.viewPointAdManager == null) {
      this.viewPointAdManager = createViewPointAdManager();

      if (this.viewPointAdManager != null) {
        if (pipMode) {
          viewPointAdManager.switchToPip(true);
        }
        this.viewPointAdManager.setAdStatManager(mraidAdHelper);
      }
    }
  }

  /**
   * Each factory reflects on one public constructor with a fixed parameter list; a reflection
   * failure goes to handleAdException and returns null, unless that method rethrows.
   */
  private CupidLandscapeAdView createCommonOverlayAdManager() {
    CupidLandscapeAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? CommonOverlayAdViewManagerV2.class : CommonOverlayAdViewManager.class;

      // The V1 and V2 overlay classes must both expose this exact (Context, ViewGroup,
      // PlayerControl, ScheduledAsyncTask) constructor.
      Constructor<?> constructor = clazz.getConstructor(Context.class, ViewGroup.class, PlayerControl.class, ScheduledAsyncTask.class);
      manager = (CupidLandscapeAdView) constructor.newInstance(context, allAdUiContainer, player, uiHandler);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private ContentAdView createContentAdManager() {
    ContentAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? ContentAdManagerV2.class : ContentAdManager.class;
      // The content manager also takes the full-screen flag as it stands when the manager is
      // created.
      Constructor<?> constructor = clazz.getConstructor(Context.class, ViewGroup.class, PlayerControl.class,
          ScheduledAsyncTask.class, boolean.class);
      manager = (ContentAdView) constructor
          .newInstance(context, allAdUiContainer, player, uiHandler, fullScreen);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private CornerAdView createCornerAdManager() {
    CornerAdView manager = null;

    try {
      // Loaded by fully qualified name rather than by class literal, so a missing class ends up in
      // the ClassNotFoundException branch.
      Class<?> clazz = Class.forName("com.iqiyi.video.adview.corner.CornerAdViewManager");

      Constructor<?> constructor = clazz.getConstructor(Context.class, ViewGroup.class, PlayerControl.class, ScheduledAsyncTask.class);
      manager = (CornerAdView) constructor.newInstance(context, allAdUiContainer, player, uiHandler);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private MraidAdView createMraidAdManager() {
    MraidAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? MraidViewManagerV2.class : MraidViewManager.class;

      Constructor<?> constructor = clazz.getConstructor(Context.class, View.class,
          PlayerControl.class, boolean.class);
      manager = (MraidAdView) constructor
          .newInstance(context, allAdUiContainer, player, fullScreen);

      // The presenter and the current screen and resource modes are set before the manager is
      // returned, so callers get a ready view.
      manager.setPresenter(this);
      manager.initView(playScreenMode, videoResourceMode);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private HotAreaView createOverlayHotViewManager() {
    HotAreaView manager = null;

    try {
      // No V2 variant exists here; the optimization flag does not affect hot-area managers.
      Class<?> clazz = OverlayHotView.class;
      Constructor<?> constructor = clazz.getConstructor(View.class, PlayerControl.class);
      manager = (HotAreaView) constructor.newInstance(allAdUiContainer, player);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private PauseAdView createPauseAdManager() {
    PauseAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? PauseAdViewMangerV2.class : PauseAdViewManger.class;

      Constructor<?> constructor = clazz.getConstructor(Context.class, ViewGroup.class, PlayerControl.class, ScheduledAsyncTask.class, boolean.class);
      manager = (PauseAdView) constructor.newInstance(context, allAdUiContainer, player, uiHandler, fullScreen);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private RollAdView createRollAdManager() {
    RollAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? RollAdViewManagerV2.class : RollAdViewManager.class;

      Constructor<?> constructor = clazz.getConstructor(Context.class, View.class, PlayerControl.class, boolean.class);
      // Uses the sizes and modes held at creation time, which is why the preload path in
      // initAdUiContainer may be given zeros that later calls then correct.
      manager = (RollAdView) constructor.newInstance(context, allAdUiContainer, player, fullScreen);

      manager.setPresenter(this);
      manager.setDetailTopMargin(detailTopMargin);
      manager.updateSurfaceHeightAndWidth(surfaceHeight, surfaceWidth);
      manager.setPlayScreenMode(playScreenMode);
      manager.setVideoResourceMode(videoResourceMode);
      manager.isMultiProportionVideo(multiProportionVideo);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private SlotTipAdView createSlotTipAdManager() {
    SlotTipAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? SlotTipAdViewManagerV2.class : SlotTipAdViewManager.class;

      Constructor<?> constructor = clazz.getConstructor(Context.class, ViewGroup.class, PlayerControl.class, ScheduledAsyncTask.class);
      manager = (SlotTipAdView) constructor.newInstance(context, allAdUiContainer, player, uiHandler);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private CupidPlayerAdView createViewPointAdManager() {
    CupidPlayerAdView manager = null;

    try {
      Class<?> clazz = ViewPointAdViewManager.class;

      Constructor<?> constructor = clazz.getConstructor(Context.class, View.class,
          PlayerControl.class, ScheduledAsyncTask.class, CupidAdHost.class);
      manager = (CupidPlayerAdView) constructor
          .newInstance(context, allAdUiContainer, player, uiHandler, this);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  private CupidFullScreenAdView createWholeCornerAdManager() {
    CupidFullScreenAdView manager = null;

    try {
      Class<?> clazz = optimizationEnabled ? WholeCornerAdViewManagerV2.class : WholeCornerAdViewManager.class;

      // The whole-corner constructor takes this presenter as its host, so unlike the other
      // managers it gets no separate setPresenter call.
      Constructor<?> constructor = clazz.getConstructor(Context.class, CupidAdHost.class,
          ViewGroup.class, PlayerControl.class, ScheduledAsyncTask.class, boolean.class);
      manager = (CupidFullScreenAdView) constructor
          .newInstance(context, this, allAdUiContainer, player, uiHandler, fullScreen);
    } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      handleAdException(e, true);
    }

    return manager;
  }

  /**
   * True when the calling thread's looper is the main looper.
   */
  private boolean isMainThread() {
    return (Looper.getMainLooper() == Looper.myLooper());

  }

  /**
   * Deliver types 4 and 11 make onRollADLoaded2 switch the slot-tip interceptor on; onPreAdEnd
   * switches it off again.
   */
  private boolean isInterceptDeliverType(int deliverType) {
    return deliverType == 4 || deliverType == 11;
  }

  // 这些事件直接交给播放器处理
  private boolean isPlayerControlEvent(int what) {
    return (what == 2 || what == 3) ||
        (what == 4 || what == 5) ||
        (what == 13 || what == 14);
  }

  /**
   * Reads the player status into adDuration and, when it is 0 or more, replaces any pending tick
   * with a new one, posted now for delay 0 or after delay ms otherwise.
   */
  private void startAdCountDown(long delay) {
    ScheduledAsyncTask task = this.uiHandler;
    PlayerControl playerControl = this.player;
    if (playerControl == null) {
      return;
    }
    AdPresenter adPresenter = this;
    // A negative status ends the countdown loop, because the tick below is then not scheduled.
    adPresenter.adDuration = playerControl.getCurrentStatus();//通过控制中心取时间

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "startAdCountDownRefresh current adDuration:", this.adDuration, "");
    if (this.adDuration >= 0 && task != null) {
      // Removing the pending tick first keeps at most one tick queued, even when several callers
      // restart the countdown.
      task.removeCallbacks(this.countDownRunnable);
      if (delay == 0) {
        task.post(this.countDownRunnable);
      } else {
        task.postDelayed(this.countDownRunnable, delay);
      }
    }
  }

  /**
   * Removes the pending tick; a tick that is already running still reschedules itself through
   * startAdCountDown.
   */
  private void stopAdCountDown() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " stopAdCountDownRefresh");
    ScheduledAsyncTask task = this.uiHandler;
    if (task != null) {
      task.removeCallbacks(this.countDownRunnable);
    }
  }

  /**
   * Only the roll and MRAID managers show a countdown.
   */
  private void updateAdCountDownTime() {
    if (this.rollAdManager != null) {
      this.rollAdManager.updateAdCountDownTime();
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.updateAdCountDownTime();
    }
  }

  /**
   * Reads the viewport from the listener's page info (one call to test for null, one to read it);
   * without page info playScreenMode keeps its value.
   */
  private void updateScreenMode() {
    if (getPageInfoFormPortraitVideoByAd() == null) {
      return;
    }

    HashMap<String, String> pageInfo = getPageInfoFormPortraitVideoByAd();
    if (pageInfo == null) {
      return;
    }

    String viewPort = pageInfo.get("key_viewport");

    // Viewport "3" or "4" gives mode 2; any other value, or a missing key, gives 1.
    boolean verticalFullScreen = TextUtils.equals(viewPort, "3") || TextUtils.equals(viewPort,
        "4");

    playScreenMode = verticalFullScreen ? 2 : 1;

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " mPlayScreenMode = ", playScreenMode);
  }

  /**
   * Sets the portrait data's parent size to the given surface size and pushes it to the listener;
   * its base point is never written by this class.
   */
  private void updatePortraitAdContainerData2(int surfaceWidth, int surfaceHeight) {
    if (portraitAdContainerData == null) {
      portraitAdContainerData = new AdContainerData(false);
    }
    this.portraitAdContainerData.parentHeight = surfaceHeight;
    this.portraitAdContainerData.parentWidth = surfaceWidth;
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", ", before updatePortraitAdContainerData()  mPortraitAdContainerData:",
        portraitAdContainerData.toString());
    sendPortraitAdData(portraitAdContainerData);
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", ", after updatePortraitAdContainerData() mPortraitAdContainerData:",
        portraitAdContainerData.toString());
  }

  private void updateRollAdContainerData(AdContainerData containerData) {
    if (this.rollAdManager != null) {
      this.rollAdManager.updateAdContainerData(containerData);
    }
  }

  /**
   * Inflates the V1 or V2 layout, places it in the parent and finds the roll container; must run
   * before any manager is created, since every factory passes allAdUiContainer.
   */
  private void initAdUiContainer(ViewGroup parentView) {

    this.allAdUiContainer = AdLayoutInflater.getInstance().inflate(this.context,
        optimizationEnabled ? LayoutIds.LAYOUT_ALL_AD_FRAGMENT_V2
            : LayoutIds.LAYOUT_ALL_AD_FRAGMENT);
    // With zero or one child the layout goes last; with three children it goes in at index 2,
    // above the first two and below the third.
    if (parentView.getChildCount() <= 0 || parentView.getChildCount() <= 1) {
      parentView.addView(this.allAdUiContainer);
    } else {
      parentView.addView(this.allAdUiContainer, 2);
    }

    this.rollAdContainer = (RelativeLayout) this.allAdUiContainer.findViewById(
        ViewIds.ROLL_AD_PARENT_ID);

    // Preloading builds the roll manager early, using whatever surface size and modes are known at
    // this point.
    if(SharedPreferencesFactory.get(context,
        "is_preload_roll_manager",
        false)){
      preloadedRollAdManager = createRollAdManager();//提前预加载
    }
  }

  /**
   * Returns false while the coordinator reports a roll ad showing or an MRAID ad is visible; true
   * otherwise.
   */
  public boolean canSwitchToPop2() {
    boolean canSwitchToPop = true;

    if (adCoordinator != null && adCoordinator.isAdShowing()) {
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " canSwitchToPop()  roll ad is showing ");
      canSwitchToPop = false;
    }

    if (mraidAdHelper != null && mraidAdHelper.getVisible()) {
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " canSwitchToPop()  mraid ad is showing ");
      canSwitchToPop = false;
    }

    return canSwitchToPop;
  }

  /**
   * Only drops the stored reference, so managers created later get no embedded view; views already
   * passed to existing managers are not removed here.
   */
  public void clearEmbeddedView() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " clearEmbeddedView ");
    embeddedView = null;
  }

  /**
   * The source object is cast to a pre-roll ad without a type check; a missing ad or creative
   * skips the slot-tip setup.
   */
  public void onRollADLoaded2(QYAdDataSource source) {
    if (source == null) {
      return;
    }

    @SuppressWarnings("unchecked")
    CupidAD<PreAD> cupidAD = (CupidAD<PreAD>) source.getObject();
    if (cupidAD != null && cupidAD.getCreativeObject() != null) {
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onRollADLoaded ");
      initSlotTipAdManager();
      // Deliver types 4 and 11 turn on the slot-tip interceptor until onPreAdEnd turns it off.
      if (slotTipAdManager != null && isInterceptDeliverType(cupidAD.getDeliverType())) {
        slotTipAdManager.setInterceptor(true);
      }
    }
  }

  /**
   * Prepares the portrait container, feeds the ad to the roll manager, hides the MRAID view and
   * starts the countdown at once.
   */
  public void onRollAdStart2(CupidAD<PreAD> cupidAD) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "onRollAdStart()====");

    // Refreshes the portrait container data from the current surface before the ad is laid out.
    this.updatePortraitAdContainerData2(this.surfaceWidth, this.surfaceHeight);
    if (cupidAD != null) {
      // Template type 6 does not trigger roll-manager creation, but an existing roll manager still
      // gets the ad below.
      if (cupidAD.getTemplateType() != 6) {
        this.initRollAdManager();
      }
      if (this.rollAdManager != null) {
        this.rollAdManager.isMultiProportionVideo(this.multiProportionVideo);
        // The flags passed here differ from showRollAd2, which passes true for the last one.
        this.rollAdManager.updateAdModel(cupidAD, true, false);
        this.attachCustomViews();
      }

      if (this.mraidAdManager != null) {
        this.mraidAdManager.hideAdView();
      }
    }

    // Runs even when cupidAD is null, restarting the countdown with an immediate tick.
    this.startAdCountDown(0);
  }

  /**
   * Only the outside-video directed type reaches the overlay manager; other types are ignored.
   */
  public void closeOutsideAd(CupidConstants.OutsideAdType type) {
    if (type == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
      if (this.commonOverlayAdManager != null) {
        this.commonOverlayAdManager.closeOutsideAd(type);
      }
    }
  }

  /**
   * Ignored after release; otherwise stores the new state and sizes and passes the same four
   * values to each manager that exists.
   */
  public void onScreenSizeChanged(boolean fullScreen, int screenWidth,
      int screenHeight) {
    if (this.released) {
      return;
    }

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", ", onScreenSizeChanged. width: ", screenWidth, ", height: ", screenHeight, ", isToLandscape: ", fullScreen);

    this.fullScreen = fullScreen;//更新系统状态
    // fullScreen is stored first, and the screen mode recomputed from page info, before the
    // managers are told.
    updateScreenMode();

    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;

    if (rollAdManager != null) {
      rollAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (mraidAdManager != null) {
      mraidAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (wholeCornerAdManager != null) {
      wholeCornerAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (pauseAdManager != null) {
      pauseAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (cornerAdManager != null) {
      cornerAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (viewPointAdManager != null) {
      viewPointAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (commonOverlayAdManager != null) {
      commonOverlayAdManager
          .changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (slotTipAdManager != null) {
      slotTipAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (contentAdManager != null) {
      contentAdManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
    if (overlayHotViewManager != null) {
      overlayHotViewManager.changeVideoSize(vrObserverEnabled, fullScreen, screenWidth, screenHeight);
    }
  }

  public String getCurrentAdTvId() {
    if (rollAdManager != null) {
      return this.rollAdManager.getCurrentAdTvId();
    }
    return null;
  }

  public void handleSeek() {
    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.handleSeek();
    }
  }

  /**
   * Holds the last content ad, not the roll ad.
   */
  public CupidAD<CupidAdLinkCreative> getCupidAd() {
    return lastCupidAd;
  }

  /**
   * Caches the surface size, refreshes the portrait container data and forwards the size to the
   * roll manager.
   */
  public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", ", onSurfaceChanged. surfaceWidth:", surfaceWidth, ", surfaceHeight:", surfaceHeight);
    this.surfaceWidth = surfaceWidth;
    this.surfaceHeight = surfaceHeight;

    // When no screen size is known yet, a surface of 1080x608 seeds screenWidth 1080 and
    // screenHeight 608; a 1x1 surface is not used.
    if (this.screenWidth == 0 && this.screenHeight == 0) {
      if (surfaceWidth > 1 && surfaceHeight > 1) {
        this.screenWidth = surfaceWidth;
        this.screenHeight = surfaceHeight;
      }
    }

    updatePortraitAdContainerData2(surfaceWidth, surfaceHeight);

    if (this.rollAdManager != null) {
      this.rollAdManager.onSurfaceChanged(surfaceWidth, surfaceHeight);
    }
  }

  public ViewGroup getAdContainer() {
    return this.rollAdContainer;
  }

  /**
   * The shared member status is refreshed first, so the roll and MRAID managers read the new
   * status when they react.
   */
  public void onMemberStatusChanged() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onUserAuthCookieChanged");

    CupidAdUtils.setMemberStatus();
    if (rollAdManager != null) {
      rollAdManager.memberStatusChange();
    }
    if (mraidAdManager != null) {
      mraidAdManager.memberStatusChange();
    }
  }

  /**
   * Null when no hot-area ad has been shown.
   */
  public SparseArray<View> getHotAreas() {
    if (overlayHotViewManager != null) {
      return overlayHotViewManager.getHotAreas();
    }
    return null;
  }

  /**
   * Only the roll, MRAID, corner and overlay managers register VR observers; managers created
   * later are not registered here.
   */
  public void setVrObserverEnabled(boolean enabled) {
    this.vrObserverEnabled = enabled;
    if (vrObserverEnabled) {
      if (this.rollAdManager != null) {
        this.rollAdManager.registerVRObserver();
      }
      if (this.mraidAdManager != null) {
        this.mraidAdManager.registerVRObserver();
      }
      if (this.cornerAdManager != null) {
        this.cornerAdManager.registerVRObserver();
      }
      if (this.commonOverlayAdManager != null) {
        this.commonOverlayAdManager.registerVRObserver();
      }
    } else {
      if (this.rollAdManager != null) {
        this.rollAdManager.unregisterVRObserver();
      }
      if (this.mraidAdManager != null) {
        this.mraidAdManager.unregisterVRObserver();
      }
      if (this.cornerAdManager != null) {

        this.cornerAdManager.unregisterVRObserver();
      }
      if (this.commonOverlayAdManager != null) {
        this.commonOverlayAdManager.unregisterVRObserver();
      }
    }
  }

  /**
   * Updates local state for events 0, 5 and 8, then passes every event to eight managers; the
   * corner and hot-area managers do not receive player events.
   */
  public void onPlayerEvent(int event, int what, Bundle data) {
    switch (event) {
      case 0:
        dispatchCooperateEvent(what, data);
        break;
      case 5:
        // Events 5 and 8 need a non-null bundle; a missing key reads as 0.
        playScreenMode = data.getInt("view_portrait");
        break;
      case 8:
        videoResourceMode = data.getInt("video_resource_mode");
        if (rollAdManager != null) {
          rollAdManager.setVideoResourceMode(videoResourceMode);
        }
        break;
      default:
        break;
    }

    // The local handling above runs first, so managers reacting to event 5 or 8 can already read
    // the new mode through the host methods.
    if (rollAdManager != null) {
      rollAdManager.postEvent(event, what, data);
    }
    if (mraidAdManager != null) {
      mraidAdManager.postEvent(event, what, data);
    }
    if (commonOverlayAdManager != null) {
      commonOverlayAdManager.postEvent(event, what, data);
    }
    if (pauseAdManager != null) {
      pauseAdManager.postEvent(event, what, data);
    }
    if (viewPointAdManager != null) {
      viewPointAdManager.postEvent(event, what, data);
    }
    if (wholeCornerAdManager != null) {
      wholeCornerAdManager.postEvent(event, what, data);
    }
    if (slotTipAdManager != null) {
      slotTipAdManager.postEvent(event, what, data);
    }
    if (contentAdManager != null) {
      contentAdManager.postEvent(event, what, data);
    }
  }

  public int getAdSequence() {
    return adSequence;
  }

  public void preloadIvgVideos(List<String> videoList) {
    if (this.rollAdManager != null) {
      this.rollAdManager.preloadIVGVideo(videoList);
    }
  }

  /**
   * Only logs; roll views are hidden through stopAd, onPreAdEnd or onVideoChanged.
   */
  public void hideRollAdUi() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " hideRollAdUI() ");
  }

  /**
   * Only the roll, pause and overlay managers take sensor listeners.
   */
  public void registerSensorListeners() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " registerSensorListenerIfNeed() ");

    if (this.rollAdManager != null) {
      this.rollAdManager.registerSensorListenerIfNeed();
    }
    if (this.pauseAdManager != null) {
      this.pauseAdManager.registerSensorListenerIfNeed();
    }
    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.registerSensorListenerIfNeed();
    }
  }

  /**
   * Tears the presenter down: flags it released, stops the countdown, detaches the layout,
   * releases the managers and drops the shared references; instance methods that rely on the
   * context, player or coordinator stop working after this.
   */
  public void release() {

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " release");

    // Set first so callbacks that arrive during teardown and check the flag return early.
    this.released = true;

    this.customViews.clear();

    // Must run before uiHandler is nulled, since removing the pending tick needs the scheduler.
    this.stopAdCountDown();

    this.uiHandler = null;
    this.player = null;
    this.context = null;
    this.embeddedView = null;
    this.embeddedLayoutParams = null;

    // The layout is taken out of whatever parent it has now, which may be one set by
    // updateAdParentContainer.
    if (this.allAdUiContainer != null &&
        this.allAdUiContainer.getParent() != null) {
      ((ViewGroup) allAdUiContainer.getParent()).removeView(this.allAdUiContainer);
    }

    this.allAdUiContainer = null;

    if (this.rollAdManager != null) {
      this.rollAdManager.release();
      this.rollAdManager = null;
    }
    if (this.preloadedRollAdManager != null) {
      this.preloadedRollAdManager.release();
      this.preloadedRollAdManager = null;
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.release();
      this.mraidAdManager = null;
    }
    if (this.pauseAdManager != null) {
      this.pauseAdManager.release();
      this.pauseAdManager = null;
    }
    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.release();
      this.viewPointAdManager = null;
    }
    if (this.slotTipAdManager != null) {
      this.slotTipAdManager.release();
      this.slotTipAdManager = null;
    }
    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.release();
      this.commonOverlayAdManager = null;
    }
    if (this.contentAdManager != null) {
      this.contentAdManager.release();
      this.contentAdManager = null;
    }

    // Detaching the coordinator stops ad callbacks from reaching this presenter.
    if (adCoordinator != null) {
      adCoordinator.detach();
      adCoordinator = null;
    }

    this.cornerAdManager = null;

    this.mraidAdHelper = null;

    this.lastCupidAd = null;

    // Resets a static flag shared across instances of the utility helper.
    AdsUtilsHelper.mIsBlockPip = false;
  }

  /**
   * Only roll ads get the mute state; isManual marks a user-initiated change.
   */
  public void setAdMute(boolean muteOn, boolean isManual) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " setAdMute ", muteOn, ", isFromUser ", isManual);
    if (rollAdManager != null) {
      rollAdManager.setAdMute(muteOn, isManual);
    }
  }

  public void setPauseRequestId(int requestId) {
    pauseRequestId = requestId;
  }

  /**
   * Stored for roll managers created later and passed to the current one at once.
   */
  public void setExtraData(HashMap<String, String> extraData) {
    this.extraData = extraData;
    if (rollAdManager != null) {
      rollAdManager.setExtraData(extraData);
    }
  }

  public void setVideoResourceMode(int mode) {
    videoResourceMode = mode;
    if (rollAdManager != null) {
      rollAdManager.setVideoResourceMode(mode);
    }
  }

  /**
   * Creates the MRAID manager on demand, so the close button can be shown before any MRAID ad
   * arrives.
   */
  public void showMraidCloseButton() {
    initMraidAdManager();
    if (this.mraidAdManager == null) {
      return;
    }

    this.mraidAdManager.showCloseAdButton();
  }

  /**
   * Creates the overlay manager on the first overlay ad when policy bit 0x400 is set and a player
   * exists, then passes the ad along with the VR, full-screen and screen-mode state.
   */
  public void updateOverlayAd(CupidAD<AdDisplayInfo> cupidAD) {
    if (this.context == null) {
      return;
    }
    if (this.released) {
      return;
    }

    QYPlayerADConfig adConfig = this.adConfig;

    if (this.commonOverlayAdManager == null) {
      // adConfig must be non-null here; unlike the init methods there is no null check before the
      // policy read.
      if ((adConfig.getAddAdUiPolicy() & 0x400) == 0x400) {
        if (player != null) {
          this.commonOverlayAdManager = createCommonOverlayAdManager();
          if (this.commonOverlayAdManager != null) {
            this.commonOverlayAdManager.setPresenter(this);
            if (pipMode) {
              this.commonOverlayAdManager.switchToPip(true);
            }
          }
        }
      }
    }

    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager
          .updateAdModel(vrObserverEnabled, fullScreen, cupidAD, playScreenMode);
    }
  }

  /**
   * Same lazy creation as the overlay, gated on policy bit 0x10000; the ad is remembered for
   * getCupidAd() even when no manager could be created.
   */
  public void updateContentAd(CupidAD<CupidAdLinkCreative> cupidAD) {
    if (this.context == null) {
      return;
    }
    if (this.released) {
      return;
    }

    QYPlayerADConfig adConfig = this.adConfig;

    if (this.contentAdManager == null) {
      if ((adConfig.getAddAdUiPolicy() & 0x10000) == 0x10000) {
        if (player != null) {
          this.contentAdManager = createContentAdManager();
          if (this.contentAdManager != null) {
            this.contentAdManager.setPresenter(this);
            if (pipMode) {
              this.contentAdManager.switchToPip(true);
            }
          }
        }
      }
    }

    if (this.contentAdManager != null) {
      this.contentAdManager.updateAdModel(fullScreen, cupidAD);
    }
    this.lastCupidAd = cupidAD;
  }

  /**
   * Unlike the other ad types, no policy bit is checked; creation only needs the inflated layout
   * and a context.
   */
  public void updateCornerAd(CupidAD cupidAD) {
    if (this.context == null) {
      return;
    }

    if (this.cornerAdManager == null) {
      initCornerAdManager();
    }

    if (this.cornerAdManager != null) {
      this.cornerAdManager.updateAdModel(cupidAD);
    }
  }

  /**
   * The embedded view is attached before the MRAID page is shown; the ad and its creative must be
   * non-null whenever an MRAID manager exists.
   */
  public void showMraidAd(CupidAD<PreAD> cupidAD) {
    if (this.embeddedView != null) {
      if (this.mraidAdManager != null) {
        this.mraidAdManager.addEmbeddedView(embeddedView, embeddedLayoutParams);
      }
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.showMraidView(cupidAD.getAdId(), cupidAD.getCreativeObject().getAdUrl(),
          cupidAD.getDuration());
    }
  }


  /**
   * Shows or hides one ad view by id: 17 view-point, 21 overlay, 22 pause, 32 whole-corner, 35
   * content, 100 hot-area; other ids are ignored.
   */
  public void showOrHideAdView(int viewId, boolean show) {
    // Any audio mode other than 0 forces a hide, so show(…, true) in audio mode still hides the
    // view.
    if (player != null && player.getCurrentAudioMode() != 0) {
      show = false;
    }

    switch (viewId) {
      case 17:
        if (this.viewPointAdManager != null) {
          if (show) {
            this.viewPointAdManager.showView(ViewPointType.PAUSE_MULTIPLE_VIEW_POINT);
          } else {
            this.viewPointAdManager.hideAdView();
          }
        }
        break;
      case 21:
        if (this.commonOverlayAdManager != null) {
          this.commonOverlayAdManager.showOrHidenAdView(show);
        }
        break;
      case 22:
        if (this.pauseAdManager != null) {
          this.pauseAdManager.showOrHidenAdView(show);
        }
        break;
      case 32:
        if (this.wholeCornerAdManager != null) {
          this.wholeCornerAdManager.showOrHidenAdView(show);
        }
        break;
      case 35:
        if (this.contentAdManager != null) {
          this.contentAdManager.showOrHidenAdView(show);
        }
        break;
      case 100:
        if (this.overlayHotViewManager != null) {
          this.overlayHotViewManager.showOrHidenAdView(show);
        }
        break;
      default:
        break;
    }
  }

  public void showOrHideScreenConfigBtn(boolean lock) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " showOrHideScreenConfigBtn() isShowScreenConfigBtn: ", lock);
    if (this.rollAdManager != null) {
      this.rollAdManager.showOrHideScreenConfigBtn(lock);
    }
  }

  /**
   * Must not be called after release(), which nulls adCoordinator.
   */
  public void notifyOutsideAdClosed(CupidConstants.OutsideAdType type, String posId) {
    adCoordinator.onOutsideAdRequestBack(type, posId);
  }

  /**
   * Builds a fresh hot-area manager on every call and stores it over the previous one, then hands
   * it the ad.
   */
  public void updateHotAreaAd(CupidAD cupidAD) {

    this.overlayHotViewManager = createOverlayHotViewManager();

    if (this.overlayHotViewManager != null) {
      this.overlayHotViewManager.updateAdModel(cupidAD);
    }
  }

  /**
   * Forwarded to the coordinator as the ad with this id being ready.
   */
  @Override
  public void setAdVisibility(int adId) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "onAdReady. adId:", adId, "");
    if (adCoordinator != null) {
      adCoordinator.onAdReady(adId);
    }
  }

  /**
   * Shows a pause ad only when the player is not playing, creating the pause manager on first use
   * if policy bit 0x40 is set.
   */
  public void showPauseAd(CupidAD<CardAdData> cupidAD) {
    if (this.context == null) {
      return;
    }

    // player must still be set; this is read before any null check.
    boolean isPlaying = this.player.getCurrentState().isOnPlaying();

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "showPauseView() isPlaying: ", isPlaying);

    if (isPlaying) {
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "showPauseView() is playing return");
      return;
    }

    QYPlayerADConfig adConfig = this.adConfig;

    if (this.pauseAdManager == null) {
      if (adConfig != null && (adConfig.getAddAdUiPolicy() & 0x00000040) == 0x00000040) {
        this.pauseAdManager = createPauseAdManager();
        if (this.pauseAdManager != null) {
          this.pauseAdManager.setPresenter(this);
        }
      }
    }

    if (this.pauseAdManager != null) {
      // The portrait container is refreshed from the surface first so the pause view is laid out
      // for the current size.
      this.updatePortraitAdContainerData2(this.surfaceWidth, this.surfaceHeight);
      this.pauseAdManager.updateAdModel(cupidAD, playScreenMode);
    }
  }

  /**
   * Player-control events (2, 3, 4, 5, 13, 14) are answered by player.isFeatureEnabled(what); all
   * others, and these when no player is set, go to the listener, and without a listener the result
   * is false.
   */
  @Override
  public boolean adUIEvent(int what, PlayerCupidAdParams params) {
    if (isPlayerControlEvent(what)) {
      PlayerControl playerControl = player;
      if(playerControl != null) {
        return playerControl.isFeatureEnabled(what);
      }
    }

    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.onAdUIEvent(what, params);
    }
    return false;
  }

  /**
   * Same routing as adUIEvent, with the parameters in a map.
   */
  @Override
  public boolean adUIEventWithMapParams(int what,
      Map<String, Object> map) {
    if (isPlayerControlEvent(what)) {
      PlayerControl playerControl = player;
      if(playerControl != null) {
        return playerControl.isFeatureEnabled(what);
      }
    }

    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.onAdUIEventWithMapParams(what, map);
    }
    return false;
  }

  /**
   * Returns the portrait container width (the last surface width) once that data exists, else the
   * screen width.
   */
  @Override
  public float getScreenWidthRatio() {
    if (this.portraitAdContainerData != null) {
      return portraitAdContainerData.parentWidth;
    }
    return screenWidth;
  }

  public boolean isAcceleratableAdShowing() {
    if (adCoordinator != null && adCoordinator.isAcceleratableAd()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Type 3 shows as MRAID with the roll view hidden; any other type shows as a roll ad with the
   * MRAID view hidden; the overlay and view-point managers are then paused in both cases.
   */
  public void showRollAd2(QYAdDataSource source) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "showRollAd()====");
    // source must be non-null; it is read before any check.
    if (source.getAdType() == 3) {
      if (this.rollAdManager != null) {
        this.rollAdManager.hideAdView();
      }
      if (this.mraidAdManager == null) {
        initMraidAdManager();
      }
    } else {
      if (this.mraidAdManager != null) {
        this.mraidAdManager.hideAdView();
      }
      if (this.rollAdManager == null) {
        initRollAdManager();
      }

      // The ad is cast to a pre-roll ad without checking its type parameter; the last flag is true
      // here but false in onRollAdStart2.
      if (this.rollAdManager != null && source.getObject() instanceof CupidAD) {
        CupidAD<PreAD> cupidAd = (CupidAD<PreAD>) source.getObject();
        this.rollAdManager.updateAdModel(cupidAd, true, true);
        attachCustomViews();
      }
    }

    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.onActivityPause();
    }
    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.onActivityPause();
    }
  }

  /**
   * Returns the portrait container's base-point x, which this class never writes itself, or 0
   * before that data exists.
   */
  @Override
  public float getScreenHeightRatio() {
    if (this.portraitAdContainerData != null) {
      return portraitAdContainerData.basePointXCoordinate;
    }
    return 0;
  }

  /**
   * Needs both a current ad and the showing state from the coordinator.
   */
  public boolean isRollAdShowing() {
    if (adCoordinator != null && adCoordinator.getCurrentAd() != null && adCoordinator.isAdShowing()) {
      return true;
    }
    return false;
  }

  public void showPreAdGuide(int adLocationId) {
    if (this.rollAdManager != null) {
      this.rollAdManager.onAdCallbackShowPreAdGuide(adLocationId);
    }
  }

  /**
   * Explicitly sized containers report their rounded width, for example 360.4 gives 360; an
   * unknown type or a full-size container gets screenWidth.
   */
  @Override
  public int getAdWidthPx(int adType) {
    AdContainerData data = portraitContainerDataMap.get(Integer.valueOf(adType));
    if (data != null && !data.useDefaultSize) {
      return Math.round(data.parentWidth);
    }
    return screenWidth;
  }

  public void showRollAdUi() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " showRollAdUI() ");
  }

  /**
   * Returns the cached screen height.
   */
  @Override
  public int getCurrentPosition() {
    return screenHeight;
  }

  public void setMultiProportionVideo(boolean multiProportionVideo) {
    this.multiProportionVideo = multiProportionVideo;
    if (rollAdManager != null) {
      rollAdManager.isMultiProportionVideo(multiProportionVideo);
    }
  }

  /**
   * The slot-tip switch is checked again because the config can change through
   * onQYPlayerConfigChanged after the manager was built.
   */
  public void updateSlotTipAd(String tipInfo) {
    initSlotTipAdManager();

    if (this.slotTipAdManager != null && this.adConfig.isShowSlotTip()) {
      this.slotTipAdManager.updateAdModel(tipInfo);
    }
  }

  /**
   * Returns the portrait container's base-point y, or 0 before that data exists.
   */
  @Override
  public float getPlayerScale() {
    if (this.portraitAdContainerData != null) {
      return portraitAdContainerData.basePointYCoordinate;
    }
    return 0;
  }

  public void updateViewPointAd(HashMap map) {
    if (this.context == null) {
      return;
    }

    initViewPointAdManager();

    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.updateAdModel(map, playScreenMode);
    }
  }

  /**
   * Returns the cached surface width.
   */
  @Override
  public int getVideoHeight() {
    return surfaceWidth;
  }

  /**
   * Whole-corner managers are created on the first ad when a player exists and policy bit 0x4000
   * is set; adConfig must be non-null at that point.
   */
  public void updateWholeCornerAd(CupidAD<CupidAdCardCreative> cupidAD) {
    if (this.context == null) {
      return;
    }

    if (this.wholeCornerAdManager == null && player != null) {
      QYPlayerADConfig adConfig = this.adConfig;

      if ((adConfig.getAddAdUiPolicy() & 0x4000) == 0x4000) {
        this.wholeCornerAdManager = createWholeCornerAdManager();
        if (pipMode) {
          this.wholeCornerAdManager.switchToPip(true, 0, 0);
        }
      }
    }

    if (this.wholeCornerAdManager != null) {
      this.wholeCornerAdManager.updateAdModel(cupidAD);
    }
  }

  /**
   * Null when no listener was given.
   */
  @Override
  public Activity getActivity() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.getActivity();
    }
    return null;
  }

  /**
   * 0 when no listener was given.
   */
  @Override
  public int getAdShowPolicy() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.getAdShowPolicy();
    }
    return 0;
  }

  @Override
  public View getAnchorAdTopLayer() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.getAnchorAdTopLayer();
    }
    return null;
  }

  /**
   * Comes from the ads controller, not the listener; null without one.
   */
  @Override
  public CupidPlayData getCupidPlayData() {
    AdsController controller = this.adsController;
    if (controller != null) {
      return controller.getCupidPlayData();
    }
    return null;
  }

  /**
   * Also read by updateScreenMode to derive playScreenMode.
   */
  @Override
  public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.getPageInfoFormPortraitVideoByAd();
    }
    return null;
  }

  @Override
  public int getSplitType() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.getSplitType();
    }
    return 0;
  }

  /**
   * Returns playScreenMode (1 or 2 in the usual case).
   */
  @Override
  public int getAdContainerWidth() {
    return playScreenMode;
  }

  /**
   * True when the roll or overlay manager wants to intercept gravity for this lock state; the
   * pause manager is also queried but its answer is not part of the result.
   */
  public boolean needInterceptGravity(boolean lock) {
    boolean interceptByRollAd = false;
    boolean interceptByOverlay = false;

    if (rollAdManager != null) {
      interceptByRollAd = rollAdManager.needInterceptGravity(lock);
    }
    if (commonOverlayAdManager != null) {
      interceptByOverlay = commonOverlayAdManager.needInterceptGravity(lock);
    }
    if (pauseAdManager != null) {
      pauseAdManager.needInterceptGravity(lock);
    }

    PlayerLog.debugArgs("{QYAdPresenter}",
        "needInterceptGravity interceptByRollAd:", interceptByRollAd, "; interceptByOverlay:",
        interceptByOverlay);

    if (interceptByRollAd || interceptByOverlay) {
      return true;
    }

    return false;
  }

  /**
   * Returns the cached screen width.
   */
  @Override
  public int getAdContainerHeight() {
    return screenWidth;
  }

  public void notifyPauseAdInvisible() {
    if (this.pauseAdManager != null) {
      pauseAdManager.notifyPauseAdViewInvisible();
    }
  }

  @Override
  public boolean isFoldPlayer() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.isFoldPlayer();
    }
    return false;
  }

  @Override
  public boolean isFullScreen() {
    return fullScreen;
  }

  /**
   * False when no listener was given.
   */
  @Override
  public boolean isLandscapeForVertical() {
    AdListenerManager listenerManager = this.adCallback;
    return listenerManager != null && listenerManager.isLandscapeForVertical();
  }

  @Override
  public boolean isPlayerInPipMode() {
    return pipMode;
  }

  /**
   * Returns the rounded height of an explicitly sized container, for example 202.6 gives 203, else
   * screenHeight.
   */
  @Override
  public int getAdPixelSize(int adType) {
    AdContainerData data = portraitContainerDataMap.get(Integer.valueOf(adType));

    if (data != null) {
      return Math.round(data.parentHeight);
    }

    return screenHeight;
  }

  public void notifyPauseAdVisible() {
    if (pauseAdManager != null) {
      pauseAdManager.notifyPauseAdViewVisible();
    }
  }

  /**
   * The flag is stored first so managers created later start in the same mode; the hot-area and
   * corner managers are not switched.
   */
  public void switchToPip(boolean isPip) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "; switchToPip ", isPip);
    this.pipMode = isPip;

    if (wholeCornerAdManager != null) {
      wholeCornerAdManager.switchToPip(isPip);
    }
    if (rollAdManager != null) {
      rollAdManager.switchToPip(isPip);
    }
    if (mraidAdManager != null) {
      mraidAdManager.switchToPip(isPip);
    }
    if (pauseAdManager != null) {
      pauseAdManager.switchToPip(isPip);
    }
    if (commonOverlayAdManager != null) {
      commonOverlayAdManager.switchToPip(isPip);
    }
    if (viewPointAdManager != null) {
      viewPointAdManager.switchToPip(isPip);
    }
    if (slotTipAdManager != null) {
      slotTipAdManager.switchToPip(isPip);
    }
    if (contentAdManager != null) {
      contentAdManager.switchToPip(isPip);
    }
  }

  @Override
  public AdCooperator getAdRenderer() {
    return adInfoProvider;
  }

  /**
   * Same cooperator as getAdRenderer(); the ad views ask for it under this name.
   */
  @Override
  public AdCooperator getAdCooperator() {
    return adInfoProvider;
  }

  /**
   * While an MRAID ad is visible the click is only logged; otherwise the roll manager is told
   * about the click only for the direct-download, deeplink, default and web-view click types.
   */
  public void notifyAdClicked2() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " notifyAdClicked() ");

    if (this.mraidAdHelper != null && this.mraidAdHelper.getVisible()) {
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " notifyAdClicked() mraid ad");
    } else {
      // The coordinator must hold a current ad here, since its click type is read without a null
      // check.
      int clickThroughType = adCoordinator.getCurrentAd().getClickThroughType();//获取属于哪个类型的click
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " notifyRollAdClicked() ", " clickThroughType : ",
          clickThroughType);
      if (this.rollAdManager != null) {
        if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
            || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
            || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
            || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()) {
          this.rollAdManager.notifyRollAdClicked();
        }
      }
    }
  }

  /**
   * Same as switchToPip except that the whole-corner manager also gets the PiP width and height.
   */
  public void switchToPipWithSize(boolean isPip, int width, int height) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "; switchToPip ", isPip);
    this.pipMode = isPip;

    if (wholeCornerAdManager != null) {
      wholeCornerAdManager.switchToPip(isPip, width, height);
    }
    if (rollAdManager != null) {
      rollAdManager.switchToPip(isPip);
    }
    if (mraidAdManager != null) {
      mraidAdManager.switchToPip(isPip);
    }
    if (pauseAdManager != null) {
      pauseAdManager.switchToPip(isPip);
    }
    if (commonOverlayAdManager != null) {
      commonOverlayAdManager.switchToPip(isPip);
    }
    if (viewPointAdManager != null) {
      viewPointAdManager.switchToPip(isPip);
    }
    if (slotTipAdManager != null) {
      slotTipAdManager.switchToPip(isPip);
    }
    if (contentAdManager != null) {
      contentAdManager.switchToPip(isPip);
    }
  }

  /**
   * Returns the type-21 safe height kept by applyAdContainerLayout, 0 until such data arrives.
   */
  @Override
  public int getOrientation() {
    return rollAdHeight;
  }

  /**
   * The roll manager is not paused here; onPause handles it.
   */
  public void onActivityPause() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onActivityPause");
    if (this.cornerAdManager != null) {
      this.cornerAdManager.onActivityPause();
    }
    if (this.wholeCornerAdManager != null) {
      this.wholeCornerAdManager.onActivityPause();
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.onActivityPause();
    }
    if (this.pauseAdManager != null) {
      pauseAdManager.onActivityPause();
    }
    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.onActivityPause();
    }
    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.onActivityPause();
    }
    if (this.slotTipAdManager != null) {
      this.slotTipAdManager.onActivityPause();
    }
    if (this.contentAdManager != null) {
      this.contentAdManager.onActivityPause();
    }
  }

  public void unregisterSensorListeners() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " unRegisterSensorListenerIfNeed() ");
    if (this.rollAdManager != null) {
      this.rollAdManager.unRegisterSensorListenerIfNeed();
    }
    if (this.pauseAdManager != null) {
      this.pauseAdManager.unRegisterSensorListenerIfNeed();
    }
    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.unRegisterSensorListenerIfNeed();
    }
  }

  /**
   * Only the whole-corner view reacts to another view's position.
   */
  @Override
  public void updateAdLayout(int x, int y, int parentLeft, int parentTop, int parentRight) {
    if (this.wholeCornerAdManager != null) {
      this.wholeCornerAdManager.showOrHidenWithOtherView(x, y, parentLeft, parentTop, parentRight);
    }
  }

  /**
   * Resumes the managers after the activity resumes; while the shared helper reports enabled, the
   * countdown restarts and the whole-corner, view-point and overlay managers stay paused.
   */
  public void onActivityResume() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onActivityResume");

    // The helper is null after release(), so resuming a released presenter does nothing.
    if (this.mraidAdHelper == null) {
      return;
    }
    if (this.mraidAdHelper.getEnabled()) {
      this.startAdCountDown(0);
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.onActivityResume();
    }
    if (this.cornerAdManager != null) {
      this.cornerAdManager.onActivityResume();
    }
    if (this.wholeCornerAdManager != null && !this.mraidAdHelper.getEnabled()) {
      this.wholeCornerAdManager.onActivityResume();
    }
    if (this.pauseAdManager != null) {
      pauseAdManager.onActivityResume();
    }
    if (this.viewPointAdManager != null && !this.mraidAdHelper.getEnabled()) {
      this.viewPointAdManager.onActivityResume();
    }

    // The overlay resumes only when the helper is not enabled and no pause ad is on screen, so it
    // does not show over a visible pause ad.
    boolean isVisible = false;
    if (!this.mraidAdHelper.getEnabled()) {
      if (this.pauseAdManager != null && this.pauseAdManager.isShow()) {
        isVisible = false;
      } else {
        isVisible = true;
      }
    }
    if (this.commonOverlayAdManager != null && isVisible) {
      this.commonOverlayAdManager.onActivityResume();
    }

    if (this.contentAdManager != null) {
      this.contentAdManager.onActivityResume();
    }

    if (this.slotTipAdManager != null) {
      this.slotTipAdManager.onActivityResume();
    }
  }

  @Override
  public ViewGroup getAdParentView() {
    return adUiParent;
  }

  /**
   * Raw ad callbacks go to the coordinator, which decides what to show and calls back into this
   * presenter.
   */
  public void onAdsCallBack(int what, String adCallbackData) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onAdsCallBack adCallbackType:", what, ", data:", adCallbackData);
    if (adCoordinator != null) {
      adCoordinator.onAdsCallback(what, adCallbackData);
    }
  }

  /**
   * Moves the ad layout to a new parent on the scheduler; with no scheduler, as after release(),
   * nothing moves.
   */
  public void updateAdParentContainer(final ViewGroup parentContainer) {
    if (parentContainer == null) {
      return;
    }

    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", ", updateAdParentContainer.", parentContainer, ", mAllAdUiContainer: ", this.allAdUiContainer);

    if (uiHandler != null) {
      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Checked at run time because release() may have run between posting and running.
          if (AdPresenter.this.allAdUiContainer == null) {
            return;
          }

          ViewGroup group = (ViewGroup) AdPresenter.this.allAdUiContainer.getParent();

          if (group != null) {
            group.removeView(AdPresenter.this.allAdUiContainer);
          }

          parentContainer.addView(AdPresenter.this.allAdUiContainer);

          // Updated only after the move succeeds, so getAdParentView() always matches the layout's
          // actual parent.
          adUiParent = parentContainer;
        }
      }, 0);
    }
  }

  /**
   * Reports true only when the config's vertical preload value is 1; onPause uses the same test to
   * skip pause handling.
   */
  @Override
  public boolean isAdPlaying() {
    QYPlayerADConfig adConfig = this.adConfig;
    if (adConfig != null && adConfig.getVerPreLoad() == 1) {
      return true;
    }
    return false;
  }

  /**
   * Only business callback 100 is handled, by showing a hot-area ad.
   */
  public void onBusinessAdCallBack(int what, CupidAD cupidAD) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onBusinessAdCallBack adCallbackType:", what, ", data:", cupidAD);
    if (what == 100) {
      updateHotAreaAd(cupidAD);
    }
  }

  /**
   * Applies each entry through applyAdContainerLayout; a null or empty map changes nothing.
   */
  public void updatePortraitContainerData(Map<Integer, AdContainerData> map) {

    if (CollectionUtils.isEmpty(map)) {
      return;
    }

    for (Map.Entry<Integer, AdContainerData> entry : map.entrySet()) {
      applyAdContainerLayout(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public boolean onAdClicked(PlayerCupidAdParams params) {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.onAdClicked(params);
    }
    return false;
  }

  /**
   * Forwarded to the player, or dropped when no player is set.
   */
  @Override
  public void onAdMayBeBlocked(int error) {
    PlayerControl playerControl = player;
    if(playerControl != null) {
      playerControl.onAdMayBeBlocked(error);
    }
  }

  @Override
  public void onIVGAdPlayEnd() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      listenerManager.onIVGAdPlayEnd();
    }
  }

  @Override
  public void onIVGAdProgressChanged(String tvId, long progress) {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      listenerManager.onIVGAdProgressChanged(tvId, progress);
    }
  }

  @Override
  public void onIVGAdShow(String tvId) {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      listenerManager.onIVGAdShow(tvId);
    }
  }

  @Override
  public void onIVGAdVideoChanged(String tvId) {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      listenerManager.onIVGAdVideoChanged(tvId);
    }
  }

  @Override
  public void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType pingbackType, int event) {
    AdListenerManager listenerManager = adCallback;
    if(listenerManager != null) {
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", "; onOutsiteAdPingbackEvent, adId=", event);
      listenerManager.onOutsiteAdPingbackEvent(pingbackType, event);
    }
  }

  @Override
  public void onPauseAdAudioPlayEnd(boolean status) {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      listenerManager.onPauseAdAudioPlayEnd(status);
    }
  }

  @Override
  public void onPauseAdAudioPlayStart() {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      listenerManager.onPauseAdAudioPlayStart();
    }
  }

  /**
   * Dropped after release, or when no coordinator is set.
   */
  @Override
  public void onSlotReady(String tipInfo) {
    if (adCoordinator != null) {
      if (!released) {
        adCoordinator.onSlotTipReady(tipInfo);
      }
    }
  }

  /**
   * Ends the countdown and playback in the coordinator and forgets the last content ad; the
   * managers are kept.
   */
  public void onStop() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onStop ");

    this.stopAdCountDown();

    if (adCoordinator != null) {
      adCoordinator.stopAdPlayback();
    }

    lastCupidAd = null;
  }

  /**
   * Returns the portrait container height (the last surface height) once that data exists, else
   * the screen height.
   */
  @Override
  public float getPlayerRatio() {
    if (portraitAdContainerData != null) {
      return this.portraitAdContainerData.parentHeight;
    }
    return screenHeight;
  }

  public void onClickIvgBranch(String movieInfo, boolean lock) {
    if (this.rollAdManager != null) {
      this.rollAdManager.onClickIVGBranch(movieInfo, lock);
    }
  }

  /**
   * 0 when no listener was given.
   */
  @Override
  public int getPixelForPercent(int percent) {
    AdListenerManager listenerManager = this.adCallback;
    if (listenerManager != null) {
      return listenerManager.getPixelForPercent(percent);
    }
    return 0;
  }

  /**
   * The listener gives one figure only and this presenter applies no split ratio to it, so this is
   * the same as getPixelForPercent().
   */
  @Override
  public int getPixelForPercentNotDependSplitRatio(int percent) {
    return getPixelForPercent(percent);
  }

  /**
   * The ad handler stopped the ad playback: the countdown ends and the roll and MRAID views are
   * hidden. The managers are kept for the next ad.
   */
  public void stopAd() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " stopAd ");
    stopAdCountDown();
    if (this.rollAdManager != null) {
      this.rollAdManager.hideAdView();
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.hideAdView();
    }
  }

  /**
   * Roll and MRAID views are hidden and kept; the other managers that exist are sent release()
   * calls.
   */
  public void onVideoChanged() {
    if (this.rollAdManager != null) {
      this.rollAdManager.hideAdView();
      this.rollAdManager.onVideoChanged();
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.hideAdView();
    }
    if (this.pauseAdManager != null) {
      this.pauseAdManager.release();
    }
    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.release();
    }
    if (this.wholeCornerAdManager != null) {
      this.wholeCornerAdManager.release();
    }
    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.release();
    }
    if (this.contentAdManager != null) {
      this.contentAdManager.release();
    }
    if (this.slotTipAdManager != null) {
      this.slotTipAdManager.release();
    }
    if (this.overlayHotViewManager != null) {
      this.overlayHotViewManager.release();
    }
  }

  /**
   * Returns the cached surface height.
   */
  @Override
  public int getVideoDuration() {
    return surfaceHeight;
  }

  /**
   * Parses a branch message: "show" 1 marks a branch start, reported to the listener and the roll
   * manager; 0 marks an end; other values are ignored.
   */
  public void handleIvgBranchJson(String s) {
    if (!StringUtils2.isEmpty(s)) {
      try {
        JSONObject json = new JSONObject(s);
        String adId = json.optString("ad_id");
        String tvId = json.optString("tvid");
        // optInt gives 0 for a missing "show" key, so a message without it is handled as a branch
        // end.
        int namedItem = json.optInt("show");
        if (namedItem == 1) {
          this.onIVGAdVideoChanged(tvId);//通知广告当前播放什么
          if (this.rollAdManager != null) {
            this.rollAdManager.onAdCallbackIVGBranchBegin(adId, tvId);
          }
        } else if (namedItem == 0) {

          if (this.rollAdManager != null) {
            this.rollAdManager.onAdCallbackIVGBranchEnd(adId, tvId);
          }
        }
      } catch (JSONException e) {
        // Malformed JSON is only logged; false keeps handleAdException from rethrowing.
        handleAdException(e, false);
      }
    }
  }

  public void onIvgShow(boolean visible) {
    if (this.rollAdManager != null) {
      this.rollAdManager.onIVGShow(visible);
    }
  }

  /**
   * Stored for roll managers created later; the current one also gets the surface size to apply
   * it.
   */
  public void setTopMarginPercentage(float surfaceH) {
    detailTopMargin = surfaceH;
    if (this.rollAdManager != null) {
      this.rollAdManager.updateTopMarginPercentage(surfaceH, surfaceHeight, surfaceWidth);
    }
  }

  /**
   * 1.0 when no listener was given.
   */
  @Override
  public double splitRatio() {
    AdListenerManager listenerManager = adCallback;
    if (listenerManager != null) {
      return listenerManager.splitRatio();
    }
    return 1.0d;
  }

  /**
   * Queues message 0 on the coordinator instead of acting on the start directly.
   */
  public void onMovieStart() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onMovieStart ");
    if (adCoordinator != null) {
      adCoordinator.obtainMessage(0).sendToTarget();
    }
  }

  public void updateViewLocation(int showlocation) {
    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.updateViewLocation(showlocation);
    }
  }

  /**
   * Creates the MRAID manager on demand so the end can still be handled.
   */
  public void onMraidAdEnd() {
    initMraidAdManager();
    if (this.mraidAdManager == null) {
      return;
    }

    this.mraidAdManager.onMraidAdEnd();
  }

  /**
   * The shown flag is set to true for both isShow values.
   */
  public void onNotifyConcurrentTip(boolean isShow, String tips) {
    if (this.rollAdManager != null) {
      rollAdManager.onNotifyConcurrentTip(isShow, tips);
    }
    this.concurrentTipShown = true;
  }

  /**
   * Requests a pause ad when the player needs one and PiP is off, pauses the roll manager and
   * stops the countdown unless an MRAID ad is visible.
   */
  public void onPause() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onPause ");
    if (this.player != null) {
      // With vertical preload on, this returns before the roll pause and the countdown stop below.
      if (this.adConfig != null && this.adConfig.getVerPreLoad() == 1) {
        return;
      }

      boolean isNeedRequestPauseAds = this.player.isNeedRequestPauseAds();
      PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onPause is need request pause ad = " + isNeedRequestPauseAds);
      if (isNeedRequestPauseAds && !this.pipMode) {
        CupidAdUtils.requestPauseAd(this.pauseRequestId);
      }
    }

    if (this.rollAdManager != null) {
      this.rollAdManager.onPause();
    }

    // While an MRAID ad is visible the countdown keeps running through the pause.
    if (this.mraidAdHelper != null && !this.mraidAdHelper.getVisible()) {
      this.stopAdCountDown();
    }
  }

  /**
   * Stores the view by type for managers created later and passes it to the current roll and MRAID
   * managers.
   */
  public void addCustomView(int type, View view, RelativeLayout.LayoutParams params) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " addCustomView ", rollAdManager, ", view: ", view);

    final CupidViewModel model = new CupidViewModel(type, view, params);

    customViews.put(type, new CupidViewModel(type, view, params));

    if (this.rollAdManager != null) {
      this.rollAdManager.addCustomView(model);
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.addCustomView(model);
    }
  }

  /**
   * Resumes the roll and view-point managers, hides any pause ad, tells the ad side playback
   * resumed for the stored pause request id, and restarts the countdown immediately.
   */
  public void onPlaying() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onPlaying ");

    if (this.rollAdManager != null) {
      rollAdManager.onActivityResume();
    }
    if (this.viewPointAdManager != null) {
      viewPointAdManager.onActivityResume();
    }
    if (this.pauseAdManager != null) {
      pauseAdManager.hideAdView();
    }

    CupidAdUtils.onResumePlayer(pauseRequestId);

    startAdCountDown(0);
  }

  /**
   * The view and its params are stored for managers created later; the roll manager is passed the
   * view before it is stored.
   */
  public void addEmbeddedView(View embedded, RelativeLayout.LayoutParams params) {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " addEmbeddedView ", rollAdManager);
    if (this.rollAdManager != null) {
      this.rollAdManager.addEmbeddedView(embedded, params);
    }

    embeddedView = embedded;

    embeddedLayoutParams = params;

    if (this.mraidAdManager != null) {
      this.mraidAdManager.addEmbeddedView(embeddedView, embeddedLayoutParams);
    }
  }

  /**
   * Ends the pre-roll phase: stops the countdown, hides the roll and MRAID views, lets the other
   * managers resume, clears the slot-tip interceptor and resets the coordinator.
   */
  public void onPreAdEnd() {
    PlayerLog.debugArgs(TAG, "{QYAdPresenter}", " onPreAdEnd");

    stopAdCountDown();

    if (this.rollAdManager != null) {
      this.rollAdManager.hideAdView();
      this.rollAdManager.onPreAdEnd();
    }
    if (this.mraidAdManager != null) {
      this.mraidAdManager.hideAdView();
    }
    if (this.commonOverlayAdManager != null) {
      this.commonOverlayAdManager.onActivityResume();
    }

    if (this.viewPointAdManager != null) {
      this.viewPointAdManager.onActivityResume();
    }
    if (this.wholeCornerAdManager != null) {
      this.wholeCornerAdManager.onActivityResume();
    }
    if (this.slotTipAdManager != null) {
      // Undoes the interception turned on in onRollADLoaded2 for deliver types 4 and 11.
      this.slotTipAdManager.setInterceptor(false);
    }

    if (adCoordinator != null) {
      adCoordinator.resetAdState();
    }
  }

  public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    // The new config is stored before the helper check, so even a released presenter keeps it for
    // later reads.
    this.adConfig = config;

    if (this.mraidAdHelper == null) {
      return;
    }

    if (this.mraidAdManager != null) {
      this.mraidAdManager.onQYPlayerConfigChanged(this.adConfig);
    }
    if (this.cornerAdManager != null) {
      this.cornerAdManager.onQYPlayerConfigChanged(this.adConfig);
    }
    if (this.wholeCornerAdManager != null && !this.mraidAdHelper.getEnabled()) {
      this.wholeCornerAdManager.onQYPlayerConfigChanged(this.adConfig);
    }
    if (this.pauseAdManager != null) {
      this.pauseAdManager.onQYPlayerConfigChanged(this.adConfig);
    }
    if (this.viewPointAdManager != null && !this.mraidAdHelper.getEnabled()) {
      this.viewPointAdManager.onQYPlayerConfigChanged(this.adConfig);
    }

    // Same rule as onActivityResume: the overlay gets the config only when the helper is not
    // enabled and no pause ad is on screen.
    boolean isVisible = false;
    if (!this.mraidAdHelper.getEnabled()) {
      if (this.pauseAdManager != null && this.pauseAdManager.isShow()) {
        isVisible = false;
      } else {
        isVisible = true;
      }
    }
    if (this.commonOverlayAdManager != null && isVisible) {
      this.commonOverlayAdManager.onQYPlayerConfigChanged(this.adConfig);
    }
    if (this.slotTipAdManager != null) {
      this.slotTipAdManager.onQYPlayerConfigChanged(this.adConfig);
    }

    if (this.contentAdManager != null) {
      this.contentAdManager.onQYPlayerConfigChanged(this.adConfig);
    }
  }
}
