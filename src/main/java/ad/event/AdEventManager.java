/*
 * Turns ad playback, click, close and download events into outgoing tracking calls, pingbacks,
 * feedback records and a local download table. Callers use the singleton through dispatchAdEvent,
 * onAdProgress, onAdEvent, sendPingback or reportEmptyTracking. dispatchAdEvent routes each event
 * by its ordinal to a branch, then passes the event to handleDownloadTunnelData. Impression and
 * completion also report the child ads attached to an ad. Per-ad state on AdInfo, read through
 * markTrackingSent and markTracked, decides whether a given tracking or pingback still needs to go
 * out.
 */
package ad.event;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.tracking.TrackingEvent;
import com.norvabex.sspsdk.tracking.TrackingType;

import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import app.install2.LcswSwitch;
import download2.DownloadConfig;
import download2.DownloadDao;
import ad.info.AdInfo;
import ad.info.AdResponse;
import ads.thread.ThreadManager;
import app.ssp.util.SspUtils;

import java.util.List;
import java.util.Map;

/**
 * Manager class for processing and dispatching ad event.
 */
public final class AdEventManager {

    private static final String TAG = "ssp_ad_event";

    /**
     * Volatile so a thread reading a non-null instance in getInstance also sees it fully
     * constructed.
     */
    private static volatile AdEventManager instance;

    private AdEventManager() {
    }

