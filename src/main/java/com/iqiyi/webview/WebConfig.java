/*
 * Holds web container settings built from a Builder: a channel name, version, platform, device id,
 * enabled flag and named JsonWrapper sections. create builds one from a fresh Builder, whose
 * defaults are an empty section map, enabled true and debug false. Sections are looked up by key,
 * and a blank wrapper stands in for any key that is not stored.
 */
package com.iqiyi.webview;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.velreren.baselib.utils.StringUtils;

public class WebConfig {
    private final String channel;
    private String version;
    private boolean enabled;
    private boolean debug;
    private String platform;
    private String deviceId;
    private Map<String, JsonWrapper> dataMap;

    private WebConfig(Builder builder) {
        // The builder's map is kept by reference, so putSection and the builder share one map.
        this.dataMap = builder.sections;
        this.channel = sanitize(builder.channel);
        this.version = builder.version;
        this.platform = builder.platform;
        this.deviceId = builder.deviceId;
        this.debug = builder.debug;
        this.enabled = builder.enabled;
    }

    private String sanitize(String channel) {
        // When StringUtils.isEmpty reports the channel empty, the text "unknown" is stored
        // instead.
        return StringUtils.isEmpty(channel) ? "unknown" : channel;
    }


    public static WebConfig create(Context context) {
        Builder builder = new Builder(context);
        return builder.build();
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public JsonWrapper getSection(String key) {
        JsonWrapper wrapper = dataMap.get(key);
        // The blank wrapper for a missing key is not stored, so a putLong on it is lost unless
        // that wrapper is passed to putSection.
        return wrapper == null ? new JsonWrapper(new JSONObject()) : wrapper;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void putSection(String key, JsonWrapper value) {
        if (dataMap != null) {
            dataMap.put(key, value);
        }
    }

    public static class Builder {
        private Context context;
        private Map<String, JsonWrapper> sections = new HashMap<>();
        private String channel;
        private String version;
        private String platform;
        private String deviceId;
        private boolean debug = false;
        private boolean enabled = true;
        
        public Builder(Context context) {
            this.context = context;
        }

        public WebConfig build() {
            return new WebConfig(this);
        }
    }
}
