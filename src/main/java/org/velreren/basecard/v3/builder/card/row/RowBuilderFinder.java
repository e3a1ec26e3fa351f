/*
 * Looks up the row builder of one card by walking a context's card configs with a scanner and
 * asking each config's row builder manager in turn. FINDER maps a config to its single manager.
 * The invoker given to scan keeps the first non-null builder and interrupts the walk, so the
 * earliest config in scan order wins. The scanner is generated on the first call and reused after
 * that. Each find scans and then releases it while holding the object's lock.
 */
package org.velreren.basecard.v3.builder.card.row;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds the row builder of a card for a card context: the first config (in the scanner's order)
 * whose row builder manager knows the card, by alias or type, wins.
 */
public class RowBuilderFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mScanner;

    /**
     * Shared by every call; a config without a manager yields null rather than a one-element list.
     */
    private static final ICardConfigScanner.IItemFinder<IRowBuilderManager> FINDER =
            new ICardConfigScanner.IItemFinder<IRowBuilderManager>() {
                @Override
                public List<IRowBuilderManager> find(CardConfig cardConfig) {
                    IRowBuilderManager manager = cardConfig.getRowBuilderManager();
                    return manager == null ? null : Collections.singletonList(manager);
                }
            };

    public RowBuilderFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    public synchronized ICardRowBuilder find(final Card card) {
        if (card == null) {
            return null;
        }
        if (mScanner == null) {
            mScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        // A one-element array lets the anonymous invoker store its answer, because the invoker can
        // only capture final locals; it stays null when no manager knows the card.
        final ICardRowBuilder[] result = new ICardRowBuilder[1];
        mScanner.scan(mCardContext, FINDER, new ICardConfigScanner.IInvoker<IRowBuilderManager>() {
            @Override
            public void invoke(ICardConfigScanner scanner, IRowBuilderManager manager) {
                ICardRowBuilder builder = manager.getRowBuilder(card);
                if (builder != null) {
                    result[0] = builder;
                    scanner.interrupt(manager, this);
                }
            }
        });
        mScanner.release();
        return result[0];
    }
}
