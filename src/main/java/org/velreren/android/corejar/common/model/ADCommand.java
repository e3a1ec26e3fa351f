package org.velreren.android.corejar.common.model;

/**
 * Ad commands the ad views send to the player core with the command code from getValue() and a
 * JSON argument (PlayerControl.getAdParam / sendAdCommand). The views also send the plain codes
 * 16, 17 and 19; the codes here stay clear of them.
 */
public enum ADCommand {
    /**
     * Whether the picture of an image roll ad loaded; the argument is
     * AdPingbackSender.buildActionJson(adId, loaded).
     */
    AdCommandImgAdLoadStatus(18);

    private final int value;

    ADCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
