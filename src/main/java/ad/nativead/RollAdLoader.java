/*
 * Ad-provider callback for roll ads. Each AdInfo in a successful response is wrapped in a
 * BannerNativeAd, and the whole list goes to the listener through a NativeAdCallback posted on the
 * handler.
 */
package ad.nativead;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;
import java.util.List;

import ad.info.AdInfo;
import ad.info.AdResponse;

final class RollAdLoader extends AbstractNativeAd {

    @Override
    public void onSuccess(AdResponse response) {
        final List<AdInfo> adData = response.getAdInfoList();
        // A null list returns without notifying the listener, while an empty list still posts an
        // empty result.
        if (adData == null) {
            return;
        }

        final List<IQyNativeAd> dataList = new ArrayList<>();
        for (final AdInfo data : adData) {
            final IQyNativeAd ad = new BannerNativeAd(context, slot, data);
            dataList.add(ad);
        }

        if (listener != null) {
            handler.post(new NativeAdCallback(this, dataList));
        }
    }

    RollAdLoader(Context context, QyAdSlot slot, IQYNative.QYNativeAdListener listener) {
        super(context, slot, listener);
    }
}
