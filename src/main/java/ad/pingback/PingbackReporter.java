/*
 * Turns ad-flow outcomes into named pingback events and keeps the creative table that backs them.
 * The public entry points (generatePingback, reportResultCode, reportStateEvent and the
 * creative-status handlers) compare integer codes against fixed values. For each matched step they
 * call the shared PingbackSender, so one outcome often emits a funnel of several events in order.
 * init must run first, because every reporting method dereferences eventReporter and the creative
 * methods dereference creativeStore. In the no-ad paths, the server state read from
 * CupidPreferences selects the event, and a static flag limits notEnoughSpace to one send per
 * process.
 */
package ad.pingback;

import android.content.ContentValues;

import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.SdkContext;
import com.norvabex.ads.internal.common.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.analytics.PingbackSender;
import ads.model.AdItem;

import app.install.AdDatabase;
import app.install.CupidPreferences;

/**
 * Pingback entry to generate and send.
 *
 * The {@link PingbackReporter} maps ad states and result codes to pingback events.
 */
public class PingbackReporter {

    /**
     * Static, so it is shared by every instance. Once reportStateEvent status 5 sets it, it stays
     * true for the rest of the process, and later status 5 calls send nothing.
     */
    private static boolean notEnoughSpaceSent = false;

    /**
     * Set by init; used by insertBootScreenItems2, onCreativeNotFound2 and saveCreativeRecord.
     */
    private AdDatabase creativeStore = null;
    /**
     * Set by init to PingbackSender.getInstance(); every send in this class goes through it.
     */
    private PingbackSender eventReporter = null;


    /**
     * @return the portrait url for image creatives, otherwise the dynamic url
     */

    private String getCreativeUrl(AdItem AdItem) {
        // Picks the creative URL from the creative map: a renderType of "image" reads portraitUrl,
        // and any other renderType reads dynamicUrl. Returns the empty string when the map is null
        // or empty, or when the lookup throws.
        Map<String, Object> creative = AdItem.getCreativeObject();
        String creativeUrl = "";

        if (null != creative && !creative.isEmpty()) {
            try {
                boolean isImage = String.valueOf(creative.get("renderType")).equals("image");
                creativeUrl = isImage ? String.valueOf(creative.get("portraitUrl")) : String.valueOf(creative.get("dynamicUrl"));
            } catch (Exception e) {
                Logger.d("getBootScreenCreativeUrl(): ", e);
            }
        }

        return creativeUrl;
    }

    /**
     * Generate ad type1 pingback.
     */
    private void reportAdType1Event(int triggerDurationMs, SdkContext ad, Map<String,
            String> extraInfo) {

        // These two are sent for every code, before the code is examined.
        eventReporter.sendEvent("reqInitLogin", null, ad, extraInfo);
        eventReporter.sendEvent("inletSummation", null, ad, extraInfo);


        // Code 0 ends the funnel after the two opening events and reports the server state instead
        // of adResponseNotEmpty.
        if (0 == triggerDurationMs) {

            onWithNoAdServerData2(ad);
            return;
        }

        eventReporter.sendEvent("adResponseNotEmpty", null, ad, extraInfo);

        // Code 2 hands off to onWithNoAd2 with an empty message, so the event sent depends on the
        // stored server state.
        if (2 == triggerDurationMs) {

            onWithNoAd2(ad, "");
            return;
        }

        if (1 == triggerDurationMs) {
            eventReporter.sendEvent("responseError", null, ad, extraInfo);
            return;
        }

        if (triggerDurationMs == 3) {
            eventReporter.sendEvent("hasEmptyTrackings", null, ad, extraInfo);
            return;
        }

        if (triggerDurationMs == 23) {
            eventReporter.sendEvent("orderCancelSense", null, ad, extraInfo);
            return;
        }

        if (triggerDurationMs == 22) {
            eventReporter.sendEvent("notInTime", null, ad, extraInfo);
            return;
        }

        // Only codes past every earlier exit reach hasPlayableAds. Codes outside 9 and the
        // check-real set, such as 4, stop here.
        eventReporter.sendEvent("hasPlayableAds", null, ad, extraInfo);

        if (9 == triggerDurationMs) {

            eventReporter.sendEvent("checkReqTimeout", null, ad, extraInfo);
            return;
        }

        // Example: 13 sends reqInitLogin, inletSummation, adResponseNotEmpty, hasPlayableAds,
        // checkRealTotal and checkRealTimeout. Codes 16 and 21 both end in checkRealSuccess
        // through the final else.
        if ((triggerDurationMs >= 12
                && triggerDurationMs <= 16)
                || triggerDurationMs == 21
                || triggerDurationMs == 25) {
            eventReporter.sendEvent("checkRealTotal", null, ad, extraInfo);

            PingbackSender reporterCheckReal = eventReporter;
            String eventID;
            if (12 == triggerDurationMs) {
                eventID = "checkRealError";
            } else if (13 == triggerDurationMs) {
                eventID = "checkRealTimeout";
            } else if (14 == triggerDurationMs) {
                eventID = "notReal";
            } else if (15 == triggerDurationMs) {
                eventID = "realParseError";
            } else if (25 == triggerDurationMs) {
                eventID = "realAdnError";
            } else {
                eventID = "checkRealSuccess";
            }
            reporterCheckReal.sendEvent(eventID, null, ad, extraInfo);
        }

    }

