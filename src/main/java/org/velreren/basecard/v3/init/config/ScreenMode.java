package org.velreren.basecard.v3.init.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The screen modes a card screen config can report: 0 a single (phone-like) screen, 1 a split
 * (pad-like) screen whose split-view css classes carry the "_gpad" suffix.
 */
@IntDef({ScreenMode.NORMAL, ScreenMode.GPAD})
@Retention(RetentionPolicy.SOURCE)
public @interface ScreenMode {
    int NORMAL = 0;
    int GPAD = 1;
}
