package com.iqiyi.video.qyplayersdk.assist;

/**
 * How the player is combined with the app that hosts it: built into the app itself, or loaded
 * as a plugin that brings its logic, its logic and UI, or the whole SDK.
 */
public enum CooperationType {
    /** The player is part of the app. */
    BUILT_IN,
    /** A plugin supplies the player logic; the host draws the UI. */
    PLUGIN_LOGIC,
    /** A plugin supplies the player logic and UI. */
    PLUGIN_LOGIC_UI,
    /** A plugin supplies the whole player SDK. */
    PLUGIN_SDK
}
