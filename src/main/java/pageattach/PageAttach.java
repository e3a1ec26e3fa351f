package pageattach;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime state a page carries while it is shown (not parsed, not parcelled): its pingback batch
 * and free-form values the page's owner attaches.
 */
public class PageAttach {

    private int mBatchIndex;
    private final Map<String, Object> mExtras = new HashMap<>();

    public int getBatchIndex() {
        return mBatchIndex;
    }

    public void setBatchIndex(int batchIndex) {
        mBatchIndex = batchIndex;
    }

    public void put(String key, Object value) {
        mExtras.put(key, value);
    }

    public Object get(String key) {
        return mExtras.get(key);
    }
}
