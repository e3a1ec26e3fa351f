/*
 * Caches ad payloads delivered by the player SDK, keyed by ad type, and empties that cache on
 * clear or reset.
 */
package app.cupid;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger2;

public class CupidDataManager {
    private Map<Integer, Object> adDataMap = new HashMap<>();

    /**
     * A later payload of the same ad type replaces the earlier one, so the map holds at most one
     * entry per type.
     */
    private void cacheAdData(int adType, Object adData) {
        Map<Integer, Object> map = this.adDataMap;
        if (map != null) {
            map.put(adType, adData);
        }
    }

    public void clear() {
        Map<Integer, Object> map = this.adDataMap;
        if (map != null) {
            map.clear();
        }
    }

    /** The same as clear: forgets all ad data. */
    public void reset() {
        clear();
    }

    public void onAdDataSourceReady(QYAdDataSource qYAdDataSource) {
        int adType = qYAdDataSource.getAdType();
        Object object = qYAdDataSource.getObject();
        Logger2.debug("CupidDataManagerbitStreamAD", "onAdDataSourceReady: adType: ", adType, ", adData: ", object);
        // A source with no payload is only logged and leaves the cache untouched, so any earlier
        // payload of that type stays.
        if (object != null) {
            cacheAdData(adType, object);
        }
    }
}
