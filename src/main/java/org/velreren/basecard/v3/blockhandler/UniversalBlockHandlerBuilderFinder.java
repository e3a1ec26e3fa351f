/*
 * Looks up the universal block handler builder for a handler type by scanning the card context's
 * configs. The scanner comes from the context's factory on the first call and is kept for later
 * ones. FINDER turns each config into its block builder manager. The invoker asks each manager for
 * the type and stops the scan at the first non-null builder. The scanner is released after every
 * scan.
 */
package org.velreren.basecard.v3.blockhandler;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds the universal block handler builder of a handler type for a card context: the first
 * config (in the scanner's order) whose block builder manager knows the type wins.
 */
public class UniversalBlockHandlerBuilderFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mScanner;

    private static final ICardConfigScanner.IItemFinder<IBlockBuilderManager> FINDER =
            new ICardConfigScanner.IItemFinder<IBlockBuilderManager>() {
                @Override
                public List<IBlockBuilderManager> find(CardConfig cardConfig) {
                    IBlockBuilderManager manager = cardConfig.getBlockBuilderManager();
                    // A config with no block builder manager yields null instead of a list.
                    return manager == null ? null : Collections.singletonList(manager);
                }
            };

    public UniversalBlockHandlerBuilderFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    /**
     * The method is synchronized because every call shares the one lazily created scanner.
     */
    public synchronized IUniversalBlockHandlerBuilder find(final int handlerType) {
        if (mScanner == null) {
            mScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        // A one-element array lets the anonymous invoker store its result in a final local; the
        // result stays null when no manager knows the type.
        final IUniversalBlockHandlerBuilder[] result = new IUniversalBlockHandlerBuilder[1];
        mScanner.scan(mCardContext, FINDER, new ICardConfigScanner.IInvoker<IBlockBuilderManager>() {
            @Override
            public void invoke(ICardConfigScanner scanner, IBlockBuilderManager manager) {
                IUniversalBlockHandlerBuilder builder = manager.getUniversalBlockHandlerBuilder(handlerType);
                if (builder != null) {
                    result[0] = builder;
                    // Interrupting the scan at the first hit means an earlier config in the
                    // scanner's order shadows later ones.
                    scanner.interrupt(manager, this);
                }
            }
        });
        // Only the scan is released here; mScanner is kept for the next call.
        mScanner.release();
        return result[0];
    }
}
