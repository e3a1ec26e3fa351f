/*
 * Builds the on-screen creative for a native ad from its render type and reports impressions. For
 * video, a muted SplashVideoView plays a cached file or the url. For images, the view shows a
 * cached file or loads the url. Readiness or failure goes to a RenderHost. recordImpression
 * dispatches an impression event with view coordinates and timing, stores the order item id in
 * shared prefs, notifies the interaction listener and may pre-request another ad. destroy runs the
 * base cleanup, then releases any video player.
 */
package ad.nativead;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.video.SplashVideoView;

import ad.event.AdEventManager;
import ad.info.AdInfo;
import ad.provider.SplashAdProvider;
import app.ad3.AdSharedPrefs;
import app.ssp.util.SspUtils;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import splash.cache.AdDownloadManager;

import java.io.File;
import java.util.HashMap;

/**
 * Interactive style native ad with image/video creative.
 */
final class InteractiveNativeAd extends NativeAd {
    /**
     * Set only when renderCreative handles a "video" type; it stays null for image or unsupported
     * creatives.
     */
    private SplashVideoView videoPlayer;

    InteractiveNativeAd(Context context, QyAdSlot slot, AdInfo adData) {
        super(context, slot, adData);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check covers ads whose creative was an image or was never rendered.
        if (videoPlayer != null) videoPlayer.release(true);
    }

    @Override
    public String getButtonText() {
        // Only when checkAppInstalled is "1" and the named package is installed is "dlButtonTitle"
        // read; otherwise "buttonTitle". A fixed default text is used if the chosen key is absent.
        boolean checkInstalled = TextUtils.equals(adJson.optString("checkAppInstalled"), "1");
        String key = (checkInstalled && SspUtils.isAppInstalled(adJson.optString("apkName")))
                ? "dlButtonTitle" : "buttonTitle";
        return adJson.optString(key, "点击跳转至详情页面或第三方应用");
    }

    @Override
    protected void recordImpression() {
        // Bit 0 of mImpressionFlag must be set. With a flag of 2, 2 & 1 is 0, so nothing is
        // reported. An ad that already tracked an impression is also skipped.
        if ((mImpressionFlag & 1) == 0 || adData.hasImpressionTracked()) return;

        HashMap<ExtraKey, Object> extra = new HashMap<>(4);
        extra.put(ExtraKey.KEY_VIEW_COORDINATE, mImpressionParams.getTag());
        extra.put(ExtraKey.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getCoordinate(container));
        extra.put(ExtraKey.KEY_AD_VIEW_RECT, mImpressionParams.getSizeKey());
        // Elapsed milliseconds since the impression check time stored in mImpressionParams.
        extra.put(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME,
                System.currentTimeMillis() - mImpressionParams.getCheckTime());
        AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_IMPRESSION, extra);
        AdSharedPrefs.getInstance(AppContext.getContext())
                .putSpaValue("csalio", String.valueOf(adData.getOrderItemId()));

        IQyNativeAd.IQyNativeAdInteractionListener listener = interactionListener;
        if (listener != null) listener.onAdShow(this);
        // The pre-request happens after the event and listener callback, and only for slots that
        // allow it.
        if (adSlot.isSupportPreRequest()) {
            SplashAdProvider.preRequestAd(adSlot, 100);
        }
    }

    void renderCreative(RenderHost host) {
        String type = adData.getRenderType();
        String url = adData.getUrl();

        if ("video".equals(type)) {
            videoPlayer = new SplashVideoView(context, 1);
            String cached = AdDownloadManager.getInstance().getCachedFilePath(url, type);
            // A cached path whose file is gone falls back to streaming from the url.
            if (cached != null) {
                if (new File(cached).exists()) {
                    Logger2.log("ssp_native_ad", "addAdCreative: use local file");
                    videoPlayer.setVideoPath(cached);
                } else {
                    Logger2.log("ssp_native_ad", "addAdCreative: file is not null but not exists");
                    videoPlayer.setVideoPath(url);
                }
            } else {
                videoPlayer.setVideoPath(url);
            }
            videoPlayer.mute();
            videoPlayer.setOnPreparedListener(new PreparedListener(this, host));
            // The error listener gets the cached path whenever one was returned, even if that file
            // was missing, otherwise the url.
            videoPlayer.setOnErrorListener(new ErrorListener(this, cached != null ? cached : url, type, host));
            // adView is assigned before preparation finishes. Readiness reaches the host later
            // through PreparedListener.
            adView = videoPlayer;

        } else if ("image".equals(type)) {
            // Unlike the video branch, a blank cached path is treated the same as no cache.
            String cached = AdDownloadManager.getInstance().getCachedFilePath(url, type);
            ImageView iv;
            // Prefer the cached file when present, otherwise load the image from its url
            if (!SspUtils.isBlank(cached) && new File(cached).exists()) {
                File file = new File(cached);
                Logger2.log("ssp_native_ad", "addAdCreative: use local file");
                iv = new ImageView(context);
                iv.setImageURI(Uri.fromFile(file));
                // A local file is set synchronously, so readiness is reported at once. Remote
                // images report through ImageLoadCallback instead.
                host.onReady();
            } else {
                QYNiceImageView qyIv = new QYNiceImageView(context);
                qyIv.setImageUrl(url);
                qyIv.setLoadListener(new ImageLoadCallback(this, host));
                iv = qyIv;
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adView = iv;

        } else {
            // Any other type leaves adView unchanged and reports the failure to the host.
            Log.e("ssp_native_ad", "interactiveStyle_1: error type");
            host.onError("not support render");
        }
    }

    /**
     * Told when the creative is ready to show (image loaded, video prepared) or cannot be shown;
     * the splash loader reports a failure as render error 9.
     */
    interface RenderHost {

        void onReady();

        void onError(String error);
    }
}
