/*
 * Playback state queries and play, pause and next controls, handed out by HomeService.
 */
package home.service;

public interface AudioPlayer {
    boolean isPlaying();
    boolean isPaused();
    boolean isBuffering();
    boolean isIdle();
    boolean isCompleted();
    void play();
    void pause();
    boolean next();
}
