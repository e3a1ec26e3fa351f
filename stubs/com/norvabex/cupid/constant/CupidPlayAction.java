// Stand-in for the ad engine's CupidPlayAction constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum CupidPlayAction {
    PLAY_ACTION_REBOOT_PLAYER(0);

    private final int value;

    CupidPlayAction(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