    /**
     * Generate ad type3 pingback.
     */
    private void reportAdType3Event(int triggerDurationMs, SdkContext ad, Map<String, String> extraInfo) {
        PingbackSender eventReporterFi = eventReporter;
        String eventName;
        // Exactly one event per call: 3 gives fihe, 2 gives fihn, and every other value, including
        // 0 or negative ones, gives fiha.
        if (triggerDurationMs == 3) {
            eventName = "fihe";
        } else if (triggerDurationMs == 2) {
            eventName = "fihn";
        } else {
            eventName = "fiha";
        }
        eventReporterFi.sendEvent(eventName, null, ad, extraInfo);

    }

    /**
     * Generate ad type2 pingback.
     */
    private void reportAdType2Event(int triggerDurationMs, SdkContext ad, Map<String,
            String> extraInfo) {
        // gsis is sent first for every code. Codes 17 and 18 then send only their own event, while
        // every other code sends gsms before its outcome; for example, 25 yields gsis, gsms, gshae
        // and 7 yields gsis, gsms, gsha.
        eventReporter.sendEvent("gsis", null, ad, extraInfo);
        PingbackSender reporter;
        String eventName;
        if (17 == triggerDurationMs) {
            reporter = eventReporter;
            eventName = "gsme";
        } else if (18 == triggerDurationMs) {
            reporter = eventReporter;
            eventName = "gsmt";
        } else {
            eventReporter.sendEvent("gsms", null, ad, extraInfo);
            if (triggerDurationMs == 3) {
                reporter = eventReporter;
                eventName = "gshe";
            } else if (triggerDurationMs == 25) {
                reporter = eventReporter;
                eventName = "gshae";
            } else if (triggerDurationMs == 2) {
                reporter = eventReporter;
                eventName = "gshn";
            } else if (triggerDurationMs == 1) {
                reporter = eventReporter;
                eventName = "gspe";
            } else {
                reporter = eventReporter;
                eventName = "gsha";
            }
        }
        // reporter is assigned eventReporter on every branch, so all events go through the same
        // sender.
        reporter.sendEvent(eventName, null, ad, extraInfo);

    }


    /**
     * generate pingback including configuration and real ADN check.
     */
    public void generatePingback(int resultCode, int triggerDurationMs, int type,
            SdkContext adConfig, Map<String, String> extraInfo) {
        Logger.log("generateBsfPingback(): resultId: " + resultCode + ", scene: " +
                triggerDurationMs + ", adType: " + type);

        // Type 3 gets no result pingback, while any other type, including values other than 1 and
        // 2, sends one. For example, type 0 sends only the result pingback, since no branch below
        // matches it.
        if (type != 3) {
            eventReporter.sendResultPingback(resultCode, "visit", adConfig);
        }

        if (type == 1) {
            reportAdType1Event(triggerDurationMs, adConfig, extraInfo);
        } else if (type == 2) {
            reportAdType2Event(triggerDurationMs, adConfig, extraInfo);
        } else if (type == 3) {
            reportAdType3Event(triggerDurationMs, adConfig, extraInfo);
        }

    }

