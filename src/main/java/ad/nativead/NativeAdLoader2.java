/*
 * Picks a loader by the slot's ad type. Type 1 requests roll ads and type 2 banner ads through an
 * AdProvider, with the loader as callback and slot index 100. Type 3 runs the splash flow, which
 * makes its own request. Any other type reports error 10 to the listener at once.
 */
package ad.nativead;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import ad.provider.AdProvider;

/**
 * 根据广告类型加载原生广告
 * 
 */
public final class NativeAdLoader2 {

    public static void load(final Context context, final QyAdSlot qyAdSlot2, IQYNative.QYNativeAdListener listener) {
        QyAdSlot adSlot = qyAdSlot2;
        int type = adSlot.getAdType();

        switch (type) {
        case 1: {
            final RollAdLoader loader = new RollAdLoader(context, adSlot, listener);
            // The provider uses the loader's slot rather than the argument. The loader's onSuccess
            // later wraps each returned AdInfo as a native ad.
            final AdProvider p = AdProvider.builder().setAdSlot(loader.slot).setSlotIndex(100)
                    .setAdType(com.norvabex.sspsdk.constant.AdType.ROLL).setCallback(loader).build();
            p.requestAd();
            break;
        }
        case 2: {
            final NativeAdLoader loader = new NativeAdLoader(context, adSlot, listener);
            final AdProvider p = AdProvider.builder().setAdSlot(loader.slot).setSlotIndex(100)
                    .setAdType(com.norvabex.sspsdk.constant.AdType.BANNER).setCallback(loader).build();
            p.requestAd();
            break;
        }
        case 3: {
            final SplashAdLoader loader = new SplashAdLoader(context, adSlot, listener);
            // The splash loader starts its own timeout before requesting, so it is not built
            // through AdProvider here.
            loader.requestAd();
            break;
        }
        default:
            // Unsupported types fail synchronously on the caller's thread, with no request made.
            listener.onError(10, "ad type is not support.");
            break;
        }
    }
}
