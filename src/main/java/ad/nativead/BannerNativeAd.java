/*
 * Native ad variant whose view is a video player. render builds a VideoPlayerView when the ad data
 * has a playable video, and destroy releases it. recordImpression reports the impression only once
 * both bits of mImpressionFlag are set. ViewListener sets 0x1 when the impression view reports the
 * ad shown, and the shared video callback's onStarted sets 0x2. Each of them then calls
 * recordImpression, so whichever arrives second triggers the report.
 */
package ad.nativead;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.player2.VideoPlayerView;

import java.util.HashMap;
import java.util.Map;

import ad.event.AdEventManager;
import ad.info.AdInfo;
import app.logging.Logger2;
import common.ViewUtils;

final class BannerNativeAd extends NativeAd {

    private static final String TAG = "ssp_native_ad";

    @Override
    public void destroy() {
        super.destroy();
        // The cast holds because render in this class assigns adView only from
        // VideoPlayerView.create, and only under this same hasPlayableVideo check.
        if (this.adData.hasPlayableVideo() && this.adView != null) {
            final VideoPlayerView view = (VideoPlayerView) this.adView;
            view.release();
        }
    }

    @Override
    public void render() {
        if (adData.hasPlayableVideo()) {
            // Without a playable video adView stays null, so getAdView returns null for this ad.
            adView = VideoPlayerView.create(context, adData, adSlot,  true, true, getVideoCallback());
        }
    }

    @Override
    protected void recordImpression() {
        // The container is saved by registerViewForInteraction and is null until that call, so no
        // impression can be reported earlier.
        if (container == null) {
            Logger2.debug(TAG, "impression() : container is null.", null);
            return;
        }

        // must both video started and impression view visible, or ignore.
        if ((mImpressionFlag & 0x2) == 0 || (mImpressionFlag & 0x1) == 0) {
            Logger2.info(TAG, "mImpressionFlag: ", mImpressionFlag);
            return;
        }

        // Both ViewListener and the video start can call this method more than once, so an
        // impression already tracked is not reported again.
        if (adData.hasImpressionTracked()) {
            Logger2.info(TAG, "hasImpression: ");
            return;
        }

        // submit track vals.
        Map<ExtraKey, Object> trackMap = new HashMap<>(4);
        trackMap.put(ExtraKey.KEY_VIEW_COORDINATE, mImpressionParams.getTag());
        trackMap.put(ExtraKey.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewCoordinate(container));
        trackMap.put(ExtraKey.KEY_AD_VIEW_RECT, mImpressionParams.getSizeKey());
        // The interval is the milliseconds since the impression params' check time. For example, a
        // check time of 1000 and a current time of 3500 give 2500.
        trackMap.put(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME,
                System.currentTimeMillis() - mImpressionParams.getCheckTime());

        AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_IMPRESSION, trackMap);

        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    BannerNativeAd(Context c, QyAdSlot slot, AdInfo data) {
        super(c, slot, data);
    }
}
