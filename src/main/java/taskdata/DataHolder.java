package taskdata;

import java.util.HashMap;

/**
 * Named values a task hands on to the tasks that depend on it; a task that receives one merges
 * its map into the data it reads (Job2.passData).
 */
public class DataHolder {

    private final HashMap<String, Object> dataMap = new HashMap<>();

    public DataHolder put(String key, Object value) {
        dataMap.put(key, value);
        return this;
    }

    public Object get(String key) {
        return dataMap.get(key);
    }

    /** The live map, not a copy. */
    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }
}
