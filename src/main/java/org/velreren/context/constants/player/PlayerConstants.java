package org.velreren.context.constants.player;

/**
 * Constants the player's request parameters use.
 */
public final class PlayerConstants {

    private PlayerConstants() {
    }

    /**
     * Screen state sent as "scrn_sts" (its ordinal). This app reports only the default state.
     */
    public enum SCREEN_STATUS {
        SCREEN_DEFAULT
    }
}
