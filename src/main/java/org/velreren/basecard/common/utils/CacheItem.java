package org.velreren.basecard.common.utils;

/**
 * An item the card config keeps by name, such as an action handler registered through
 * CardContext.registerActionHandler. Declares no methods yet (no caller reads one).
 */
public interface CacheItem {
}