    /**
     * Must be called before any other method here. The creativeStore argument is kept as given.
     */
    public void init(AdDatabase creativeStore, PingbackSender eventReporter) {
        this.creativeStore = creativeStore;
        this.eventReporter = PingbackSender.getInstance();// the passed sender is ignored, the shared instance is used
    }

    /**
     * Record the creative data of a request.
     *
     * @param list values of the items to be saved.
     */
    public void insertBootScreenItems2(String requestId, List<ContentValues> list) {
        // skip the insert when this request was already recorded
        final CupidPreferences prefs = CupidPreferences.getInstance();

        // A duplicate request returns before the table is touched, so the items stored by the
        // earlier insert stay intact.
        boolean isDuplicate = prefs.isDuplicateBsfRequest(requestId);

        if (isDuplicate) {
            Logger.log("insertBootScreenItems(): has record: " + requestId);
            return; // duplicate request
        }

        // Tables are created first so the clear and the inserts run against an existing table.
        // Clearing before the loop means the table afterwards holds only this request's items, and
        // an empty list leaves it empty.
        creativeStore.initTables();
        creativeStore.clearBootScreenItems2();

        for (ContentValues values : list) {
            creativeStore.insertBootScreenItem2(values);
        }
    }

    // ==========
    // Reactions
    // Pingback Reaction, maps a status code to the event to be reported.
    public void reportStateEvent(int status, SdkContext ad, Map<String, String> extraInfo) {
        String eventId;
        // A fresh map is made when none is passed, so status 37 can add its "mrs" entry. When the
        // caller passes a map, that entry is written into the caller's map.
        if (null == extraInfo) {
            extraInfo = new HashMap<>();
        }
        if (32 == status) {
            eventId = "inletSummation";
        } else if (36 == status) {
            eventId = "adResponseNotEmpty";
        } else if (37 == status) {
            extraInfo.put("mrs", CupidPreferences.getInstance().getServerState()+"");
            eventId = "hasPlayableAds";
        } else if (38 == status) {
            eventId = "hasEmptyTrackings";
        } else if (12 == status) {
            eventId = "adShowSuccess";
        } else if (31 == status) {
            eventId = "reqInitLogin";
        } else if (1 == status) {
            eventId = "guideForFirstStart";
        } else if (14 == status) {
            eventId = "adSwitchClose";
        } else if (3 == status) {
            eventId = "startFromPush";
        } else if (4 == status) {
            eventId = "pulledUpByCooperationChannel";
        } else if (40 == status) {
            eventId = "responseError";
        } else if (2 == status) {
            eventId = "pulledByThird";
        } else if (5 == status && !notEnoughSpaceSent) {
            eventId = "notEnoughSpace";
            eventReporter.sendEvent(eventId, null, ad, extraInfo);
            notEnoughSpaceSent = true;
            return;
        } else if (6 == status) {
            eventId = "checkReqTotal";
        } else if (11 == status) {
            // Status 11 splits on the checkFirstFrom entry: the value "2" gives
            // checkReqSuccessByPush, and anything else or a missing entry gives checkReqSuccess.
            // Status 9 below uses the same test.
            final String fromPush = "2";
            if (null != extraInfo
                    && extraInfo.get("checkFirstFrom") != null
                    && extraInfo.get("checkFirstFrom").equals(fromPush)) {
                eventId = "checkReqSuccessByPush";
            } else {
                eventId = "checkReqSuccess";
            }
        } else if (8 == status) {
            eventId = "checkReqTimeout";
        } else if (7 == status) {
            eventId = "checkReqError";
        } else if (9 == status) {
            // from push
            final String fromPush = "2";
            if (null != extraInfo
                    && extraInfo.get("checkFirstFrom") != null
                    && extraInfo.get("checkFirstFrom").equals(fromPush)) {
                eventId = "notFirstShowingByPush";
            } else {
                eventId = "notFirstShowing";
            }
        } else if (10 == status) {
            eventId = "creativeError";
        } else if (13 == status) {
            eventId = "hotStartIntervalNotFit";
        } else if (48 == status) {
            eventId = "hotStartAppStartIntervalNotFit";
        }
        else if (42 == status) {
            eventId = "hotStartIsNotOpen";
        } else if (41 == status) {
            eventId = "hotStartWithoutColdStart";
        } else if (45 ==
                status) {
            eventId = "hotStartBannedByConfig";
        } else if (43 ==
                status) {
            eventId = "hotStartImpressionIntervalNotFit";
        } else if (44 ==
                status) {
            eventId = "hotStartOutMaxImpressions";
        } else if (50 ==
                status) {
            eventId = "orderCancelSense";
        } else if (49 == status) {
            eventId = "notInTime";
        } else if (46 == status) {
            eventId = "teens";
        } else if (51 == status) {
            eventId = "pushNotOpen";
        } else if (52 == status) {
            eventId = "realAdnError";
        } else {
            // NOTE: skip if no hit
            return;
        }

        // Reached only when a branch set eventId; unknown status codes already returned in the
        // else above.
        eventReporter.sendEvent(eventId, null, ad, extraInfo);
    }

