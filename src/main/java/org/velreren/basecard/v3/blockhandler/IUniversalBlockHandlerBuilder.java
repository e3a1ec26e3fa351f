package org.velreren.basecard.v3.blockhandler;

/**
 * Builder of the universal block handler for one universal handler type
 * ({@link org.velreren.basecard.v3.data.component.Block#getUniversalHandlerType()}), registered
 * with the block builder manager. No caller in the tree asks it for more than its registration
 * yet.
 */
public interface IUniversalBlockHandlerBuilder {
}
