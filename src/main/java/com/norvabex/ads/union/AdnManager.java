package com.norvabex.ads.union;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.InteractionListener;
import com.norvabex.ads.ResultCallback;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import ads.model.AdItem;
import ads.model.AdSlot2;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.NativeAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The class is used to central management for ADN. */
public class AdnManager {
  /** Map to save adId and ad. */
  private final Map<Integer, NativeAd> unionAdsById = new ConcurrentHashMap<>();
  /** The ad items of the loaded ads, by ad id (kept and evicted with unionAdsById). */
  private final Map<Integer, AdItem> adItemsById = new ConcurrentHashMap<>();

  /** Map to save ad identifier and adId. */
  private final Map<String, Integer> identifierToAdId = new ConcurrentHashMap<>(0);
  /** Map to save adLoader. */
  private final Map<Integer, AdLoader> loaders = new ConcurrentHashMap<>(1);
  /** The ads queue. */
  private final Queue<String> identifierQueue = new ConcurrentLinkedQueue<>();
  /** Map to save identifier and its viewIds. */
  private final Map<String, InteractionViews> interactionRegistry = new HashMap<>();
  /** The cupid client. */
  private final WeakReference<AdsClient> clientRef;
  /** Lock used to synchronize array objects. */
  private final byte[] lock = new byte[0];

  /**
   * Constructor of ADN manager.
   *
   * @param client ADS client.
   */
  public AdnManager(AdsClient client) {
    // Held weakly so the manager does not keep the client alive. Each use checks for null and
    // skips its work once the client is collected.
    this.clientRef = new WeakReference<>(client);
  }

  /** Look up the client's ADN load receiver; the event is not delivered to it. */
  private void notifyAdnLoadReceiver(
      String identifier, int adnType, boolean isSucceed, int errCode, String errMsg) {
    AdsClient client = clientRef.get();
    if (client == null) return;
    client.getIAdnLoadReceiver();
  }

  /** Clear old ads. */
  private void evictOldest() {
    // Bounds the cache. Example: when the 60th identifier is offered, the oldest is polled and 59
    // remain. Concurrent callers can each pass the size check.
    try {
      if (identifierQueue.size() >= 60) {
        String oldIdentifier = identifierQueue.poll();
        Logger.info("clear(): " + oldIdentifier);
        // An identifier loaded twice is queued twice. Evicting its first entry also removes the
        // newer load's mapping.
        if (oldIdentifier != null) {
          Integer oldId = identifierToAdId.remove(oldIdentifier);
          if (oldId != null) {
            unionAdsById.remove(oldId);
            adItemsById.remove(oldId);
          }
        }
      }
    } catch (Throwable t) {
      Logger.error("clear(): ", t);
    }
  }

  /** Load native ad from ADN. */
  private void loadNativeAd(final AdItem adItem, AdnCode adnConfig) {
    final int adId = adItem.getIndex();
    final String identifier = adItem.getIdentifier();

    Logger.info("adId: " + adId + "; " + adnConfig.toString());
    // 加载广告
    AdLoader loader = loaders.get(adnConfig.adnType);
    if (loader == null) {
      loader = AdUtils2.createClient(adnConfig.adnType, AdsClient._context);
      loaders.put(adnConfig.adnType, loader);
    }
    final long startTime = System.currentTimeMillis();
    loader.loadVideoAd(
        new AdRequest.Builder()
            .setAdType(adnConfig.adnAdType)
            .setSlotId(adnConfig.codeId)
            .setAppId(adnConfig.admToken)
            .setSourceType(1)
            .build(),
        new AdLoader.ErrorCallback() {

          @Override
          public void onError(int errCode, String errMsg) {
            // Same played state that loadAd sets when no ad is returned.
            adItem.setPlayedState(3);

            long useTime = System.currentTimeMillis() - startTime;
            Logger.warn("onNativeAdLoad(): adId:" + adId + "; code:" + errCode + "; msg: " + errMsg);

            // interactionRegistry is a plain HashMap, so every access that writes goes through
            // lock.
            synchronized (lock) {
              interactionRegistry.remove(identifier);
            }
            // 如果出错，进行失败回调
            sendLoadPingback(
                adId,
                adnConfig,
                useTime,
                false,
                "errCode:" + errCode + ";errMsg:" + AdsCommonUtils.urlEncodeSafe(errMsg));
            notifyAdnLoadReceiver(identifier, adnConfig.adnType, false, errCode, errMsg);
          }
        });
  }