    /**
     * Report the download state of the creative on ad show failed.
     */
    public void onCreativeNotFound2(AdItem AdItem, SdkContext ad) {
        // An empty URL leaves nothing to look up, so no event is sent.
        String creativeUrl = getCreativeUrl(AdItem);
        if (!AdsCommonUtils.isNotEmpty(creativeUrl)) {
            return; // skip to update
        }
        ContentValues values = creativeStore.getBootScreenItem(creativeUrl);
        // downloadState is read as an Integer, so a missing value arrives as null and is treated
        // like 0 below.
        Integer creativeState = values.getAsInteger("downloadState");

        Logger.log("onCreativeNotFound(): "
                + "startTime: " + AdItem.getTimePosition()
                + ", creativeUrl: " + creativeUrl
                + ", creativeState: " + creativeState);

        // Null or 0 sends notDownloadYet without extras, while 4 sends notDownloadYet with
        // downLoadStart set to "true". Values outside 0 to 4 send nothing.
        if (creativeState == null || creativeState == 0) {
            eventReporter.sendEvent("notDownloadYet", AdItem, ad, null);
        } else if (1 == creativeState) {
            eventReporter.sendEvent("creativeDeleted", AdItem, ad, null);
        } else if (2 == creativeState) {
            eventReporter.sendEvent("netNotAllowed", AdItem, ad, null);
        } else if (3 == creativeState) {
            eventReporter.sendEvent("downloadFailed", AdItem, ad, null);

        } else if (4 == creativeState) {

            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("downLoadStart", "true");

            eventReporter.sendEvent("notDownloadYet", AdItem, ad, extraInfo);
        }
    }

    /**
     * Pingback for the server state when the response has no ad data.
     */
    public void onWithNoAdServerData2(SdkContext ad) {
        // The event comes from the stored server state, not from the caller: 33 gives
        // adMixerTimeout, 34 gives adMixerError and any other value gives debugInfoDeleted.
        int status = CupidPreferences.getInstance().getServerState();
        Logger.log("onWithNoAdServerData(): serverState: " + status);

        String eventId;
        if (33 == status) {
            eventId = "adMixerTimeout";
        } else if (34 == status) {
            eventId = "adMixerError";
        } else {
            eventId = "debugInfoDeleted";
        }

        eventReporter.sendEvent(eventId, null, ad, null);
    }

