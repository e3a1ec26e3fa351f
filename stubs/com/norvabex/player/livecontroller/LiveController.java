/*
 * Stand-in for the native player core's (Mcto/Puma) live controller: the process-wide set-up and
 * the per-player controller object. There is no native core: initialising keeps the params and
 * answers true, the controller object only keeps what it is told, and no live stream is ever
 * served.
 */
package com.norvabex.player.livecontroller;

public class LiveController {

    private static volatile MctoLiveControllerParams params;

    private IMctoLiveHandler handler;
    private long pumaPlayerId;
    private int liveStatus;

    public LiveController() {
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


    /** Keeps the handler the live events would go to; none are sent. */
    public void Initialize(IMctoLiveHandler handler) {
        this.handler = handler;
    }

    /** The live server's time (ms); the device clock here. */
    public long GetServerTime() throws MctoLiveControllerInvalidException {
        return System.currentTimeMillis();
    }

    /** Would open the live stream of the movie; no stream is served. */
    public void Prepare(com.norvabex.player.mctoplayer.MctoPlayerMovieParams params,
            com.norvabex.player.mctoplayer.MctoPlayerUserInfo userInfo) throws MctoLiveControllerInvalidException {
    }

    /** Ties the controller to the player that shows the stream. */
    public void RegisterPumaPlayer(long playerId) throws MctoLiveControllerInvalidException {
        this.pumaPlayerId = playerId;
    }

    public void SetLiveMessage(int msgType, String msgParam) throws MctoLiveControllerInvalidException {
    }

    public void SetLiveStatus(int state) throws MctoLiveControllerInvalidException {
        this.liveStatus = state;
    }

    public void Stop() throws MctoLiveControllerInvalidException {
    }

    public void Release() {
        handler = null;
        pumaPlayerId = 0;
    }
}
