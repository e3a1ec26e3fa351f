package org.velreren.basecard.v3.action;

/**
 * What a page hands to the actions it runs (through its {@link IActionListenerFetcher}); each
 * page's actions cast it to the context type they expect.
 */
public interface IActionContext {
}
