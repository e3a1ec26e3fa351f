/*
 * Concrete native-ad request. On success it wraps each returned AdInfo in a NativeAdItem and posts
 * the list to the listener on the main thread through NativeAdCallback. Errors go through the
 * parent's onError.
 */
package ad.nativead;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;

import ad.info.AdInfo;
import ad.info.AdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * an ad request to get native ad
 */
final class NativeAdLoader extends AbstractNativeAd {

	NativeAdLoader(Context applicationContext, QyAdSlot adSlot, IQYNative.QYNativeAdListener listener) {
		super(applicationContext, adSlot, listener);
	}

	@Override
	public void onSuccess(AdResponse response) {
		List <AdInfo> adInfoList = response.getAdInfos();
		// A null list ends the request with no callback at all, neither success nor error. An
		// empty list still posts an empty result.
		if (adInfoList == null) {
			return;
		}
		List<IQyNativeAd> ads = new ArrayList<IQyNativeAd>();
		final int num = adInfoList.size();
		for (int i = 0; i < num; i++) {
			// Items, and with them their views, are built on the calling thread before the result
			// is posted.
			ads.add(new NativeAdItem(context, slot, adInfoList.get(i)));
		}
		
		if (listener != null) {
			handler.post(new NativeAdCallback(this, ads));
		}
	}
}
