package adextra;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra key/value data that travels with an ad state (for example "ad_data" with the current ad).
 * A plain hash map; the own type only marks what the map is for.
 */
public class AdExtraMap<K, V> extends HashMap<K, V> {

    public AdExtraMap() {
        super();
    }

    public AdExtraMap(Map<? extends K, ? extends V> source) {
        super(source);
    }
}