  /**
   * Try register view for interaction with specific identifier.
   *
   * @param identifier ad key.
   */
  private void tryRegisterView(final String identifier) {
    // This pre-check reads the HashMap outside the lock and only filters; the same checks are
    // repeated under the lock. registerViewForInteraction2 and loadAd call this method, so views
    // saved before the ad is stored are bound once loadAd stores it.
    if (!interactionRegistry.containsKey(identifier) || !identifierToAdId.containsKey(identifier)) {
      Logger.info(
          "registerViewForInteraction(): info is null "
              + identifier
              + ";"
              + interactionRegistry.containsKey(identifier));
      return;
    }
    synchronized (lock) {
      final InteractionViews adnRegisterInfo = interactionRegistry.get(identifier);
      if (adnRegisterInfo == null || adnRegisterInfo.container == null) {
        Logger.info("registerViewForInteraction(): adnRegisterInfo is null " + identifier);
        return;
      }
      final Integer adId = identifierToAdId.get(identifier);
      if (adId == null) {
        Logger.info("registerViewForInteraction(): ad Id is null " + identifier);
        return;
      }
      final NativeAd nativeAd = unionAdsById.get(adId);
      // The ad was never loaded or has been evicted. The saved views stay in the registry.
      if (nativeAd == null) return;

      Logger.info("registerViewForInteraction(): begin identifier: " + identifier);
      try {
        // 进行视图的注册。完成多个View的注册

        nativeAd.registerView(
            adnRegisterInfo.container,
            adnRegisterInfo.clickViews,
            adnRegisterInfo.exposureViews,
            adnRegisterInfo.mainView,
            new NativeAd.NativeAdInteractionListener() {});
        // The views are already bound to the ad at this point. A collected client only skips the
        // state update.
        AdsClient client = clientRef.get();
        if (client == null) return;
        final AdItem adItem = adItemsById.get(adId);
        if (adItem != null) {
          adItem.setPlayedState(4);
        }
      } catch (Throwable t) {
        Logger.error("registerViewForInteraction(): ", t);
      }
      Logger.info("registerViewForInteraction(): success identifier: " + identifier);
    }
  }

  /** Notify pingbackSender to send pingback for ADN event. */
  private void sendLoadPingback(
      int adId, AdnCode adnConfig, long useTime, boolean s, String errMsg) {
    AdsClient client = clientRef.get();
    if (client == null) return;
    Map<String, String> splashEvent = new HashMap<>();
    // Example: adnType 4, codeId c1, 320 ms, failure gives "adnType:4;adnCodeId:c1;time:320;s:0;".
    // There are no rm, rtime or dy fields, unlike the splash format.
    String customInfo =
        "adnType:"
            + adnConfig.adnType
            + ";adnCodeId:"
            + adnConfig.codeId
            + ";time:"
            + useTime
            + ";s:"
            + (s ? "1;" : "0;");
    splashEvent.put("customInfo", customInfo);
    splashEvent.put("errorMessage", errMsg);
    client.handleAdPingbackEvent(adId, "adnSdk", splashEvent);
  }

  /**
   * Load the ADN ad of the given item and report the result to the callback.
   *
   * @param ad ad.
   */
  public void loadAd(final AdItem ad, final ResultCallback<Boolean> callback) {
    final int adId = ad.getIndex();
    final String identifier = ad.getIdentifier();

    // The handler blocks for up to 5000 ms in its constructor. This method is therefore
    // synchronous, and the callback runs on the calling thread.
    FeedAdnLoadHandler loader = new FeedAdnLoadHandler(ad, 5000L);
    final NativeAd unionAd = loader.getUnionAd();
    if (unionAd != null) {
      ad.setPlayedState(2);
      // The ad is stored before its identifier mapping, so a lookup by identifier never finds an
      // adId whose ad is absent.
      unionAdsById.put(adId, unionAd);
      adItemsById.put(adId, ad);
      identifierToAdId.put(identifier, adId);
      tryRegisterView(identifier);
      callback.onSuccess(true);
      identifierQueue.offer(identifier);
      evictOldest();
    } else {
      ad.setPlayedState(3);
      ad.setPaused(true);
      callback.onSuccess(false);
    }
    // Sent in both branches after the callback. isLoaded decides the success flag, and the message
    // is empty on success.
    sendLoadPingback(
        adId,
        loader.getAdnConfig(),
        loader.getUseTime(),
        loader.isLoaded(),
        loader.isLoaded()
            ? ""
            : "errCode:"
                + loader.getErrCode()
                + ";errMsg:"
                + AdsCommonUtils.urlEncodeSafe(loader.getErrMsg()));
  }

