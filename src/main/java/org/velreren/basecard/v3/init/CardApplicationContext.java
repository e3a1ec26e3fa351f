package org.velreren.basecard.v3.init;

import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.theme.IThemeChangedListener;

/**
 * The card context of a card application as a whole (not of one page): built by the application
 * at init with its application config. Pages reach the application's theme listeners through it.
 */
public class CardApplicationContext extends CardContext {

    private final CardApplicationConfig mApplicationConfig;

    public CardApplicationContext(CardApplicationConfig config, BaseCardApplication cardApplication) {
        super(cardApplication.getAppContext(), config, cardApplication);
        mApplicationConfig = config;
    }

    public void addThemeChangedListener(IThemeChangedListener listener) {
        if (mApplicationConfig != null && listener != null) {
            mApplicationConfig.addThemeChangedListener(listener);
        }
    }

    public void removeThemeChangedListener(IThemeChangedListener listener) {
        if (mApplicationConfig != null && listener != null) {
            mApplicationConfig.removeThemeChangedListener(listener);
        }
    }
}
