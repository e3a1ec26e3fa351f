/*
 * Declares six plain enum constants, ordered from default to destroy, with no fields.
 */
package org.velreren.android.corejar.utils;

public enum ADConstants$CuePointShowStatus {
    CUE_DEFAUT,
    CUE_INIT,
    CUE_SHOW,
    CUE_HIDDEN_TIMING,
    CUE_HIDDEN_STOP_TIMING,
    CUE_DESTROY
}
