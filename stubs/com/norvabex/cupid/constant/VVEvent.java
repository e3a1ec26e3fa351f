// Stand-in for the ad engine's VVEvent constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum VVEvent {
    VV_EVENT_START(0),
    VV_EVENT_PAUSE(1),
    VV_EVENT_RESUME(2),
    VV_EVENT_INFO_UPDATE(3);

    private final int value;

    VVEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
