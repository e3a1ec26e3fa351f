package arcplayer;

/**
 * The session through which a player shares its play with the car's other screen. The arc player
 * keeps one while it shares; this car offers no other screen, so none is ever opened.
 */
public class SessionManager {
}
