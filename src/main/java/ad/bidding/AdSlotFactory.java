/*
 * Builds SDK AdSlot objects from a union AdRequest and maps union ad type codes to the type code
 * that a bidding-token request takes. buildAdSlot makes the plain slot that the token fetches use.
 * buildBiddingAdSlot adds the request's bid response and orientation for the actual loads. In both
 * builders only type 5 gets accepted view and image sizes and an explicit load type.
 */
package ad.bidding;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.norvabex.unionsdk.AdRequest;

public class AdSlotFactory {

  public static AdSlot buildAdSlot(AdRequest request) {
    AdSlot.Builder builder = null;
    // Type 5 is the only type loadSplashAd accepts. Here it alone gets express and image sizes;
    // every other type gets just code id, deep link support and count.
    if (request.getAdType() == 5) {
      builder = new AdSlot.Builder()
        .setCodeId(request.getSlotId())
        .setAdCount(request.getAdCount())
        .setSupportDeepLink(true)
        .setExpressViewAcceptedSize(request.getExpressWidth(), request.getExpressHeight())
        .setImageAcceptedSize(request.getWidth(), request.getHeight())
        .setAdLoadType(TTAdLoadType.LOAD);
    } else {
      builder = new AdSlot.Builder()
        .setCodeId(request.getSlotId())
        .setSupportDeepLink(true)
        .setAdCount(request.getAdCount());
    }
    return builder.build();
  }

  public static AdSlot buildBiddingAdSlot(AdRequest request) {
    AdSlot.Builder builder = null;
    if (request.getAdType() == 5) {
      builder = new AdSlot.Builder()
        .setCodeId(request.getSlotId())
        .withBid(request.getBidResponse())
        .setAdCount(request.getAdCount())
        .setOrientation(request.getOrientation())
        .setSupportDeepLink(true)
        .setExpressViewAcceptedSize(request.getExpressWidth(), request.getExpressHeight())
        .setImageAcceptedSize(request.getWidth(), request.getHeight())
        .setAdLoadType(TTAdLoadType.LOAD);
    } else {
      // This branch sets no deep link support, unlike the type-5 branch above and both branches of
      // buildAdSlot.
      builder = new AdSlot.Builder()
        .setCodeId(request.getSlotId())
        .withBid(request.getBidResponse())
        .setAdCount(request.getAdCount())
        .setOrientation(request.getOrientation());
    }
    return builder.build();
  }

  // Maps the union ad type to the ad type passed when requesting a bidding token.
  public static int mapAdType(int type) {
    // Unlisted codes, including 2, fall through to 5. For example, union type 4 is requested with
    // 7, and type 5 with 3.
    switch (type) {
      case 1:
        return 6;
      case 3:
        return 9;
      case 4:
        return 7;
      case 5:
        return 3;
      case 6:
        return 8;
      default:
        return 5;
    }
  }

}
