/*
 * Stand-in for the native player core's (Mcto/Puma) preload manager: a queue of programs the core
 * would buffer ahead of playback. The core is not rebuilt.
 */
package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public interface IMctoProgramsManager {

    /** The most programs the queue holds. */
    void SetMax(int max) throws ProgramsManagerInvalidException;

    void Login(MctoPlayerUserInfo userInfo) throws ProgramsManagerInvalidException;

    void PushFront(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    void PushBack(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    void Delete(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException;

    /**
     * The queued programs as a JSON array of objects with tvid, status, buffer_timespan,
     * failed_reason and start_time.
     */
    String GetStatus() throws ProgramsManagerInvalidException;
}
