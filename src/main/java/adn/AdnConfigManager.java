package adn;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.norvabex.ads.internal.common.Logger;

/**
 * The ad network (adn) configuration of the ad SDK's newer format (UnionConfig hands over to it
 * when the "unc" switch is on): the pre-cache slots, which come as the older format's list of
 * {"plt": n, "azt": [slot ids]}, and the networks' codes per slot. The code part's format is not
 * in the tree and no network serves ads here, so it is kept as given, and every slot answers as a
 * slot without codes (type 2, no available code).
 */
public final class AdnConfigManager {

    private static final AdnConfigManager INSTANCE = new AdnConfigManager();

    private volatile List<AdnSlot> preSlots = Collections.emptyList();
    private volatile String adnData = "";

    private AdnConfigManager() {
    }

    public static AdnConfigManager getInstance() {
        return INSTANCE;
    }

    /** The configuration stored under "cTa" (the codes of the networks). */
    public void updateConfig(String adnData) {
        this.adnData = adnData == null ? "" : adnData;
    }

    /** The configuration of a mixer answer: the networks' codes and the pre-cache slots. */
    public void updateConfig(String adnData, String adnPreConfig) {
        updateConfig(adnData);
        preSlots = parsePreSlots(adnPreConfig);
    }

    static List<AdnSlot> parsePreSlots(String config) {
        if (TextUtils.isEmpty(config)) {
            return Collections.emptyList();
        }
        List<AdnSlot> slots = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(config);
            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.optJSONObject(i);
                JSONArray ids = item == null ? null : item.optJSONArray("azt");
                if (ids == null) {
                    continue;
                }
                int plt = item.optInt("plt", 3);
                for (int j = 0; j < ids.length(); j++) {
                    String id = ids.optString(j);
                    if (!TextUtils.isEmpty(id)) {
                        slots.add(new AdnSlot(id, plt));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("parsePreSlots():", e);
        }
        return Collections.unmodifiableList(slots);
    }

    public List<AdnSlot> getPreSlots() {
        return preSlots;
    }

    public String getAdnData() {
        return adnData;
    }

    /** The network type of a code of the slot: 2, as for a slot without codes. */
    public int getAdnType(String slotId, String codeId) {
        return 2;
    }

    /** Whether the slot has a code a network can fill: none here. */
    public boolean hasAvailableCode(AdnSlot slot) {
        return false;
    }
}
