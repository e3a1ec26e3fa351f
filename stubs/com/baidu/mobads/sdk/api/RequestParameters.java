// Stand-in for the Baidu mobads SDK, which no registry serves: the request parameters of a
// load, kept as given.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {

    private String adPlaceId;
    private final Map<String, String> extras = new HashMap<>();

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class Builder {

        private final RequestParameters params = new RequestParameters();

        public Builder setAdPlaceId(String adPlaceId) {
            params.adPlaceId = adPlaceId;
            return this;
        }

        public Builder addExtra(String key, String value) {
            params.extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return params;
        }
    }
}
