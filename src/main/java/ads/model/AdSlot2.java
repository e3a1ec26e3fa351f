/*
 * Parses one ad slot from JSON: its timing (seconds converted to milliseconds), zone id, extras,
 * and two lists of AdItem. Playable ads are filtered by time sections, context switches and
 * creative checks, then sorted by order; each empty-tracking time slice becomes its own item. Both
 * parse steps draw ids from one counter, so ids stay distinct within the slot, with playable ads
 * first. Flags such as cancelSensitive, adnExpired, admUsed, elderModeBlocked and noAdsInTime
 * record why ads were dropped. adZoneId is set before parsing because identifiers include it.
 */
package ads.model;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.SdkContext;
import com.norvabex.ads.internal.net.TrackingParty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.install.CupidPreferences;

public class AdSlot2 {
    private List<AdItem> adList;
    /**
     * Filled only by parseEmptyTrackings2, one item per time slice.
     */
    private List<AdItem> emptyTrackingAds;

    private String adZoneId;
    private String aztValue;

    private int startTime;
    private int duration;
    private int slotStartTime;
    private int adType;

    private Map<String, Object> slotExtras;
    private int slotId;
    /**
     * Changed only through setCurrentIndex; parsing leaves it at 0.
     */
    private int currentIndex = 0;

    private int orderItemStartTime = 0;
    /**
     * Shared by both parse methods and pre-incremented, so the first ad id uses 1 and later ids
     * continue across both lists.
     */
    private int adCounter = 0;

    /**
     * Set only when every entry of a non-empty "ads" array fell outside its time sections.
     */
    private boolean noAdsInTime = false;

    private boolean cancelSensitive = false;
    private boolean elderModeBlocked = false;
    private boolean adnExpired = false;
    private boolean admUsed = false;

    /**
     * Order item type of the first download-type ad kept; 0 means none, which hasPlayableAd relies
     * on.
     */
    private int playableAdId = 0;

    /**
     * getInt and getJSONObject throw JSONException when a present key has the wrong type, which
     * aborts the whole slot.
     */
    AdSlot2(int slotId, JSONObject jSlot, SdkContext sdkCtx) throws JSONException {
        this.slotId = slotId;
        this.adList = new ArrayList<>();
        this.emptyTrackingAds = new ArrayList<>();
        this.slotExtras = new HashMap<>();

        if (jSlot.has("type")) {
            adType = jSlot.getInt("type");
        }
        // Seconds to milliseconds, so 15 becomes 15000.
        if (jSlot.has("startTime")) {
            //转换为ms
            startTime = jSlot.getInt("startTime") * 1000;
        }
        if (jSlot.has("duration")) {
            //转换为ms
            duration = jSlot.getInt("duration") * 1000;
        }

        // Read from the same "startTime" key as startTime, so both hold the same value.
        if (jSlot.has("startTime")) {
            //转换为ms
            slotStartTime = jSlot.getInt("startTime") * 1000;
        }

        if (jSlot.has("adZoneId")) {
            // Stays null when the key is absent. The zone checks then return false because equals
            // is called on the literal.
            adZoneId = jSlot.optString("adZoneId", "");
        }

        if (jSlot.has("slotExtras")) {
            // Replaces the empty map created above; without the key, the extras stay empty.
            slotExtras = AdsCommonUtils.jsonToObjectMap(jSlot.getJSONObject("slotExtras"));
        }

        if (jSlot.has("orderItemStartTime")) {
            orderItemStartTime = jSlot.optInt("orderItemStartTime");
        }

        // optString yields "" when "azt" is absent.
        aztValue = jSlot.optString("azt");

        parsePlayableAds2(jSlot, sdkCtx);
        parseEmptyTrackings2(jSlot, sdkCtx);
    }