  /**
   * Save view and listener for ADN ad interaction.
   *
   * @param identifier ad key.
   * @param container ad view container.
   * @param clickViews click views.
   * @param creativeViews exposure view.
   * @param video video view.
   * @param listener ad interact listener.
   */
  public void registerViewForInteraction2(
      String identifier,
      ViewGroup container,
      List<View> clickViews,
      List<View> creativeViews,
      View video,
      InteractionListener listener) {
    InteractionViews adnRegisterInfo =
        new InteractionViews(container, clickViews, creativeViews, video, listener);
    Logger.info("registerViewForInteraction(): identifier: " + identifier);

    // Repeated registrations under one identifier accumulate. Later lists are appended to earlier
    // ones, and the first non-null container and mainView are kept.
    synchronized (lock) {
      InteractionViews polds = interactionRegistry.get(identifier);
      if (polds == null) {
        interactionRegistry.put(identifier, adnRegisterInfo);
      } else {
        // Merge the multiple clickViews and the creativeViews of an ad into one group.
        interactionRegistry.put(identifier, polds.merge(adnRegisterInfo));
      }
    }
    // Try to register view in case the ad has been loaded before load back.
    tryRegisterView(identifier);
  }

  /** Register views under the identifier built from the given parts. */
  public void registerViewForIdentifiers(
      String channelId,
      String hlsId,
      String index,
      ViewGroup container,
      List<View> clickViews,
      List<View> creativeViews,
      View video,
      InteractionListener listener) {
    // The identifier is plain concatenation plus "ad". Example: parts 7, x, 2 give "7x2ad", and so
    // do 7, x2 and an empty index.
    registerViewForInteraction2(
        channelId + hlsId + index + "ad",
        container,
        clickViews,
        creativeViews,
        video,
        listener);
  }

  /** Remove the saved views of the identifier built from the given parts. */
  public void clearViewForInteraction2(String channelId, String hlsId, String index) {
    // Must build the identifier exactly as registerViewForIdentifiers does to hit the same entry.
    // The loaded ad and its mappings remain.
    String identifier = channelId + hlsId + index + "ad";
    Logger.info("clearViewForInteraction(): identifier: " + identifier);

    synchronized (lock) {
      interactionRegistry.remove(identifier);
    }
  }

  /** Report the video status of the ad with the given id. */
  public void reportAdVideoStatus(int adId, int videoStatus, int percent) {
    try {
      final NativeAd unionAd = unionAdsById.get(adId);
      if (unionAd == null) return;

      unionAd.getAdMaterial();

      // Statuses 1 to 4 end in a NullPointerException that is logged below.
      if (videoStatus == 1) {
        throw null;
      }
      if (videoStatus == 2) {
        throw null;
      }
      if (videoStatus == 3) {
        throw null;
      }
      if (videoStatus == 4) {
        throw null;
      }
    } catch (Throwable e) {
      Log.e("[CUPID]", "reportAdVideoStatus:()", e);
    }
  }

  /**
   * Load native ad from ADN.
   *
   * @param adSlots ad slots.
   */
  public void loadNativeAds(final List<AdSlot2> adSlots) {
    // Send ads request.
    if (adSlots == null) return;
    // Only slots with a playable ad, and within them only download-type items, are requested. Null
    // ad lists are skipped.
    for (final AdSlot2 adSlot : adSlots) {
      if (!adSlot.hasPlayableAd()) continue;
      final List<AdItem> adList = adSlot.getAdList();
      if (adList == null) continue;
      for (final AdItem adItem : adList) {
        if (!adItem.isDownloadAdType()) continue;

        AdnCode adnConfig =
            new AdnCode(adItem.getOrderItemType(), adItem.getAdnCodeId(), adItem.getAdm());
        // Unlike the handlers' fixed ad types, this comes from UnionConfig, keyed by the slot's
        // azt value and the code id.
        adnConfig.adnAdType =
            UnionConfig.getInstance().getAdnType(adSlot.getAztValue(), adItem.getAdnCodeId());
        adItem.setPlayedState(1);

        // Only an error callback is attached, so this path records failures and never fills
        // unionAdsById. Only loadAd stores ads there.
        loadNativeAd(adItem, adnConfig);
      }
    }
  }
}
