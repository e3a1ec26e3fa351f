package org.velreren.basecard.v3.builder.block;

/**
 * A source of block builders that an {@link IBlockBuilderManager} asks, in the order the
 * registries were added, for block types registered with it directly.
 */
public interface IBlockBuilderRegistry {

    /**
     * The builder for {@code blockType}, or null when this registry has none.
     */
    IBlockBuilder getBlockBuilder(int blockType);
}
