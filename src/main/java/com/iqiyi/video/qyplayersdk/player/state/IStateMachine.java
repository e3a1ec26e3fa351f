package com.iqiyi.video.qyplayersdk.player.state;

/**
 * What a state may ask of the machine that holds it: to move to another state. Each call makes
 * the new state current and returns it, so the caller can hand the running command on to it.
 */
public interface IStateMachine {

    BaseState transformStateToIdle();

    BaseState transformStateToIniting();

    BaseState transformStateToInited();

    BaseState transformStateToPreparing();

    BaseState transformStateToPrepared();

    BaseState transformStateToPlaying();

    BaseState transformStateToPause();

    BaseState transformStateToStopped();

    BaseState transformStateToError();

    BaseState transformStateToReleasing();

    BaseState transformStateToReleased();

    BaseState transformStateToEnd();

    BaseState getCurrentState();

    void notifyConstructPlayerCore();
}
