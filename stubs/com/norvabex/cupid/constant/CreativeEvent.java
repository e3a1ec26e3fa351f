// Stand-in for the ad engine's CreativeEvent constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum CreativeEvent {
    CREATIVE_LOADING(0),
    CREATIVE_SUCCESS(1),
    CREATIVE_FAILURE_HTTP_ERROR(2),
    CREATIVE_FAILURE_DATA_ERROR(3);

    private final int value;

    CreativeEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
