/*
 * Passes command callbacks on to the PlayerFacade. Destruction switches the facade to the system
 * core, and entering or leaving a state calls onEnterState or onExitState with that state.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public class PlayerCommandAdapter implements PlayerCommandReceiver {
    private PlayerFacade player;
    public PlayerCommandAdapter(PlayerFacade player) {
        this.player = player;
    }

    @Override
    public void onDestroyed() {
        player.switchToSystemCore();
    }

    @Override
    public void enterState(BaseState state) {
        player.onEnterState(state);

    }

    @Override
    public void exitState(BaseState state) {
        player.onExitState(state);
    }
}
