/*
 * Resolves an event's action_type to an IAction for one card context by scanning the context's
 * configs for action finders. The first finder that returns an action wins; otherwise
 * GlobalActionFinder is asked. One scanner is created lazily and reused, so find is synchronized
 * and releases the scanner after each scan.
 */
package org.velreren.basecard.v3.init;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.action.GlobalActionFinder;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds the action of an event (by its action_type) for a card context: the action finders of
 * the context's configs in the scanner's order, then the globally registered finders.
 */
public class ActionFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mScanner;

    private static final ICardConfigScanner.IItemFinder<IActionFinder> FINDER =
            new ICardConfigScanner.IItemFinder<IActionFinder>() {
                @Override
                public List<IActionFinder> find(CardConfig cardConfig) {
                    IActionFinder finder = cardConfig.getActionFinder();
                    // A config without an action finder yields null, which gives it no items.
                    return finder == null ? null : Collections.singletonList(finder);
                }
            };

    public ActionFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    public synchronized IAction find(Event event) {
        if (event == null) {
            return null;
        }
        final int actionType = event.action_type;
        // Created on the first call only; later calls reuse it.
        if (mScanner == null) {
            mScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        // A one-element array lets the anonymous invoker pass its result back.
        final IAction[] result = new IAction[1];
        mScanner.scan(mCardContext, FINDER, new ICardConfigScanner.IInvoker<IActionFinder>() {
            @Override
            public void invoke(ICardConfigScanner scanner, IActionFinder finder) {
                IAction action = finder.findAction(actionType);
                if (action != null) {
                    result[0] = action;
                    // Stops the scan, so the earliest finder in scan order wins.
                    scanner.interrupt(finder, this);
                }
            }
        });
        mScanner.release();
        // Also reached when every finder returned null or no config had one.
        return result[0] != null ? result[0] : GlobalActionFinder.getAction(actionType);
    }
}
