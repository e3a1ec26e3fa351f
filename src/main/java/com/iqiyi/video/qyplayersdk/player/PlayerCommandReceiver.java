package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * What the state machine tells the player it drives: the core is being released, playback
 * stopped, a core must be built, or a state was entered or left. StateManager calls the first
 * three on PlayerFacade; PlayerCommandAdapter forwards the others. Each method does nothing
 * unless the receiver overrides it.
 */
public interface PlayerCommandReceiver {

    /** The machine moved to the core-releasing state; state is that new current state. */
    default void onCoreReleasing(BaseState state) {
    }

    /** The machine moved to a stopped state; state is that new current state. */
    default void onStopped(BaseState state) {
    }

    /** The machine asks for a player core to be built before it can go on. */
    default void constructPlayerCore() {
    }

    /** The core was destroyed and playback must go on another core. */
    default void onDestroyed() {
    }

    default void enterState(BaseState state) {
    }

    default void exitState(BaseState state) {
    }
}
