package org.velreren.basecard.v3.action;

/**
 * Finds the action for an action id; null when it knows none.
 */
public interface IActionFinder {

    IAction findAction(int actionId);
}
