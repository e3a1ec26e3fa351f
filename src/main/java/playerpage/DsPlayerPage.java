package playerpage;

/**
 * Names a player page that the player module builds as a Fragment (IPlayerApi.getDsPlayerPage).
 * The player module in this build builds none, so no caller reads its members yet.
 */
public class DsPlayerPage {
}