    /**
     * report bsf pingback when no ad returned from server
     */
    public void onWithNoAd2(SdkContext ad, String msg) {
        int status = CupidPreferences.getInstance().getServerState();
        Logger.log("onWithNoAd(): serverState: " + status);

        Map<String, String> extraInfo = new HashMap<>();
        try {
            // The message is URL-encoded as UTF-8, so "no ad" becomes "no+ad". If encode throws,
            // as it does for a null message, the exception is logged and the raw value is stored.
            msg = URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            Logger.d("onWithNoAd():", e);
        }
        extraInfo.put("errorMessage", msg);

        String eventId;
        // State 47 sends reqTeens without the errorMessage extras and returns. State 39 and all
        // other states carry the encoded message.
        if (39 == status) {
            eventId = "outOfValidPeriod";
        } else if (47 == status) {
            eventId = "reqTeens";
            eventReporter.sendEvent(eventId, null, ad, null);
            return;
        } else {
            eventId = "noValidAdInfo";
        }

        eventReporter.sendEvent(eventId, null, ad, extraInfo);
    }



    /**
     * Send pingback for check_real, req_init_login and result index.
     */
    public void reportResultCode(int resultId, int result, SdkContext adConfig,
            Map<String, String> extraInfo) {
        // The state update goes to the shared sender instance before any event is sent.
        PingbackSender.getInstance().updateState(20);

        // reqInitLogin is sent for every result. The checks that follow form a funnel: each stage
        // sends a progress event, and a result code either ends the funnel at its stage with a
        // specific event or falls through to the next stage.
        eventReporter.sendEvent("reqInitLogin", null, adConfig, extraInfo);

        // Teens mode
        if (result == -1) {
            eventReporter.sendEvent("teens", null, adConfig, extraInfo);
            return;
        }

        // Results -1, -4 through -12, and -30 are gating outcomes. They return before
        // inletSummation and the result pingback, so each sends only reqInitLogin plus one event.
        if (result == -4 ||
                result == -10 ||
                result == -12) {
            eventReporter.sendEvent("hotStartBannedByConfig", null, adConfig, extraInfo);
            return;
        }

        if (result == -5) {
            eventReporter.sendEvent("hotStartIsNotOpen", null, adConfig, extraInfo);
            return;
        }

        if (result == -6) {
            eventReporter.sendEvent("hotStartWithoutColdStart", null, adConfig, extraInfo);
            return;
        }

        if (result == -7) {
            eventReporter.sendEvent("hotStartAppStartIntervalNotFit", null, adConfig,
                    extraInfo);
            return;
        }

        if (result == -8) {
            eventReporter.sendEvent("hotStartImpressionIntervalNotFit", null, adConfig,
                    extraInfo);
            return;
        }

        if (result == -9) {
            eventReporter.sendEvent("hotStartOutMaxImpressions", null, adConfig, extraInfo);
            return;
        }

        if (result == -11) {
            eventReporter.sendEvent("hotStartIntervalNotFit", null, adConfig, extraInfo);
            return;
        }

        if (result == -30) {
            eventReporter.sendEvent("pushNotOpen", null, adConfig, extraInfo);
            return;
        }

        // The result pingback is sent only for results that passed the gating checks above.
        eventReporter.sendEvent("inletSummation", null, adConfig, extraInfo);
        eventReporter.sendResultPingback(resultId, "visit", adConfig);

        // -2 stops before adResponseNotEmpty and reports the server state through
        // onWithNoAdServerData2.
        if (result == -2) {
            onWithNoAdServerData2(adConfig);
            return;
        }

        eventReporter.sendEvent("adResponseNotEmpty", null, adConfig, extraInfo);

        if (result == -3) {
            eventReporter.sendEvent("responseError", null, adConfig, extraInfo);
            return;
        }

        if (-13 == result) {
            eventReporter.sendEvent("noValidAdInfo", null, adConfig, extraInfo);
            return;
        }

        if (result == -14) {
            eventReporter.sendEvent("orderCancelSense", null, adConfig, extraInfo);
            return;
        }

        if (result == -15) {
            eventReporter.sendEvent("notInTime", null, adConfig, extraInfo);
            return;
        }

        if (result == -25) {
            eventReporter.sendEvent("adnExpired", null, adConfig, extraInfo);
            return;
        }

        if (result == -26) {
            eventReporter.sendEvent("adnImpression", null, adConfig, extraInfo);
            return;
        }

        if (result == -16) {
            eventReporter.sendEvent("hasEmptyTrackings", null, adConfig, extraInfo);
            return;
        }

        eventReporter.sendEvent("hasPlayableAds", null, adConfig, extraInfo);

        // 0 ends the funnel after hasPlayableAds, with no check-real events.
        if (result == 0) {
            return;
        }


        if (result == -29) {
            eventReporter.sendEvent("checkReqTimeout", null, adConfig, extraInfo);
            return;
        }

        // -27 and -17 end before checkRealTotal, while -28, -18 and -23 below send the same events
        // after it. Example: -21 sends reqInitLogin, inletSummation, the result pingback,
        // adResponseNotEmpty, hasPlayableAds, checkRealTotal and realParseError.
        if (result == -27) {
            eventReporter.sendEvent("adnNotInit", null, adConfig, extraInfo);
            return;
        }

        if (result == -17) {
            eventReporter.sendEvent("realAdnError", null, adConfig, extraInfo);
            return;
        }

        eventReporter.sendEvent("checkRealTotal", null, adConfig, extraInfo);

        if (result == 1) {
            eventReporter.sendEvent("checkRealSuccess", null, adConfig, extraInfo);
            return;
        }

        if (result == -19) {
            eventReporter.sendEvent("checkRealError", null, adConfig, extraInfo);
            return;
        }

        if (result == -20) {
            eventReporter.sendEvent("checkRealTimeout", null, adConfig, extraInfo);
            return;
        }

        if (result == -21) {
            eventReporter.sendEvent("realParseError", null, adConfig, extraInfo);
            return;
        }

        if (result == -22) {
            eventReporter.sendEvent("notReal", null, adConfig, extraInfo);
            return;
        }
        if (result == -28) {
            eventReporter.sendEvent("adnNotInit", null, adConfig, extraInfo);
            return;
        }

        // Any result matched nowhere, such as 2, ends after checkRealTotal with no outcome event.
        if (result == -18 || result ==
                -23) {
            eventReporter.sendEvent("realAdnError", null, adConfig, extraInfo);
            return;
        }

    }

