/*
 * Declares five plain enum constants with no fields, constructors or methods.
 */
package org.velreren.android.corejar.utils;

public enum ADConstants$GET_AD_POSITION {
    GET_AD_GETALBUM,
    GET_AD_CUEPOINT,
    GET_AD_PAUSE,
    GET_AD_VIEW_POINT,
    GET_AD_ALL
}
