package parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidClickAreaEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;

/**
 * Base of the player ad parsers. The ad engine hands a slot JSON:
 * {"slotType":0,"slots":[{"adZoneId":"...","templateType":15,"ads":[{ad}, ...]}]}, and for one ad
 * (its extra info) the ad object alone. An ad object carries the CupidAD properties under their
 * own names (adId, templateType, deliverType, clickThroughType, clickThroughUrl, duration, ...),
 * what its click areas do under "clickAreaEvent", and its creative under "creative". Each subclass says which creative its ads have.
 *
 * @param <T> the creative type
 */
public abstract class AbsCupidAdParser<T> {

    protected static final String TAG = "{CupidAdParser}";

    /**
     * A new, empty creative for one ad.
     */
    protected abstract T createCreative();

    /**
     * Every ad of the slot JSON, in order; empty when there is none or the JSON does not parse.
     */
    public List<CupidAD<T>> getCupidAds(String json) {
        List<CupidAD<T>> ads = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return ads;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray slots = root.optJSONArray("slots");
            if (slots == null) {
                addAds(ads, root, root);
            } else {
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject slot = slots.optJSONObject(i);
                    if (slot != null) {
                        addAds(ads, slot, root);
                    }
                }
            }
        } catch (JSONException e) {
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, " getCupidAds: not a slot json: ", e.getMessage());
        }
        return ads;
    }

    /**
     * Same as getCupidAds.
     */
    public List<CupidAD<T>> parseCupidAds(String json) {
        return getCupidAds(json);
    }

    /**
     * One ad: the ad object itself, or the first ad of a slot JSON. Null when there is none.
     */
    public CupidAD<T> parseCupidAd(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("slots") || root.has("ads")) {
                List<CupidAD<T>> ads = getCupidAds(json);
                return ads.isEmpty() ? null : ads.get(0);
            }
            return parseAd(root, null);
        } catch (JSONException e) {
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, " parseCupidAd: not an ad json: ", e.getMessage());
            return null;
        }
    }

    private void addAds(List<CupidAD<T>> out, JSONObject slot, JSONObject root) {
        JSONArray array = slot.optJSONArray("ads");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject adJson = array.optJSONObject(i);
            if (adJson == null) {
                continue;
            }
            CupidAD<T> ad = parseAd(adJson, slot);
            if (ad != null) {
                out.add(ad);
            }
        }
    }

    /**
     * Builds one ad. The slot's adZoneId and templateType stand in where the ad has none.
     *
     * @param slot the slot the ad came in, or null
     */
    protected CupidAD<T> parseAd(JSONObject adJson, JSONObject slot) {
        CupidAD<T> ad = new CupidAD<>();
        if (slot != null) {
            ad.setAdZoneId(slot.optString("adZoneId", ""));
            ad.setTemplateType(slot.optInt("templateType", 0));
        }
        CupidJsonBinder.bind(ad, adJson);
        ad.setAdClickType(clickTypeOf(ad.getClickThroughType()));
        JSONObject clickArea = adJson.optJSONObject("clickAreaEvent");
        if (clickArea != null) {
            CupidClickAreaEvent clickAreaEvent = new CupidClickAreaEvent();
            CupidJsonBinder.bind(clickAreaEvent, clickArea);
            ad.setClickAreaEvent(clickAreaEvent);
        }
        T creative = createCreative();
        JSONObject creativeJson = adJson.optJSONObject("creative");
        if (creative != null) {
            CupidJsonBinder.bind(creative, creativeJson);
            onCreativeParsed(ad, creative, creativeJson == null ? new JSONObject() : creativeJson);
        }
        ad.setCreativeObject(creative);
        return ad;
    }

    /**
     * Lets a subclass fill what the plain key-to-setter binding cannot. Does nothing here.
     */
    protected void onCreativeParsed(CupidAD<T> ad, T creative, JSONObject creativeJson) {
    }

    /**
     * The click-through type of the given engine value, or null when the engine value is unknown.
     */
    protected static CupidClickThroughType clickTypeOf(int value) {
        for (CupidClickThroughType type : CupidClickThroughType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }
}
