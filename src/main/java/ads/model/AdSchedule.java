package ads.model;

import com.norvabex.ads.internal.common.SdkContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One ad schedule of the ad SDK (the server's answer for a splash or a page): its slots ("slots",
 * each parsed into an AdSlot2 with its ads) and the JSON it came from, which the splash keeps to
 * show the ads again offline.
 *
 * <p>Ids: an ad's id is its slot's id with the ad's counter in the low byte
 * (AdsCommonUtils.maskLowByte gives the slot id back), and a slot's id is the schedule type in
 * the high 16 bits and the slot's number (from 1) in the byte above the ad's
 * (AdsCommonUtils.maskLowWord gives the schedule back).
 */
public class AdSchedule {

    static final String KEY_SLOTS = "slots";

    private final int scheduleType;
    private final String jsonString;
    private final List<AdSlot2> slots = new ArrayList<>();

    public AdSchedule(int scheduleType, JSONObject json, SdkContext env) throws JSONException {
        this.scheduleType = scheduleType;
        this.jsonString = json == null ? "" : json.toString();
        JSONArray array = json == null ? null : json.optJSONArray(KEY_SLOTS);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jSlot = array.optJSONObject(i);
            if (jSlot != null) {
                slots.add(new AdSlot2(slotId(scheduleType, i + 1), jSlot, env));
            }
        }
    }

    static int slotId(int scheduleType, int slotNumber) {
        return (scheduleType << 16) | ((slotNumber & 0xFF) << 8);
    }

    public int getScheduleType() {
        return scheduleType;
    }

    /** The slots in the server's order; empty when it sent none. */
    public List<AdSlot2> getSlots() {
        return Collections.unmodifiableList(slots);
    }

    /** The slot of the id; null when the schedule has none. */
    public AdSlot2 getSlot(int slotId) {
        for (AdSlot2 slot : slots) {
            if (slot.getSlotId() == slotId) {
                return slot;
            }
        }
        return null;
    }

    /** The JSON the schedule was parsed from. */
    public String getJsonString() {
        return jsonString;
    }
}
