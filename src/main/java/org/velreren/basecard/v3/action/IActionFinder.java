package org.velreren.basecard.v3.action;

/**
 * Finds the action for an action id; null when it knows none.
 */
public interface IActionFinder {

    IAction findAction(int actionId);

    /**
     * Drops the actions this finder made and keeps (a page clears them when its cards go away);
     * a finder that keeps none does nothing.
     */
    default void clearActions() {
    }
}
