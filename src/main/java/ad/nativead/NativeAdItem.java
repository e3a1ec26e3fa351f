/*
 * Builds the presentation for one loaded ad and reports its events. The constructor picks the
 * view: a VideoPlayerView for playable video unless the slot's play option is MANUAL, otherwise an
 * image view whose load result is turned into video-callback events. Closing waits for a
 * ViewClickHandler result before the parent's close runs. destroy releases the player, and
 * recordImpression dispatches an impression event with view-position extras, then tells the
 * interaction listener.
 */
package ad.nativead;

import android.content.Context;
import android.view.View;

import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.player2.VideoPlayerView;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;

import ad.event.AdEventManager;
import ad.info.AdInfo;
import callback.Callback2;
import callback.ViewClickHandler;
import common.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * actual ad presentation
 */
final class NativeAdItem extends NativeAd {
    
    /**
     * @param applicationContext 上下文
     * @param slot     缺口对象
     * @param info     广告信息
     */
    NativeAdItem(Context applicationContext, QyAdSlot slot, AdInfo info) {
        super(applicationContext, slot, info);

        // Both conditions are needed for the player. A MANUAL option, or an ad without playable
        // video, falls through to the image view.
        if (info.hasPlayableVideo() && slot.getQyVideoPlayOption() != QyVideoPlayOption.MANUAL) {
            adView = VideoPlayerView.create(context, adData, this.adSlot, true, false, getVideoCallback());
        } else {
            adView = createVideoView(applicationContext, info);
        }
    }

    private QYNiceImageView createVideoView(Context context, AdInfo adInfo) {
        QYNiceImageView coverView = new QYNiceImageView(context);
        coverView.setImageLoadListener(new Callback2() {
            @Override
            public void onResult(Object loadResult) {
                // The cast unboxes, so the load result must be an Integer. A result of 1 reports
                // onCanceled; any other value reports onFailed with zero codes.
                final int result = (int) loadResult;
                if (result == 1) {
                    getVideoCallback().onCanceled(adData);
                } else {
                    getVideoCallback().onFailed(adData, 0, 0);
                }
            }
        });
        // Video ads shown as an image use their cover URL; other ads use the ad's own URL.
        coverView.setImageUrl(adInfo.hasPlayableVideo() ? adInfo.getCoverUrl() : adInfo.getUrl());
        return coverView;
    }

    @Override
    protected void notifyClose(final View view) {
        // Closing is deferred: the parent's notifyClose runs only once the handler calls back,
        // whatever result code or message it gives.
        new ViewClickHandler(context)
                .setClickListener(new ViewClickHandler.ClickListener() {

                    @Override
                    public void onResult(int result, String msg) {
                        NativeAdItem.super.notifyClose(view);
                    }
                })
                .show(view);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The instanceof check is required because a video ad under the MANUAL option holds an
        // image view, not a player.
        if (adData.hasPlayableVideo() && adView instanceof VideoPlayerView) {
            // 释放播放器
            ((VideoPlayerView) adView).release();
        }
    }

    @Override
    protected void recordImpression() {
        // Bit 0 of the impression flag must be set. For example, flag 2 returns here, while flag 3
        // continues.
        if ((mImpressionFlag & 1) == 0) {
            return;
        }
        // An ad whose data already marks the impression as tracked is not reported again.
        if (adData.hasImpressionTracked()) {
            return;
        }

        Map<ExtraKey,Object> reportExtra = new HashMap<>(4);
        reportExtra.put(ExtraKey.KEY_VIEW_COORDINATE, mImpressionParams.getTag());
        reportExtra.put(ExtraKey.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewCoordinate(container));
        reportExtra.put(ExtraKey.KEY_AD_VIEW_RECT, mImpressionParams.getSizeKey());
        // Elapsed milliseconds since the impression check time. For example, a check at 1000 and
        // now at 1500 give 500.
        reportExtra.put(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - mImpressionParams.getCheckTime());
        AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_IMPRESSION, reportExtra);

        // The field is read once into a local, so the null check and the call use the same
        // reference.
        final IQyNativeAd.IQyNativeAdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onAdShow(this);
        }
    }

}
