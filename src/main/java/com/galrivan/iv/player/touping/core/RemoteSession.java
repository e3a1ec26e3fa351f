package com.galrivan.iv.player.touping.core;

/**
 * One cast push from a phone as the local player host sees it: the controller calls of
 * PlayerController, plus stop, which ends the cast for the phone. PSRemoteSession is the one the
 * cast service hands out.
 */
public interface RemoteSession extends PlayerController {

    /**
     * Ends the cast for the phone; later calls do nothing.
     */
    void stop();
}
