package panel;

/**
 * A panel the player module hands to a page (IPlayerApi.providePlayerCommonPanel). The player
 * module in this build provides none, so no caller uses its members yet.
 */
public interface PlayerCommonPanel {
}
