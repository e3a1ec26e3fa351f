package playrecord;

/**
 * Base of the play-record module: a module that takes ModuleBeans. Beans it does not handle
 * itself go to PlayRecordModule2, which also gives the module's IPlayRecordApi (the player's
 * record adapter finds the module registered as "playrecord" by that interface).
 */
public abstract class BasePlayRecordModule extends PlayRecordModule2 {

    /** The name the module is registered under. */
    public abstract String getModuleName();
}
