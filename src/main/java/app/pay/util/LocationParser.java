/*
 * Builds Location objects from org.json input. Missing keys become "" through optString.
 */
package app.pay.util;

import com.iqiyi.pay.qrcode.zalrivel.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParser {

    /**
     * Returns null for null input, so callers must check the result before use.
     */
    public static Location parseLocation(JSONObject json) {
        if (json != null) {
            Location location = new Location();
            location.icon = json.optString("icon");
            location.text = json.optString("text");
            location.url = json.optString("url");
            location.urlType = json.optString("urlType");
            return location;
        }
        return null;
    }

    /**
     * A null or empty array yields null rather than an empty list. Elements that are not JSON
     * objects are skipped, so the list can be shorter than the array. For example, [{...}, 5,
     * {...}] gives two entries.
     */
    public static List<Location> parseLocations(JSONArray json) {
        if (json != null && json.length() > 0) {
            List<Location> locationList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.optJSONObject(i);
                if (item != null) {
                    Location location = parseLocation(item);
                    locationList.add(location);
                }
            }
            return locationList;
        }
        return null;
    }
    
}
