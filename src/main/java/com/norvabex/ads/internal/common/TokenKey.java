/*
 * Holds the "token" and "key" strings read from a JSON node; each is empty when its field is
 * absent.
 */
package com.norvabex.ads.internal.common;

import org.json.JSONObject;

class TokenKey {
    private final String token;
    private final String key;

    public TokenKey(JSONObject node) {

        token = node.optString("token");
        key = node.optString("key");
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

}
