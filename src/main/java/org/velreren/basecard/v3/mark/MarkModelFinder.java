/*
 * Finds a mark view model in two steps. The application config's mark model manager is tried
 * first; if it returns null, the CardConfigs found by a scanner are tried, and the first manager
 * that returns a model wins. Both find overloads share one lazily created scanner and are
 * synchronized on the finder, so one lookup's scan and release calls do not interleave with
 * another's. The view type handed to the managers comes from MarkTypeUtils.
 */
package org.velreren.basecard.v3.mark;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.builder.mark.IMarkModelManager;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public class MarkModelFinder {

    /**
     * Gives the scanner each scanned CardConfig's mark model manager as a one-element list.
     */
    private ICardConfigScanner.IItemFinder<IMarkModelManager> mMarkModelManagerItemFinder = new ICardConfigScanner.IItemFinder<IMarkModelManager>() {
        @Override
        public List<IMarkModelManager> find(CardConfig cardConfig) {
            return Collections.singletonList(cardConfig.getMarkModelManager());
        }
    };


    private CardContext mCardContext;
    private ICardConfigScanner mCardConfigScanner;

    public MarkModelFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    public synchronized AbsMarkViewModel find(String markKey, List<Mark> markList, boolean simpleChinese){
        int viewType = MarkTypeUtils.defineViewType(markKey, markList);

        IMarkModelManager markModelManager = mCardContext.getCardApplicationConfig().getMarkModelManager();
        AbsMarkViewModel markViewModel = markModelManager.getMarkModel(markKey, viewType, markList, simpleChinese);

        if (markViewModel == null) {
            MarkModelInvoker invoker = new MarkModelInvoker();

            // The scanner is generated on the first fallback and then kept; release runs after
            // each scan, so the same instance serves later lookups.
            if (mCardConfigScanner == null) {
                mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
            }
            invoker.markType = viewType;
            invoker.markKey = markKey;
            invoker.markList = markList;
            invoker.simpleChinese = simpleChinese;
            mCardConfigScanner.scan(mCardContext, mMarkModelManagerItemFinder, invoker);

            markViewModel = invoker.markViewModel;

            mCardConfigScanner.release();
        }

        return markViewModel;
    }

    public synchronized AbsMarkViewModel find(String markKey, Mark mark, boolean simpleChinese) {
        int viewType = MarkTypeUtils.defineViewType(markKey, mark);

        IMarkModelManager markModelManager = mCardContext.getCardApplicationConfig().getMarkModelManager();
        AbsMarkViewModel markViewModel = markModelManager.getMarkModel(markKey, viewType, mark, simpleChinese);

        if (markViewModel == null) {
            MarkModelInvoker invoker = new MarkModelInvoker();

            if (mCardConfigScanner == null) {
                mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
            }
            invoker.markType = viewType;
            invoker.markKey = markKey;
            invoker.mark = mark;
            invoker.simpleChinese = simpleChinese;
            mCardConfigScanner.scan(mCardContext, mMarkModelManagerItemFinder, invoker);

            markViewModel = invoker.markViewModel;

            mCardConfigScanner.release();
        }

        return markViewModel;
    }

    /**
     * Carries one lookup's arguments into the scan and its result back out. A non-empty list takes
     * priority over the single mark, and with neither the result stays null. A found model
     * interrupts the scan, so later managers are not asked.
     */
    private class MarkModelInvoker implements ICardConfigScanner.IInvoker<IMarkModelManager>{

        int markType;
        List<Mark> markList;
        Mark mark;

        String markKey;

        boolean simpleChinese;
        AbsMarkViewModel markViewModel;

        @Override
        public void invoke(ICardConfigScanner configScanner, IMarkModelManager manager) {
            if (markList != null && markList.size() > 0) {
                markViewModel = manager.getMarkModel(markKey, markType, markList, simpleChinese);
            } else if (mark != null) {
                markViewModel = manager.getMarkModel(markKey, markType, mark, simpleChinese);
            }

            if (markViewModel != null) {
                configScanner.interrupt(manager, this);
            }
        }
    }
}
