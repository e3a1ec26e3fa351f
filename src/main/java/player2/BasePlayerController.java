/*
 * A base PlayerController that keeps only the attached controls and the prepared, playing and
 * active flags. Every other callback is an empty hook for subclasses to override.
 */
package player2;

public class BasePlayerController implements PlayerController {
    protected PlaybackControls controls;

    protected boolean prepared;

    protected boolean playing;

    protected boolean active;

    @Override
    public void init() {

    }

    @Override
    public void setup() {

    }

    @Override
    public void setStateListener(StateToggle listener) {

    }

    @Override
    public void setObserver(PlayerObserver obs) {

    }

    @Override
    public void attachControls(PlaybackControls ctrl) {
        controls = ctrl;
    }

    @Override
    public void setPlaybackFlags(boolean prepared, boolean playing, boolean check) {
        // Only prepared and playing are stored; isPrepared reads prepared back.
        this.prepared = prepared;
        this.playing = playing;
    }

    @Override
    public void onAudioFocusChange(int change) {
    }

    @Override
    public void stop() {

    }

    /**
     * Casting started; nothing to do here.
     */
    public void start() {

    }

    @Override
    public void pause5() {

    }

    @Override
    public void release() {
        // Drops the controls reference, so getControls returns null after release until
        // attachControls is called again.
        controls = null;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public PlaybackControls getControls() { return controls; }
    public boolean isPrepared() { return prepared; }
}
