/*
 * Bridges ImpressionView to NativeAd. On an impression it sets bit 0x1 in the ad's impression flag
 * and asks the ad to record the impression. The other view callbacks do nothing.
 */
package ad.nativead;

import com.norvabex.sspsdk.impression.ImpressionParams;
import com.norvabex.sspsdk.impression.ImpressionView;

class ViewListener implements ImpressionView.Listener {

    final NativeAd nativeAd;

    /**
     * 广告展示统计回调
     */
    @Override
    public void onImpression(ImpressionParams params) {
        nativeAd.mImpressionFlag |= 0x1;
        nativeAd.recordImpression();
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    ViewListener(final NativeAd native_) {
        nativeAd = native_;
    }
}
