package behavior;

/**
 * Asks the player module for recorded behaviour events (IPlayerApi.getBehaviorRecord); sigt is
 * the key EventRecorder groups events by.
 */
public class BehaviorQuery {
    public final String sigt;

    public BehaviorQuery(String sigt) {
        this.sigt = sigt;
    }
}
