/*
 * Stand-in for the process-wide set-up of the native player core's (Mcto/Puma) live controller.
 * There is no native core: initialising keeps the params and answers true, and no live stream is
 * ever served.
 */
package com.norvabex.player.livecontroller;

public final class LiveController {

    private static volatile MctoLiveControllerParams params;

    private LiveController() {
    }

    public static boolean InitializeLiveController(MctoLiveControllerParams controllerParams) {
        params = controllerParams;
        return true;
    }

    public static void UninitializeLiveController() {
        params = null;
    }

    /** The params of the last initialisation; null before it or after uninitialising. */
    public static MctoLiveControllerParams GetParams() {
        return params;
    }
}