    /**
     * Report default splash total time.
     */
    public void reportSplashCostTime(SdkContext ad, Map<String, String> extraInfo) {
        eventReporter.sendEvent("splashCostTime", null, ad, extraInfo);
    }

    /**
     * Save creative url for resource download.
     */
    public void saveCreativeRecord(String requestId, String creativeUrl, int type) {
        // Delegates to the store, so init must already have set creativeStore.
        creativeStore.updateBootScreenItem2(requestId, creativeUrl, type);
    }

    /**
     * Sends one floating-icon event per recognised status and bumps the item's impression count.
     * The extraInfo argument is only logged. The sent extras hold a customInfo built from the
     * count before the bump, so a count of 2 sends "pc:2;" and leaves the item at 3. Unrecognised
     * statuses return without sending or counting.
     */
    public void onFloatingIconCreativeStatus2(AdItem adItem, int status, SdkContext
            adConfig, Map<String, Object> extraInfo) {

        Logger.log("onFloatingIconCreativeStatus(): " + extraInfo);

        int pc = adItem.getImpressionCount();

        Map<String, String> extraInfo2 = new HashMap<>();
        String customInfo = new StringBuilder()
                .append("pc:").append(pc)
                .append(";")
                .toString();
        extraInfo2.put("customInfo", customInfo);

        String eventId;
        if (16 == status) {
            adItem.increaseImpressionCount();
            eventId = "fiim";
        } else if (13 == status) {
            adItem.increaseImpressionCount();
            eventId = "fice";
        } else if (14 == status) {
            adItem.increaseImpressionCount();
            eventId = "fict";
        } else if (18 == status) {
            adItem.increaseImpressionCount();
            eventId = "figsc";
        } else if (12 == status) {
            adItem.increaseImpressionCount();
            eventId = "fipi";
        } else if (17 == status) {
            adItem.increaseImpressionCount();
            eventId = "firc";
        } else if (11 == status) {
            adItem.increaseImpressionCount();
            eventId = "fipr";
        } else {
            return;
        }

        eventReporter.sendEvent(eventId, adItem, adConfig, extraInfo2);
    }

