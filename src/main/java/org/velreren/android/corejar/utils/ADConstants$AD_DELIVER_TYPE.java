/*
 * Declares seven plain enum constants with no fields, constructors or methods.
 */
package org.velreren.android.corejar.utils;

public enum ADConstants$AD_DELIVER_TYPE {
    SUCCESS,
    FAIL,
    ONERROR,
    ONCREATIVE,
    ONSTART,
    ONCLICK,
    SENDPINGBACK
}
