package com.velreren.mixui.screeninfo;

import app.screen.DeviceCapability;

/**
 * Enum representing different screen types based on the provided width.
 */
public enum ScreenType {

    SMALL,
    NORMAL,
    LARGE,
    LARGE_X,
    LARGE_XX,
    LARGE_XXX;

    /**
     * Obtains the appropriate ScreenType based on the provided screen width.
     *
     * @param width the current screen width
     * @return the corresponding ScreenType
     */
    public static ScreenType obtain(int width) {
        ScreenType type;
        // Lower bands use strict bounds and upper bands inclusive ones: 399 is SMALL, 515 and 760
        // are LARGE, 761 is LARGE_X.
        if (width < 400) {
            type = SMALL;
        } else if (width < 515) {
            type = NORMAL;
        } else if (width <= 760) {
            type = LARGE;
        } else if (width <= 1000) {
            type = LARGE_X;
        } else if (width <= 1350) {
            type = LARGE_XX;
        } else {
            type = LARGE_XXX;
        }
        // When checkDisabled() is true the result drops one band, and SMALL stays SMALL.
        if (DeviceCapability.checkDisabled()) {
            int ordinal = type.ordinal();
            if (ordinal > 0) {
                type = values()[ordinal - 1];
            }
        }
        return type;
    }

}
