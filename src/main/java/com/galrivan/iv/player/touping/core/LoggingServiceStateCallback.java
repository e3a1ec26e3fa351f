/*
 * Implements the service manager's state callback by logging each event under the tag
 * SimpleServiceStateCB when ConfigHolder.shouldUseConfig() returns true, and doing nothing else.
 * It keeps no fields, so results and published service details are not available after the log
 * line.
 */
package com.galrivan.iv.player.touping.core;

import android.util.Log;

import com.landerel.gala.PSServiceManager;

import java.util.Map;

public class LoggingServiceStateCallback implements PSServiceManager.ServiceStateCallback {
    /**
     * In the result callbacks, the boolean argument is labelled isSuccess in the log text.
     */
    @Override
    public void onAirplayResult(boolean b) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onAirplayResult() called with: isSuccess = [" + b + "]");
    }

    @Override
    public void onAirplayServicePublished(String s) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onAirplayServicePublished() called with: s = [" + s + "]");
    }

    @Override
    public void onPushServiceResult(boolean b) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onPushServiceResult() called with: isSuccess = [" + b + "]");
    }

    @Override
    public void onQimoResult(boolean b, int i, String s) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onQimoResult() called with: isSuccess = [" + b + "], i = [" + i + "], s = [" + s + "]");
    }

    @Override
    public void onQimoServicePublished(String s, String s1, int i) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onQimoServicePublished() called with: s = [" + s + "], s1 = [" + s1 + "], i = [" + i + "]");
    }

    /**
     * The header map is printed through its toString; it is neither copied nor kept.
     */
    @Override
    public void onQimoSsdpHeaderMapUpdate(Map<String, String> map) {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onQimoSsdpHeaderMapUpdate() called with: map = [" + map + "]");
    }

    /**
     * Stopping is only logged; there is no state to reset.
     */
    @Override
    public void onServiceStopped() {
        if (ConfigHolder.shouldUseConfig())
            Log.i( "SimpleServiceStateCB","onServiceStopped() called");
    }
}
