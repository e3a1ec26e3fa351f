/*
 * Static entry points over the SDK and the token cache. getAdManager and isSdkReady return null or
 * false instead of throwing when the SDK is not initialized or the check throws. getBiddingToken
 * prefers a cached token and otherwise asks the SDK on the calling thread.
 */
package ad.bidding;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvabex.unionsdk.AdRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTAdHelper {

  private static final AtomicBoolean initialized = new AtomicBoolean(false);

  public static void prefetchTokens(List<AdRequest> requestList) {
    BiddingTokenCache.getInstance().prefetchTokens(requestList);
  }

  public static TTAdManager getAdManager() {
    TTAdManager adManager = null;
    try {
      if (TTAdSdk.isInitSuccess()) {
        adManager = TTAdSdk.getAdManager();
      }
    } catch (Throwable ignored) {
    }
    return adManager;
  }

  public static String getBiddingToken(AdRequest adRequest) {
    // takeToken also queues a background refetch whenever it found an entry, so the cache is
    // refilled even when this call falls back.
    String token = BiddingTokenCache.getInstance().takeToken(adRequest);
    if (token == null) {
      TTAdManager adManager = getAdManager();
      if (adManager != null) {
        token = adManager.getBiddingToken(
          AdSlotFactory.buildAdSlot(adRequest),
          false,
          AdSlotFactory.mapAdType(adRequest.getAdType())
        );
      }
    }
    return token;
  }

  public static boolean isSdkReady() {
    boolean isSdkReady = false;
    try {
      isSdkReady = TTAdSdk.isInitSuccess();
    } catch (Throwable ignored) {
    }
    return isSdkReady;
  }

}
