// Stand-in for the ad engine's CupidPlaySource constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum CupidPlaySource {
    PLAY_SOURCE_NATIVE_VIDEO(0),
    PLAY_SOURCE_HOT_CHANNEL(1),
    PLAY_SOURCE_MOVIE_TICKET(2),
    PLAY_SOURCE_QISHOW_INDIVIDUAL_APP(3),
    PLAY_SOURCE_UGC_LIVE(4);

    private final int value;

    CupidPlaySource(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
