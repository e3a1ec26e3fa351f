package org.velreren.basecard.v3.init.config;

/**
 * Tells the card framework whether it runs as a debug build; when set in the application config
 * it replaces the config's own debug flag.
 */
public interface IDebugChecker {

    boolean isDebug();
}
