/*
 * Finds the block builder for a block type with the same scan as the universal handler finder. It
 * keeps one lazily made scanner, reads each config's block builder manager, and stops at the first
 * manager that returns a builder. It releases the scanner after each scan.
 */
package org.velreren.basecard.v3.builder.block;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds the block builder of a block type for a card context: the first config (page, modules,
 * application, in the scanner's order) whose block builder manager knows the type wins.
 */
public class BlockBuilderFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mScanner;

    private static final ICardConfigScanner.IItemFinder<IBlockBuilderManager> FINDER =
            new ICardConfigScanner.IItemFinder<IBlockBuilderManager>() {
                @Override
                public List<IBlockBuilderManager> find(CardConfig cardConfig) {
                    IBlockBuilderManager manager = cardConfig.getBlockBuilderManager();
                    return manager == null ? null : Collections.singletonList(manager);
                }
            };

    public BlockBuilderFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    /**
     * The method is synchronized because the scanner in mScanner is shared by all calls on this
     * finder.
     */
    public synchronized IBlockBuilder find(final int blockType) {
        if (mScanner == null) {
            mScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        // The result is held in an array so the inner class can set it; it returns null if no
        // config has a builder for the type.
        final IBlockBuilder[] result = new IBlockBuilder[1];
        mScanner.scan(mCardContext, FINDER, new ICardConfigScanner.IInvoker<IBlockBuilderManager>() {
            @Override
            public void invoke(ICardConfigScanner scanner, IBlockBuilderManager manager) {
                IBlockBuilder builder = manager.getBlockBuilder(blockType);
                if (builder != null) {
                    result[0] = builder;
                    // The scan stops once a builder is found, so the earliest config wins.
                    scanner.interrupt(manager, this);
                }
            }
        });
        mScanner.release();
        return result[0];
    }
}
