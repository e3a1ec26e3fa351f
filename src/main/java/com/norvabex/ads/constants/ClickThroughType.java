package com.norvabex.ads.constants;

/**
 * How the click on an ad goes through, as the ad's "clickThroughType" text gives it. The codes
 * are the ad engine's (see the Cupid click-through types).
 */
public enum ClickThroughType {
    UNKNOWN("0"),
    DEFAULT("1"),
    WEBVIEW("2"),
    DIRECT_DOWNLOAD("5"),
    DEEPLINK("7");

    private final String value;

    ClickThroughType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
