package com.velreren.vertical.player.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import errorcode.ErrorCodeItem;

/**
 * Error-code items are keyed by string code. The map starts empty rather than null.
 */
public class PlayerErrorCodeConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    public long version;
    public long local_version;
    public Map<String, ErrorCodeItem> error_code = new HashMap<>();
}
