/*
 * A start user action, with play action code 0, made only through create().
 */
package action;

/**
 * The user started playback.
 */
public final class StartAction extends UserAction {

    private StartAction() {
        super(TYPE_START, 0);
    }

    public static StartAction create() {
        return new StartAction();
    }
}
