/*
 * Declares the pair of calls that pause and start playback.
 */
package player.control3;

public interface PlaybackControl
{

    public abstract void pause();

    public abstract void start();
}
