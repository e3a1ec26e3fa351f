// Stand-in for the ad engine's extra request parameters (the Cupid ad SDK is not served by any
// registry).
package com.norvabex.cupid.constant;

import java.util.HashMap;
import java.util.Map;

public class ExtraParams {

    private final Map<String, String> params = new HashMap<>();

    public ExtraParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
