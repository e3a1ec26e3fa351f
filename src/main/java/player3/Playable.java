/*
 * Lets callers ask an object whether it is currently playing.
 */
package player3;

public interface Playable {
    boolean isPlaying();
}
