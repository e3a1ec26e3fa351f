package com.velreren.security.fingerprint.constants;

/**
 * The device fingerprint servers a host may choose. Every host is a placeholder.
 */
public enum DfpServerUrlEnum {
    DEFAULT("https://dfp.example/dfp/api");

    private final String url;

    DfpServerUrlEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
