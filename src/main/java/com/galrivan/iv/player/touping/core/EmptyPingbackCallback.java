/*
 * Implements the service manager's pingback callback by ignoring each event map it receives, so
 * pingbacks are dropped without any effect.
 */
package com.galrivan.iv.player.touping.core;

import com.landerel.gala.PSServiceManager;

import java.util.Map;

public class EmptyPingbackCallback implements PSServiceManager.PingbackCallback {
    @Override
    public void onPingbackEvent(Map<String, String> map) {
    }
}
