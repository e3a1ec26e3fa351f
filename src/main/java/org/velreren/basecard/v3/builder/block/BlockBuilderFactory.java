/*
 * Deprecated factory that finds a block builder by asking a card context: its own, or else the
 * host app's. If no builder matches, it falls back to an unknown-block builder. It also holds a
 * mark view builder made from the same context, and it forwards registrations to the host's first
 * block builder manager.
 */
package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mark.MarkViewBuilder;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.UnKnowBlockModel;

import textstyle.DebugInfoProvider;
import textstyle.FormatStrategy;

/**
 * 用于获取卡片 block 的 builder
 */
@Deprecated
public class BlockBuilderFactory implements IBlockBuilderFactory, DebugInfoProvider {

    private IMarkViewBuilder mMarkViewBuilder;
    private CardContext mCardContext;

    public BlockBuilderFactory() {
        // With no context, lookups go to CardHome's host app context and the mark view builder is
        // given null.
        this(null);
    }

    public BlockBuilderFactory(CardContext context) {
        mCardContext = context;
        mMarkViewBuilder = new MarkViewBuilder(mCardContext);
    }

    @Override
    public CharSequence collectDebugInfo(FormatStrategy formatStrategy, int index) {
        StringBuilder builder = new StringBuilder();
        builder.append(formatStrategy.styleTitle("BlockBuilderFactory", index));
        builder.append(formatStrategy.separator("BlockBuilderFactory", index));
        return builder;
    }

    @Override
    public IBlockBuilder getBlockBuilder(CardLayout.CardRow row, Block block, ICardMode cardMode) {
        IBlockBuilder builder = null;
        if (block == null) {
            // A null block yields null, but a block with no matching builder still gets the
            // unknown-block builder.
            return null;
        }else {
            CardContext context = mCardContext == null ? CardHome.getHostAppContext() : mCardContext;
            builder = context.getBlockBuilder(block);
            if (builder != null) {
                return builder;
            }
        }
        return new UnKnowBlockModel.UnKnowBlockModelBuilder();
    }

    @Override
    public IMarkViewBuilder getMarkViewBuilder() {
        return mMarkViewBuilder;
    }

    public void registerBlockBuilder(int viewType, IBlockBuilder blockBuilder) {
        // Registration always goes to the host manager, even when this factory was built with its
        // own card context.
        CardHome.getHostFirstBlockBuilderManager().addBlockBuilder(viewType, blockBuilder);
    }
}
