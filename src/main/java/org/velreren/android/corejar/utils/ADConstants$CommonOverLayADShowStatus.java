/*
 * Declares six plain enum constants, in order from default to destroy, with no fields or methods.
 */
package org.velreren.android.corejar.utils;

public enum ADConstants$CommonOverLayADShowStatus {
    COMMON_OVERLAY_DEFAULT,
    COMMON_OVERLAY_INIT,
    COMMON_OVERLAY_SHOW,
    COMMON_OVERLAY_HIDDEN_TIMING,
    COMMON_OVERLAY_HIDDEN_STOP_TIMING,
    COMMON_OVERLAY_DESTROY
}
