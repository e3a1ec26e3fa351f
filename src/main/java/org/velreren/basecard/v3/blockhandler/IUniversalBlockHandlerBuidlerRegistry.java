package org.velreren.basecard.v3.blockhandler;

/**
 * A source of universal block handler builders, asked in the order the registries were added.
 */
public interface IUniversalBlockHandlerBuidlerRegistry {

    /**
     * The builder for {@code blockType}, or null when this registry has none.
     */
    IUniversalBlockHandlerBuilder getUniversalBlockHandlerBuidler(int blockType);
}
