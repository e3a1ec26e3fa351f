/*
 * Serializable config holding a remote and a local version number plus a map from error-code
 * strings to config values, empty until filled.
 */
package com.velreren.vertical.player.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.playerconfig.ConfigValue;

public class PlayerErrorCodeConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    public long version;
    public long local_version;
    public Map<String, ConfigValue> error_code = new HashMap<>();
}
