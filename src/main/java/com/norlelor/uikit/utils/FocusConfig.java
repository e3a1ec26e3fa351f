/*
 * Holds focus-related constants: a hover switch set to true and five integer keys taken from
 * ViewUtil.generateViewId at class load, named for focus scale, duration, shake and hover.
 */
package com.norlelor.uikit.utils;

public class FocusConfig
{
    public static final boolean SUPPORT_HOVER = true;
    public static final int FOCUS_END_SCALE = ViewUtil.generateViewId();
    public static final int FOCUS_START_SCALE = ViewUtil.generateViewId();
    public static final int FOCUS_START_DURATION = ViewUtil.generateViewId();
    public static final int TAG_FOCUS_SHAKE = ViewUtil.generateViewId();
    public static final int TAG_ON_HOVER = ViewUtil.generateViewId();
}
