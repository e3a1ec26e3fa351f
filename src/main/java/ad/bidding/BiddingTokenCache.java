/*
 * Keeps at most one bidding token per slot id and fetches tokens from the SDK on a single worker
 * thread instead of the caller's thread. prefetchTokens fills the cache in bulk. takeToken removes
 * a slot's entry, queues a refetch for that slot and returns the removed token only if it is under
 * an hour old. The map is guarded by the instance monitor, and because the executor has one
 * thread, a refetch queued by takeToken waits behind any prefetch batch already submitted.
 */
package ad.bidding;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.norvabex.unionsdk.AdRequest;
import cupid.union.util.CupidLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class BiddingTokenCache {

  /**
   * Keyed by slot id, so a later fetch for the same slot replaces the earlier token.
   */
  private final Map<String, CachedToken> tokenCache = new HashMap<>(2);
  private final ExecutorService executor;

  private static class SingletonHolder {

    private static final BiddingTokenCache INSTANCE = new BiddingTokenCache();
  }

  private BiddingTokenCache() {
    // With one worker, queued fetches run in submission order and never overlap.
    executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "cupid_union_cache_token");
      }
    });
  }

  public static BiddingTokenCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public String takeToken(AdRequest adRequest) {
    CachedToken token;

    // Removing under the lock means two callers for the same slot cannot both receive the same
    // cached token.
    synchronized (this) {
      token = tokenCache.remove(adRequest.getSlotId());
    }

    if (token == null) {
      return null;
    }

    // The refetch is queued whenever an entry existed, stale or not, so a later call for this slot
    // can find a fresh token.
    refreshTokenAsync(adRequest);
    // Cut-off is one hour before now. A token cached 59 minutes ago is returned; one cached 61
    // minutes ago yields null, and TTAdHelper then fetches directly.
    long timeout = System.currentTimeMillis() - 60 * 60 * 1000;
    if (token.timestamp > timeout) {
      CupidLog.logDebug(" use cache csj token, code id:" + adRequest.getSlotId());
      return token.token;
    } else {
      return null;
    }
  }

  private void refreshTokenAsync(AdRequest adRequest) {
    executor.submit(() -> fetchToken(adRequest));
  }

  public void prefetchTokens(List<AdRequest> requestList) {
    if (requestList != null && requestList.size() > 0) {
      executor.submit(() -> cacheTokens(requestList));
    }
  }

  private void cacheTokens(List<AdRequest> requestList) {
    for (AdRequest request : requestList) {
      // Checked per request, so requests reached while the SDK does not report init success are
      // skipped and get no entry.
      TTAdManager adManager = TTAdHelper.getAdManager();
      if (adManager != null) {
        String token =
          adManager.getBiddingToken(
            AdSlotFactory.buildAdSlot(request), false, AdSlotFactory.mapAdType(request.getAdType()));
        CupidLog.logDebug("cache csj token, code id:" + request.getSlotId());
        synchronized (this) {
          // A null token from the SDK is still stored; takeToken then hands back null and the
          // caller falls back to a direct fetch.
          tokenCache.put(request.getSlotId(), new CachedToken(token));
        }
      }
    }
  }

  private void fetchToken(AdRequest adRequest) {
    try {
      // Waits 200 ms on the worker before asking the SDK, so the thread that called takeToken is
      // never held up.
      Thread.sleep(200);
      TTAdManager adManager = TTAdHelper.getAdManager();
      if (adManager != null) {
        String token = adManager.getBiddingToken(
          AdSlotFactory.buildAdSlot(adRequest),
          false,
          AdSlotFactory.mapAdType(adRequest.getAdType()));
        synchronized (this) {
          tokenCache.put(adRequest.getSlotId(), new CachedToken(token));
        }
      }
    } catch (Exception e) {
      // Any failure, including an interrupted sleep, is only printed and leaves the slot without
      // an entry until the next fetch.
      e.printStackTrace();
    }
  }

  private static class CachedToken {

    String token;
    long timestamp;

    CachedToken(String token) {
      this.token = token;
      // Stamped when the fetch completed; takeToken compares this against its one-hour cut-off.
      this.timestamp = System.currentTimeMillis();
    }
  }
}