    /**
     * Sends one giant-screen event per status. Statuses 11 to 16, 19 and 20 bump the impression
     * count and send their own event. Statuses -1, 22 and 23 send gsns with a gnsr value and leave
     * the count alone, and anything else sends nothing.
     */
    public void onGiantScreenCreativeStatus2(AdItem adItem, int status, SdkContext
            adConfig, Map<String, Object> extraInfo) {
        Logger.log("onGiantScreenCreativeStatus(): " + extraInfo);

        int pc = adItem.getImpressionCount();

        Map<String, String> extraInfo2 = new HashMap<>();
        StringBuilder customInfo = new StringBuilder().append("pc:").append(pc).append(";");

        // customInfo is added to the extras only when extraInfo has entries, so with null or empty
        // extraInfo the regular events go out without it. Example: a count of 1 and a
        // cache-creative entry of true give "pc:1;ccf:true;".
        if (extraInfo != null && !extraInfo.isEmpty()) {
            if (extraInfo.containsKey(EventProperty.KEY_CACHE_CREATIVE.value())) {
                customInfo.append("ccf:")
                        .append(extraInfo.get(EventProperty.KEY_CACHE_CREATIVE.value()))
                        .append(";");
            }
            if (extraInfo.containsKey(EventProperty.KEY_DELAY_IMPRESSION.value())) {
                customInfo.append("isc:")
                        .append(extraInfo.get(EventProperty.KEY_DELAY_IMPRESSION.value()))
                        .append(";");
            }
            if (extraInfo.containsKey(EventProperty.KEY_PAGE_POSITION.value())) {
                customInfo.append("pat:")
                        .append(extraInfo.get(EventProperty.KEY_PAGE_POSITION.value()))
                        .append(";");
            }
            if (extraInfo.containsKey(EventProperty.KEY_STAY_TIME.value())) {
                // The stay-time value is appended with no key prefix, unlike the other entries.
                customInfo.append(extraInfo.get(EventProperty.KEY_STAY_TIME.value())).append(";");
            }
            if (extraInfo.containsKey(EventProperty.KEY_DESTROY_CASE.value())) {
                customInfo.append("dsc:")
                        .append(extraInfo.get(EventProperty.KEY_DESTROY_CASE.value()))
                        .append(";");
            }
            extraInfo2.put("customInfo", customInfo.toString());
        }

        String eventId;
        if (16 == status) {
            adItem.increaseImpressionCount();
            eventId = "gsim";
        } else if (13 == status) {
            adItem.increaseImpressionCount();
            eventId = "gsce";
        } else if (14 == status) {
            adItem.increaseImpressionCount();
            eventId = "gsct";
        } else if (11 == status) {
            adItem.increaseImpressionCount();
            eventId = "gspr";
        } else if (12 == status) {
            adItem.increaseImpressionCount();
            eventId = "gspi";
        } else if (15 == status) {
            adItem.increaseImpressionCount();
            eventId = "gspl";
        } else if (19 == status) {
            adItem.increaseImpressionCount();
            eventId = "gsde";
        } else if (20 == status) {
            adItem.increaseImpressionCount();
            eventId = "gsuu";
        } else {
            // The gsns path always writes customInfo, even without extraInfo: a count of 0 with
            // status -1 gives "pc:0;gnsr:0;".
            String replenishNum;
            if (-1 == status) {
                replenishNum = "gnsr:0;";
            } else if (22 == status) {
                replenishNum = "gnsr:1;";
            } else if (23 == status) {
                replenishNum = "gnsr:2;";
            } else {
                return;
            }
            customInfo.append(replenishNum);
            extraInfo2.put("customInfo", customInfo.toString());
            eventReporter.sendEvent("gsns", adItem, adConfig, extraInfo2);
            return;
        }

        eventReporter.sendEvent(eventId, adItem, adConfig, extraInfo2);
    }

}