    private void parsePlayableAds2(JSONObject jSlot, SdkContext sdkCtx) throws JSONException {
        if (!jSlot.has("ads")) return;

        JSONArray jPlayableAds = jSlot.optJSONArray("ads");
        if (null == jPlayableAds) return;

        // count starts at the total and drops only for ads outside their time sections. The log
        // and the noAdsInTime check below rely on that.
        int totalCount = jPlayableAds.length();
        int count = totalCount;
        int offset = 0;
        // Read once, so every adn validity check in this parse compares against the same instant.
        long serverTime = AdsCommonUtils.getServerTime();

        for (int i = 0; i < totalCount; i++) {
            JSONObject jAd = jPlayableAds.getJSONObject(i);
            if (jAd == null) continue;

            // Time-section, cancel-sensitive and adn checks apply only when playable mode is
            // enabled; otherwise every entry goes on to the item checks.
            if (sdkCtx.isPlayableEnabled()) {
                if (!isInRightTimeSection2(jAd)) {
                    count--;
                    continue;
                }

                // A cancel-sensitive ad is dropped, and the slot is marked as cancel sensitive.
                if (sdkCtx.isAdnEnabled() && jAd.optInt("impCancelSensitive", 0) == 1) {
                    Logger.log("parsePlayableAds(): order cancel sensitive");
                    cancelSensitive = true;
                    continue;
                }

                //若是adn广告
                if (sdkCtx.isAdnEnabled() && "1".equals(jAd.optString("isAdnAd"))) {
                    // Under the window_cover window type, adn ads are dropped and the context's
                    // adn block state is set to 1.
                    if ("window_cover".equals(sdkCtx.getWindowType())) {
                        sdkCtx.setAdnBlockState(1);
                        Logger.log("parsePlayableAds():" + " window_cover can't show adn BT");
                        continue;
                    }
                    // A missing validityPeriod reads as 0, so any later server time counts as
                    // expired.
                    if (serverTime > jAd.optLong("validityPeriod")) {
                        adnExpired = true;
                        continue;
                    }
                }
            }

            // The counter also advances for ads dropped below, so the ids of kept ads can have
            // gaps.
            int adId = AdsCommonUtils.bitOr(slotId, ++adCounter);

            // offset is the sum of the durations of ads already kept, so each item gets its start
            // within the slot. For example, ads of 15000 and 30000 give the third an offset of
            // 45000.
            AdItem ad = new AdItem(adId, this, offset, jAd, sdkCtx.getSourceTag(), sdkCtx);
            Logger.log("parsePlayableAds(): adId: " + adId + "; " + ad.getAdPbCustomInfo());

            // Ads built from local data are not kept; the slot only records admUsed.
            if (ad.isLocalData()) {
                admUsed = true;
                Logger.log("parsePlayableAds(): adId: adm used. " + adId);
                continue;
            }

            // Ads without a creative object are kept only when they are the download type.
            if (ad.getCreativeObject() == null && !ad.isDownloadAdType()) {
                continue;
            }

            // In order mode with playable mode enabled, ads with start mode 0 are dropped.
            if (sdkCtx.isOrderMode() && sdkCtx.isPlayableEnabled() && ad.getStartMode() == 0) {
                continue;
            }

            if (ad.getTemplateType().equals("floating_icon") && sdkCtx.isAdnEnabled()) {
                //老人模式不展悬浮icon
                int canImpressionLocal = AdsCommonUtils.stringToInt2(
                        CupidPreferences.getInstance().getStringValue("can_impression_localAd"), 0);
                // App mode "2" together with a stored preference of 0 blocks floating icons, and
                // the slot records elderModeBlocked.
                if ("2".equals(AdsCommonUtils.getAppMode()) && canImpressionLocal == 0) {
                    Logger.log("parsePlayableAds(): elder mode not impression local floatingIcon");
                    elderModeBlocked = true;
                    continue;
                }
            }

            // Only the first download-type ad sets playableAdId.
            if (ad.isDownloadAdType() && playableAdId == 0) {
                playableAdId = ad.getOrderItemType();
            }

            //identifier
            ad.setIdentifier(sdkCtx.getSlotPrefix() + adZoneId + ad.getTimePosition() + "ad");

            adList.add(ad);

            // Only ads added to the list advance the offset.
            offset += ad.getDuration();
        }

        // Ascending order; Collections.sort is stable, so ads with equal order keep their parse
        // order.
        Collections.sort(adList, new Comparator<AdItem>() {
            @Override
            public int compare(AdItem o1, AdItem o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });

        Logger.log(String.format("parsePlayableAds(): total ads = %d, in time ads = %d", totalCount, count));

        // count == 0 with totalCount > 0 means every entry failed the time check, which also
        // leaves adList empty.
        if (sdkCtx.isPlayableEnabled() && adList.isEmpty() && totalCount > 0 && count == 0) {
            noAdsInTime = true;
        }
    }

    /**
     * Returns false only when sections exist and none contains the current time. No sections, or
     * any parse error, gives true. Bounds are exclusive: with st=100 and et=200, a time of 100 is
     * outside.
     */
    private boolean isInRightTimeSection2(JSONObject adItem) {
        try {
            JSONArray JShowTimeSections = adItem.optJSONArray("showTimeSections");
            if (JShowTimeSections != null && JShowTimeSections.length() > 0) {
                // Divided by 1000 to match the units of st and et.
                long currentTime = AdsCommonUtils.getServerTime() / 1000;
                for (int i = 0; i < JShowTimeSections.length(); i++) {
                    JSONObject section = JShowTimeSections.getJSONObject(i);
                    int st = section.getInt("st");
                    int et = section.getInt("et");
                    if (st < currentTime && currentTime < et) {
                        return true;
                    }
                }
                Logger.log("isInRightTimeSection(): current time: " + currentTime + ", " + JShowTimeSections.toString());
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.warn("isInRightTimeSection(): " + e.getMessage());
        }

        return true;
    }

    /**
     * Each time slice becomes an AdItem that shares the slot's tracking timeouts and URL.
     * Identifiers are set only in debug mode, with the suffix "ea", and the same "params" object,
     * when present, is parsed into every item after it is added.
     */
    private void parseEmptyTrackings2(JSONObject jSlot, SdkContext sdkCtx) throws JSONException {
        if (!jSlot.has("emptyTracking")) return;

        JSONObject jEmptyTracking = jSlot.optJSONObject("emptyTracking");
        if (null == jEmptyTracking) return;

        JSONArray jTimeSlices = jEmptyTracking.optJSONArray("timeSlices");
        if (null == jTimeSlices) return;

        JSONArray jTimeouts = jEmptyTracking.optJSONArray("trackingTimeouts");
        String trackUrl = jEmptyTracking.optString("url");

        boolean isDebug = sdkCtx.isDebugMode();

        int totalSize = jTimeSlices.length();
        for (int i = 0; i < totalSize; i++) {
            JSONObject jAdSlice = jTimeSlices.getJSONObject(i);

            // Continues the playable-ad counter, so empty-tracking ids follow the playable ids.
            int adId = AdsCommonUtils.bitOr(slotId, ++adCounter);
            Logger.log("parseEmptyTrackings(): adId: " + adId);

            AdItem ad = new AdItem(adId, this, jAdSlice, jTimeouts, sdkCtx, trackUrl);

            if (isDebug) {
                // A slice without "w" gets an empty time position in its identifier.
                String timePostion = jAdSlice.has("w") ? jAdSlice.getString("w") : "";
                ad.setIdentifier(sdkCtx.getSlotPrefix() + adZoneId + timePostion + "ea"); //ea == empty ad
            }

            emptyTrackingAds.add(ad);

            if (jEmptyTracking.has("params")) {
                JSONObject jParams = jEmptyTracking.getJSONObject("params");
                ad.parseTrackingParams(TrackingParty.CUPID, jParams);
            }
        }
    }

    /**
     * Besides counting, this pauses every download-type ad; only the other ads are counted.
     */
    public int countNonPlayableAds() {
        if (adList == null) return 0;

        int size = 0;
        for (AdItem item : adList) {
            if (item.isDownloadAdType()) {
                item.setPaused(true);
            } else {
                size++;
            }
        }
        return size;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isNoAdsInTime() {
        return noAdsInTime;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public String getAztValue() {
        return aztValue;
    }

    public int getDuration() {
        return duration;
    }

    public List<AdItem> getEmptyTrackingAds() {
        return emptyTrackingAds;
    }

    public int getPlayableAdId() {
        return playableAdId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getOrderItemStartTime() {
        return orderItemStartTime;
    }

    public List<AdItem> getAdList() {
        return adList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Map<String, Object> getSlotExtras() {
        return slotExtras;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getSlotStartTime() {
        return slotStartTime;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isAdmUsed() {
        return admUsed;
    }

    public boolean isAdnExpired() {
        return adnExpired;
    }

    /**
     * Exact string match on the zone id; a null zone gives false.
     */
    public boolean isZone839() {
        if ("1000000000839".equals(adZoneId)) {
            return true;
        }
        return false;
    }

    public boolean isZone631() {
        if ("1000000000631".equals(adZoneId)) {
            return true;
        }
        return false;
    }

    public boolean hasPlayableAd() {
        return playableAdId != 0;
    }

    public boolean isLastAd(AdItem ad) {
        // Compares indexes with the last item of the order-sorted list. A null ad or an empty list
        // gives false.
        if (ad != null && !adList.isEmpty() && ad.getIndex() == adList.get(adList.size() - 1).getIndex()) {
            return true;
        }
        return false;
    }

    public boolean isCancelSensitive() {
        return cancelSensitive;
    }

    public boolean isAdListEmpty() {
        return adList.isEmpty();
    }

    /**
     * Type 2 passes both this check and isOverlayType.
     */
    public boolean isFullScreenType() {
        return 1 == adType
                || 2 == adType
                || 3 == adType;
    }

    public boolean isOverlayType() {
        return 2 == adType
                || 4 == adType
                || 10 == adType;
    }

    /** The slot's type ("type"). */
    public int getSlotType() {
        return adType;
    }

    /** Where the slot starts in the video, ms ("startTime"). */
    public int getSlotOffset() {
        return slotStartTime;
    }

    /** The slot's ads from the alternate (bidding) source; empty when it has none. */
    public List<AdItem> getBiddingAdList() {
        // Builds a new list on each call, skipping null entries, so changes to it do not touch
        // adList.
        List<AdItem> list = new ArrayList<>();
        for (AdItem item : adList) {
            if (item != null && item.isFromAlternateSource()) {
                list.add(item);
            }
        }
        return list;
    }

    /** The id the slot's ads are requested under: the slot's ad zone. */
    public String getRequestId() {
        return adZoneId;
    }
}
