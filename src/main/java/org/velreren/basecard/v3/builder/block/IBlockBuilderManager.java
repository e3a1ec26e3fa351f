package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuidlerRegistry;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandlerBuilder;

/**
 * Keeps the block builders and universal block handler builders by block type, registered
 * directly or through registries.
 */
public interface IBlockBuilderManager {

    void addBlockBuilder(int blockType, IBlockBuilder builder);

    void addBlockBuilderRegistry(IBlockBuilderRegistry registry);

    void addUniversalBlockHandlerBuilder(int blockType, IUniversalBlockHandlerBuilder builder);

    void addUniversalBlockHandlerBuilderRegistry(IUniversalBlockHandlerBuidlerRegistry registry);

    /**
     * Drops the looked-up builders; registrations stay.
     */
    void clearCache();

    IBlockBuilder getBlockBuilder(int blockType);

    IUniversalBlockHandlerBuilder getUniversalBlockHandlerBuilder(int blockType);

    void removeBlockBuilder(int blockType);

    void removeBlockBuilderRegistry(IBlockBuilderRegistry registry);

    void removeUniversalBlockHandlerBuilder(int blockType);

    void removeUniversalBlockHandlerBuilderRegistry(IUniversalBlockHandlerBuidlerRegistry registry);
}
