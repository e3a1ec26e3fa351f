// Stand-in for the ad engine's CupidPlaybackScene constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum CupidPlaybackScene {
    PLAYBACK_SCENE_NORMAL(0),
    PLAYBACK_SCENE_CONTINUED(1),
    PLAYBACK_SCENE_PRELOAD(2);

    private final int value;

    CupidPlaybackScene(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
