package org.velreren.basecard.v3.init;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

/**
 * The init steps of a card application, run in the order they were added. A failing step is
 * logged (thrown again in debug builds) and the others still run.
 */
public class CardAppInitializerGroup implements ICardAppInitializer {

    private static final String TAG = "CardAppInitializerGroup";

    private final List<ICardAppInitializer> mInitializers = new ArrayList<>();

    /**
     * Adds the non-null entries; a null array adds nothing.
     */
    public void addAll(ICardAppInitializer[] initializers) {
        if (initializers == null) {
            return;
        }
        for (ICardAppInitializer initializer : initializers) {
            if (initializer != null) {
                mInitializers.add(initializer);
            }
        }
    }

    @Override
    public void init(BaseCardApplication cardApp) {
        for (ICardAppInitializer initializer : mInitializers) {
            try {
                initializer.init(cardApp);
            } catch (RuntimeException e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
                CardLogger.logError(TAG, e);
            }
        }
    }
}
