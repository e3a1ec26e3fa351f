package app.arc;

/**
 * A message between the two screens of a shared play, as the car's dual-screen service delivers
 * it to the player's callbacks. Its content is not read by the player.
 */
public class ArcMessage {
}
