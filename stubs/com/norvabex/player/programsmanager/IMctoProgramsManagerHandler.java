/*
 * Stand-in for the callback interface of the native player core's (Mcto/Puma) preload manager.
 * Each callback gets the core's JSON text about one program. The stand-in manager never calls it.
 */
package com.norvabex.player.programsmanager;

public interface IMctoProgramsManagerHandler {

    void OnProgramPushed(String json);

    void OnProgramPreloaded(String json);

    void OnProgramPreloadStatusNotify(String json);

    void OnProgramDeleted(String json);

    void OnProgramPlaying(String json);
}
