package org.velreren.basecard.v3.action;

/**
 * Hands a card adapter the action finder and the action context of its page.
 */
public interface IActionListenerFetcher {

    IActionFinder obtainActionFinder();

    IActionContext obtainActionContext();
}
