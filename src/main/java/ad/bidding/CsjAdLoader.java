/*
 * Loads ads through the SDK's native loader and routes each request by its union ad type. Feed
 * loads take types 1, 2 and 3, video loads take 4 and 6, and splash loads take 5. Every load
 * builds its slot with buildBiddingAdSlot, so the request's bid response goes with it. Any type
 * outside a method's set is reported to that method's callback as error -999, with the type in the
 * message.
 */
package ad.bidding;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;

public final class CsjAdLoader implements AdLoader {

  /**
   * Created in the constructor from TTAdSdk.getAdManager() directly, without the init-success
   * check that TTAdHelper.getAdManager makes.
   */
  private final TTAdNative adNative;

  public CsjAdLoader(Context context) {
    TTAdManager adManager = TTAdSdk.getAdManager();
    adNative = adManager.createAdNative(context);
  }

  @Override
  public void loadFeedAd(AdRequest adRequest, NativeAdListCallback adCallback) {

    AdSlot slot = AdSlotFactory.buildBiddingAdSlot(adRequest);
    // Uses the same -999 code as a wrong ad type; only the message tells the two apart.
    if (slot == null) {
      adCallback.onError(-999, "slot_is_null.");
      return;
    }

    Log.d("cupid_union", "loadAd: " + adRequest.getAdType());

    // Type 2 goes to loadFeedAd and type 1 to loadStream; both report through
    // FeedAdCallbackAdapter into the same NativeAdListCallback.
    if (adRequest.getAdType() == 2) {
      adNative.loadFeedAd(slot, new FeedAdCallbackAdapter(adCallback));

    } else if (adRequest.getAdType() == 3) {

      adNative.loadDrawFeedAd(slot, new TTAdNative.DrawFeedAdListener() {

      });

    } else if (adRequest.getAdType() == 1) {

      adNative.loadStream(slot, new FeedAdCallbackAdapter(adCallback));

    } else {
      adCallback.onError(-999, "ad_type_error_" + adRequest.getAdType());
    }
  }

  @Override
  public void loadVideoAd(AdRequest adRequest, VideoAdListCallback adCallback) {
    AdSlot slot = AdSlotFactory.buildBiddingAdSlot(adRequest);
    if (slot == null) {
      adCallback.onError(-999, "slot_is_null.");
      return;
    }

    Log.d("cupid_union", "loadAd: " + adRequest.getAdType());

    // Type 4 loads a reward video and type 6 a full-screen video; any other type, 5 included, is
    // an error here.
    if (adRequest.getAdType() == 4) {

      adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {

      });
    } else if (adRequest.getAdType() == 6) {

      adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

      });

    } else {
      adCallback.onError(-999, "ad_type_error_" + adRequest.getAdType());
    }
  }

  @Override
  public void loadSplashAd(AdRequest adRequest, SplashAdCallback adCallback) {

    AdSlot slot = AdSlotFactory.buildBiddingAdSlot(adRequest);
    if (slot == null) {
      adCallback.onError(-999, "slot_is_null.");
      return;
    }

    Log.d("cupid_union", "loadAd: " + adRequest.getAdType());

    if (adRequest.getAdType() == 5) {

      // The request's timeout in milliseconds is passed to the SDK as the splash load timeout.
      adNative.loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {

      }, adRequest.getTimeoutMillis());
    } else {
      adCallback.onError(-999, "ad_type_error_" + adRequest.getAdType());
    }

  }

  /**
   * Lets the loadFeedAd and loadStream calls share one SDK FeedAdListener type while reporting to
   * the union NativeAdListCallback it holds.
   */
  static class FeedAdCallbackAdapter implements TTAdNative.FeedAdListener {

    NativeAdListCallback callback;

    FeedAdCallbackAdapter(NativeAdListCallback callback) {
      this.callback = callback;
    }

  }
}
