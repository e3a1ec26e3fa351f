package pingback;

import java.util.HashMap;

/**
 * Pingback marks attached to a block or element: the keys (e.g. an ad block group id) whose show
 * pingback has already been sent. The value is not read; callers put 0.
 */
public class PingbackAttachInfo extends HashMap<String, Integer> {

    private static final long serialVersionUID = 1L;

    public boolean contains(String key) {
        return key != null && containsKey(key);
    }
}