    public static AdEventManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from creating two instances.
        if (instance == null) {
            synchronized (AdEventManager.class) {
                if (instance == null) {
                    instance = new AdEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the impression tracking of the empty ads attached to this ad.
     */
    private void handleEmptyTracking(AdInfo info, int type) {
        // The inventory event is sent before the child list is checked, so it goes out even when
        // the ad has no child ads.
        PingbackManager.getInstance().sendInventoryEvent(info.getConfig());

        boolean isCurRoll = false;
        boolean isLast = false;
        boolean isInnerReward = false;
        String curRoll = info.getTimePosition();
        List<AdInfo> emptyInfos = info.getChildAds();

        if (emptyInfos == null) {
            Logger2.i(TAG, "handleEmptyTracking: empty info is null");
            return;
        }

        AdResponse slot = info.getSlot();
        // Roll ads count as last only on the completion path (type 1), while inner native reward
        // ads count as last whenever the slot's containsOrder accepts this ad's order.
        if (AdType.ROLL.equals(info.getAdType())) {
            isCurRoll = true;
            isLast = slot.containsOrder(info.getOrder()) && type == 1;
        } else if (AdType.INNERNATIVEREWARD.equals(info.getAdType())) {
            isInnerReward = true;
            isLast = slot.containsOrder(info.getOrder());
        }

        // Only the text before the first comma is compared, so a time position of "2,5" becomes
        // "2"; child positions are cut the same way below.
        if (curRoll != null) {
            int idx = curRoll.indexOf(",");
            if (-1 != idx) {
                curRoll = curRoll.substring(0, idx);
            }
        }
        Logger2.i(TAG, "handleEmptyTracking: cur is roll: ",
                isCurRoll, ", is last: ", isLast, ", timeSlice: ", curRoll);

        for (AdInfo emptyInfo : emptyInfos) {
            String itr = emptyInfo.getTimePosition();
            if (itr != null) {
                int idx = itr.indexOf(",");
                if (-1 != idx) {
                    itr = itr.substring(0, idx);
                }
            }

            // A child is skipped when the current slice is set, differs from the child's, and this
            // ad is not last; for roll and inner reward ads the child must also have a slice that
            // does not sort before the current one as a string. For example, a roll ad at "2"
            // sends to a child at "1" or "2" and skips one at "3", while a null current slice
            // sends to every child.
            if (curRoll != null && !curRoll.equals(itr) && !isLast
                    && (!isCurRoll || itr == null || curRoll.compareTo(itr) <= 0)
                    && (!isInnerReward || itr == null || curRoll.compareTo(itr) <= 0)) {
                continue;
            }
            TrackingType trackingType = TrackingType.TRACKING_IMPRESSION;
            // A false return, logged as already sent, leaves this child's impression tracking
            // unsent this time.
            if (emptyInfo.markTrackingSent(trackingType)) {
                Logger2.i(TAG, "handleEmptyTracking: itr : ", itr);
                TrackingSender.getInstance().sendTrackings2(trackingType, emptyInfo);
            } else {
                Logger2.i(TAG, "handleEmptyTracking: already sent");
            }
        }
    }

    /**
     * Passes type 0, so a roll ad is never treated as last here.
     */
    public void reportEmptyTracking(AdInfo info) {
        handleEmptyTracking(info, 0);
    }

    /**
     * The download branches read extras directly, so extras must be non-null for them.
     */
    public void onAdEvent(String source, String name, AdEvent2 eventType, Map<ExtraKey, Object> extras) {
        Logger2.i(TAG, source, eventType);
        switch (eventType.ordinal()) {
            case 32:
                TrackingSender.getInstance().sendTunnelTracking2(TrackingType.TRACKING_DOWNLOAD, name, extras);
                // String.valueOf turns a missing key into "null", which does not equal "0", so no
                // silent-download statistic is sent.
                String adDownloadType = String.valueOf(extras.get(ExtraKey.KEY_DOWNLOAD_TYPE));
                if (TextUtils.equals("0", adDownloadType)) {
                    PingbackManager.sendServerStatistics(name, TrackingEvent.DOWNLOAD_SILENT, extras);
                }
                break;
            case 30:
                PingbackManager.sendServerStatistics(name, TrackingEvent.DOWNLOAD_ALL, extras);
                break;
            case 31:
                PingbackManager.sendServerStatistics(name, TrackingEvent.DOWNLOAD_CLICK, extras);
                break;
            case 34:
                TrackingSender.getInstance().sendTunnelTracking2(TrackingType.TRACKING_INSTALLED, name, extras);
                break;
            case 33:
                TrackingSender.getInstance().sendTunnelTracking2(TrackingType.TRACKING_DOWNLOADED, name, extras);
                break;
            default:
                Logger2.i(TAG, "onAdEvent 1: error type");
                break;
        }
        // Runs after every branch, including the default one, so unmatched event types are still
        // recorded.
        FeedbackLogger.getInstance().recordWithData(source, eventType, extras);
    }

    /**
     * The play count is set on the caller's thread; the threshold checks run on the single
     * scheduler.
     */
    public void onAdProgress(AdInfo info, int progress) {
        info.setPlayCount(progress);
        ThreadManager.getSingleScheduler().execute(new Runnable() {
            @Override
            public void run() {
                int duration = info.getDuration();

                // Thresholds use integer division and strict comparison: with duration 30000 and
                // progress 16000, the first-quartile and midpoint events fire, and the third
                // quartile waits until progress passes 22500.
                if (progress > duration / 4) {
                    dispatchAdEvent(info, AdEvent2.AD_EVENT_1Q, null);
                }

                if (progress > duration / 2) {
                    dispatchAdEvent(info, AdEvent2.AD_EVENT_MID, null);
                }

                if (progress > duration * 3 / 4) {
                    dispatchAdEvent(info, AdEvent2.AD_EVENT_3Q, null);
                }

                int impressionTime = info.getImpressionTime();
                // A negative impression time turns off the trueview event from progress.
                if (impressionTime >= 0 && progress >= impressionTime) {
                    dispatchAdEvent(info, AdEvent2.AD_EVENT_TRUEVIEW, null);
                }
            }
        });
    }

    /**
     * Only four ordinals map to a creative pingback; any other type is logged as an error and
     * still recorded below.
     */
    public void sendPingback(AdInfo adInfo, AdEvent2 eventType, Map<String, String> extras) {
        switch (eventType.ordinal()) {
            case 0:
                PingbackManager.getInstance().sendCreativeEvent(TrackingEvent.CREATIVE_LOAD, adInfo, extras);
                break;
            case 1:
                PingbackManager.getInstance().sendCreativeEvent(TrackingEvent.CREATIVE_SHOW, adInfo, extras);
                break;
            case 5:
                PingbackManager.getInstance().sendCreativeEvent(TrackingEvent.CREATIVE_TAP, adInfo, extras);
                break;
            case 6:
                PingbackManager.getInstance().sendCreativeEvent(TrackingEvent.CREATIVE_CLOSE, adInfo, extras);
                break;
            default:
                Logger2.e("error type!");
        }
        FeedbackLogger.getInstance().record(adInfo, eventType, null);
    }

    /**
     * A null info is ignored. Otherwise, after a branch that ends in break, the download tunnel
     * step runs; the two branches that return skip it.
     */
    public void dispatchAdEvent(AdInfo info, AdEvent2 eventType, Map<ExtraKey, Object> extras) {
        if (info == null) {
            return;
        }

        if (extras != null) {
            // Extras are merged into info first, so they go with it to every sender called below.
            info.putAllExtras(extras);
        }

        switch (eventType.ordinal()) {
            // The tracking and the pingback are guarded separately, so one can still go out when
            // the other is already marked.
            case 13:
                TrackingType trackingType = TrackingType.TRACKING_1Q;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAd1Q tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                }

                TrackingEvent pingbackType = TrackingEvent.QUARTILE_1;
                if (info.markTracked(pingbackType)) {
                    Logger2.i(TAG, "onAd1Q pingback: ad info: ", info.getPosition());
                    PingbackManager.getInstance().sendAdEvent(pingbackType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_1Q, null);
                }

                break;
            case 15:
                trackingType = TrackingType.TRACKING_3Q;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAd3Q tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                }

                pingbackType = TrackingEvent.QUARTILE_3;
                if (info.markTracked(pingbackType)) {
                    Logger2.i(TAG, "onAd3Q pingback: ad info: ", info.getPosition());
                    PingbackManager.getInstance().sendAdEvent(pingbackType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_3Q, null);
                }

                break;
            case 14:
                trackingType = TrackingType.TRACKING_MID;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAdMid tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                }

                pingbackType = TrackingEvent.MIDPOINT;
                if (info.markTracked(pingbackType)) {
                    Logger2.i(TAG, "onAdMid pingback: ad info: ", info.getPosition());
                    PingbackManager.getInstance().sendAdEvent(pingbackType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_MID, null);
                }

                break;
            case 27:
                // Returns rather than breaks, so no download tunnel data is stored for this event.
                PingbackManager.getInstance().sendAdEvent(TrackingEvent.AD_STATE_A, info);
                return;
            case 29:
                PingbackManager.getInstance().sendAdEvent(TrackingEvent.AD_STATE_B, info);
                return;
            case 17:
                onAdComplete(info);
                break;
            case 20:
                ClickArea2 clickArea = info.getClickArea();
                Logger2.i(TAG, "onAdClick: clickArea: ", clickArea);

                // A click with no area, an area value of 0 or an unknown click type produces no
                // reports.
                if (clickArea == null
                        || clickArea.getValue() == 0
                        || DownloadType.UNKNOWN.equals(info.getClickType())) {
                    break;
                }

                long currentTime = System.currentTimeMillis();

                // Clicks within 500 ms of the stored start time are dropped: a start of 10000 and
                // a click at 10400 differ by 400 and are ignored, while one at 10600 is counted
                // and becomes the new start time.
                if (currentTime - info.getStartTime() <= 500) {
                    break;
                } else {
                    info.setStartTime(currentTime);
                    info.incrementUseCount();
                }

                // Click-tracking areas send click tracking; close and negative areas send a close
                // report instead, so an area never triggers both.
                if (clickArea.isClickTracking()) {
                    TrackingSender.getInstance().sendTrackings2(TrackingType.TRACKING_CLICK, info);
                } else if (ClickArea2.CLOSE.equals(clickArea) || ClickArea2.NEGATIVE.equals(clickArea)) {
                    // Splash and interstitial closes go out as a close statistic instead of close
                    // tracking.
                    if (AdType.SPLASH.equals(info.getAdType()) || AdType.INTERSTITIAL.equals(info.getAdType())) {
                        PingbackManager.getInstance().sendAdStatistics(TrackingEvent.SPLASH_CLOSE, info, null);
                    } else {
                        TrackingSender.getInstance().sendTrackings2(TrackingType.TRACKING_CLOSE, info);
                    }
                }

                if (clickArea.isExtraClick()) {
                    PingbackManager.getInstance().sendAdStatistics(TrackingEvent.CLICK_EXTRA, info, null);
                }

                FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_CLICK, null);

                // A click counts as a trueview only for roll ads whose click area is a trueview
                // click.
                if (!info.isRollAd()
                        || !clickArea.isTrueViewClick()) {
                    Logger2.i(TAG, "onAdClick: not need send true view tracking: ", info.isRollAd()
                            , ", ", clickArea.isTrueViewClick());
                    break;
                }

                trackingType = TrackingType.TRACKING_TRUEVIEW;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAdClick tr tracking: ad info: ", info.getPosition());
                    // The trueview type comes from the click area here, whereas the plain trueview
                    // branch below always stores 1.
                    info.putExtra(ExtraKey.KEY_TRUEVIEW_TYPE, ViewUtils.getTrueViewType(clickArea));

                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_TRUEVIEW, null);
                }

                break;
            case 12:
                // For roll ads the start event also triggers the impression, before start
                // tracking.
                if (AdType.ROLL.equals(info.getAdType())) {
                    onAdImpression(info);
                }

                trackingType = TrackingType.TRACKING_START;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAdStart tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                }

                pingbackType = TrackingEvent.START;
                if (info.markTracked(pingbackType)) {
                    Logger2.i(TAG, "onAdStart pingback: ad info: ", info.getPosition());
                    PingbackManager.getInstance().sendAdEvent(pingbackType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_START, null);
                }
                break;
            case 16:
                // A stop close enough to the end counts as completion: a duration of 15000 and a
                // ping count of 14200 give 15000 <= 15200, so onAdComplete runs before the stop
                // pingback.
                if (info.getDuration() <= info.getPingCount() + 1000) {
                    onAdComplete(info);
                }

                pingbackType = TrackingEvent.STOP;
                if (info.markTracked(pingbackType)) {
                    Logger2.i(TAG, "onAdStop pingback: ad info: ", info.getPosition(),
                            ", duration: ", info.getDuration(), ", progress", info.getPingCount());
                    PingbackManager.getInstance().sendAdStatistics(pingbackType, info, null);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_STOP, null);
                }

                // Roll ads keep their start time across a stop; other ads reset it.
                if (!AdType.ROLL.equals(info.getAdType())) {
                    info.resetStartTime();
                }

                // Pending pingbacks are flushed on every stop, even when the stop pingback was
                // already marked.
                PingbackManager.getInstance().flushAll();
                break;
            case 24:
                trackingType = TrackingType.TRACKING_CONVERSION;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAdMid tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_DEEPLINK, null);
                }

                break;
            case 18:
                trackingType = TrackingType.TRACKING_TRUEVIEW;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAdTrueview tracking: ad info: ", info.getPosition());
                    info.putExtra(ExtraKey.KEY_TRUEVIEW_TYPE, 1);
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_TRUEVIEW, null);
                }
                break;
            case 25:
                trackingType = TrackingType.TRACKING_INCENTIVETASK;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onIncentiveTask tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                    PingbackManager.getInstance().sendAdEvent(TrackingEvent.INCENTIVE_TASK, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_INCENTIVETASK, null);
                }

                break;
            case 21:
                trackingType = TrackingType.TRACKING_CLOSE;
                if (info.markTrackingSent(trackingType)) {
                    Logger2.i(TAG, "onAdClose tracking: ad info: ", info.getPosition());
                    TrackingSender.getInstance().sendTrackings2(trackingType, info);
                    FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_CLOSE, null);
                }

                // As with stop, pingbacks are flushed on every close, not just the first.
                PingbackManager.getInstance().flushAll();
                break;
            case 11:
                onAdImpression(info);
                break;
            default:
                break;
        }
        handleDownloadTunnelData(info, eventType);
    }

    /**
     * 处理下载链路的埋点，仅做入库操作
     */
    private void handleDownloadTunnelData(AdInfo info, AdEvent2 eventType) {
        // Only direct-download ads with non-empty tunnel data go further, and only while the
        // install switch is on.
        if (!DownloadType.DIRECT_DOWNLOAD.equals(info.getClickType())) {
            return;
        }
        String tunnelData = info.getAdTunnelData();
        if (TextUtils.isEmpty(tunnelData)) {
            Logger2.e("TunnelData is null, not a legal item");
            return;
        }
        int eventAction = info.getLastClickPoint();
        if (!LcswSwitch.isEnabled()) {
            return;
        }
        int needEventAction;
        // Only two combinations store a row: last click point 0 with an impression, and last click
        // point 5 with a click; the matching value becomes the row's event type.
        if (eventAction == 0 && eventType == AdEvent2.AD_EVENT_IMPRESSION) {
            needEventAction = 0;
        } else if (eventAction == 5 && eventType == AdEvent2.AD_EVENT_CLICK) {
            needEventAction = 5;
        } else {
            return;
        }
        String apkName = info.getCreativeObjectOrEmpty().optString("apkName");
        // Nothing is stored for an empty package name or an app that is already installed.
        if (TextUtils.isEmpty(apkName) || SspUtils.isAppInstalled(apkName)) {
            Logger2.e("Apkname is empty or apk had been installed");
            return;
        }
        Context context = AppContext.getContext();
        // Rows are keyed by package name: a new row takes package name, URL and action, while an existing
        // row is rebuilt from the tunnel data alone.
        DownloadConfig downloadConfig = DownloadDao.getInstance(context).queryByKey(apkName);
        if (downloadConfig == null) {
            downloadConfig = new DownloadConfig.Builder().setApkName(apkName)
                    .setDownloadUrl(info.getClickThroughUrl()).parseExtraJson(info.getAdTunnelData())
                    .setDbEventType(needEventAction).build();
            DownloadDao.getInstance(context).insert(downloadConfig);
        } else {
            downloadConfig = new DownloadConfig.Builder().parseExtraJson(info.getAdTunnelData()).build();
            DownloadDao.getInstance(context).update(downloadConfig);
        }
    }

    /**
     * Sends the impression tracking and its follow-up reports once per ad.
     */
    private void onAdImpression(AdInfo info) {
        TrackingType trackingType = TrackingType.TRACKING_IMPRESSION;
        // The child tracking, risk check and feedback record follow only the first impression that
        // markTrackingSent accepts.
        if (info.markTrackingSent(trackingType)) {
            Logger2.i(TAG, "onAdImpression: ad info: ", info.getPosition(),
                    ",onAdImpression view_rect:", info.getExtraString(ExtraKey.KEY_AD_VIEW_RECT),
                    ",coordinate:", info.getExtraString(ExtraKey.KEY_TOKEN_VIEW_COORDINATE));
            TrackingSender.getInstance().sendTrackings2(trackingType, info);

            // Mini-drama ads save their tunnel data on the IO scheduler, off the calling thread.
            if (info.isMiniDrama()) {
                ThreadManager.getIoScheduler().execute(new GlobalDataSaver(info));
            }

            // Type 0 means a roll ad is not treated as last at impression time.
            handleEmptyTracking(info, 0);

            // Reward ads additionally go through the risk checker.
            if (AdType.REWARD.equals(info.getAdType())) {
                RiskChecker.getInstance().check(info);
            }
            FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_IMPRESSION, null);
        }
    }

    /**
     * Trigger when ad complete.
     */
    private void onAdComplete(AdInfo info) {
        // Complete tracking and the complete pingback are guarded separately, so a repeat call
        // sends only whichever was not yet marked.
        TrackingType trackingType = TrackingType.TRACKING_COMPLETE;
        if (info.markTrackingSent(trackingType)) {
            Logger2.i(TAG, "onAdComplete tracking: ad info: ", info.getPosition());
            TrackingSender.getInstance().sendTrackings2(trackingType, info);
        }

        TrackingEvent pingbackType = TrackingEvent.COMPLETE;
        if (info.markTracked(pingbackType)) {
            Logger2.i(TAG, "onAdComplete pingback: ad info: ", info.getPosition());
            PingbackManager.getInstance().sendAdEvent(pingbackType, info);
            FeedbackLogger.getInstance().record(info, AdEvent2.AD_EVENT_COMPLETE, null);
        }

        // Roll ads report their child ads again with type 1, which lets isLast become true so
        // children in every slice can be sent.
        if (AdType.ROLL.equals(info.getAdType())) {
            handleEmptyTracking(info, 1);
        }
    }
}
