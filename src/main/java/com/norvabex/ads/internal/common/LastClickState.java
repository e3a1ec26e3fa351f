package com.norvabex.ads.internal.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The "last click" attribution of app installs: when its switch is on, an app that gets installed
 * is reported to the download manager as the result of the last ad click. The switch is off
 * until the SDK's configuration turns it on; running marks a report in progress.
 */
public final class LastClickState {

    public static final AtomicBoolean running = new AtomicBoolean(false);

    private static volatile boolean switchOn;

    private LastClickState() {
    }

    public static boolean isLastClickSwitchOn() {
        return switchOn;
    }
}
