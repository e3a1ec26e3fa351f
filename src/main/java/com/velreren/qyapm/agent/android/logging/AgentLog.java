package com.velreren.qyapm.agent.android.logging;

import com.velreren.qyapm.agent.android.log.Logger;

/**
 * The agent's monitor log (looper printers, memory monitor): debug lines go to the agent's general
 * log channel (see log.Logger), which is off until the agent's configuration turns it on.
 */
public final class AgentLog {

    private AgentLog() {
    }

    public static void debug(String message) {
        Logger.d(message);
    }
}
