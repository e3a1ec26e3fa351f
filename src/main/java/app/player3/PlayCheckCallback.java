package app.player3;

/**
 * Asked by SearchPlayer before it resumes: playback goes on only while canResume returns true,
 * e.g. while the host is resumed and the player's view lies inside its parent.
 */
public interface PlayCheckCallback {
    boolean canResume();
}
