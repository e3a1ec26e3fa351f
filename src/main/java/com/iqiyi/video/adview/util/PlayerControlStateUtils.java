package com.iqiyi.video.adview.util;

import com.iqiyi.video.adview.commonverlay.GPhoneCommonOverlayView;

/**
 * Process-wide state the player's ad views share: the overlay ad view created last, so code
 * outside the overlay controller can reach the one on screen.
 */
public final class PlayerControlStateUtils {

    private static final PlayerControlStateUtils INSTANCE = new PlayerControlStateUtils();

    private GPhoneCommonOverlayView mGPhoneCommonOverlayView;

    private PlayerControlStateUtils() {
    }

    public static PlayerControlStateUtils getInstance() {
        return INSTANCE;
    }

    public void setGPhoneCommonOverlayView(GPhoneCommonOverlayView view) {
        mGPhoneCommonOverlayView = view;
    }
}
