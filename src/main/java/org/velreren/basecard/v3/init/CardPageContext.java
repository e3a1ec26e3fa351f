package org.velreren.basecard.v3.init;

import android.app.Activity;
import android.content.Context;

/**
 * The card context of one card page, made when a page delegate binds its config: it serves the
 * page's own config first (then the card modules' and the application's), runs its config scans
 * with the page's module choice, and knows the page's activity.
 */
public class CardPageContext extends CardContext {

    private final CardPageConfig mCardPageConfig;

    public CardPageContext(CardPageConfig config) {
        super(contextOf(config), config, config.getCardApplication());
        mCardPageConfig = config;
        if (config.getCardConfigScannerFactory() != null) {
            setCardConfigScannerFactory(config.getCardConfigScannerFactory());
        }
    }

    private static Context contextOf(CardPageConfig config) {
        if (config.getActivity() != null) {
            return config.getActivity();
        }
        return config.getBindView() != null ? config.getBindView().getContext() : null;
    }

    public CardPageConfig getCardPageConfig() {
        return mCardPageConfig;
    }

    public Activity getActivity() {
        return mCardPageConfig.getActivity();
    }
}
