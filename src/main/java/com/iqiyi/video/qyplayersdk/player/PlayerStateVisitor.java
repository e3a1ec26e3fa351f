/*
 * Callback set for player state changes. It has a check that takes a BaseState, one visit method
 * each for the Buffer, Pause, Playing and Stopped state types, and hooks for preload success and
 * preparation.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

public interface PlayerStateVisitor {

    boolean isStateAllowed(BaseState s);

    void visitBuffer(Buffer s);

    void visitPause(Pause s);

    void visitPlaying(Playing s);

    void visitStopped(Stopped s);

    void onPreloadSuccess();

    void onPrepared();

}
