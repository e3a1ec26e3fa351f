package org.velreren.annotation.card.v3;

/**
 * When a card action sends its click pingback, by ordinal (actions report it as an int): not at
 * all, before the action runs, or after it ran.
 */
public enum ActionPingbackRule {
    NONE,
    BEFOREACTION,
    AFTERACTION
}
