/*
 * Sets up the card framework for an application: hands the configured HTTP client and image loader
 * to their global holders, initialises the layout loader and the UI resources with the backup
 * layout id, and logs how many milliseconds this took.
 */
package org.velreren.basecard.v3.init;

import org.velreren.basecard.v3.layout.LayoutLoader;

import request.RequestSender;
import network.ImageLoaders;

import app.logging.Logger2;

public class DefaultCardInitializer implements ICardAppInitializer {
    private static final String CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK";

    @Override
    public void init(BaseCardApplication cardApp) {
        long start = System.currentTimeMillis();

        RequestSender.setHttpClient(cardApp.getCardApplicationConfig().getHttpClient());
        ImageLoaders.init(cardApp.getCardApplicationConfig().getImageLoader());

        LayoutLoader.init(cardApp.getAppContext());
        // The instance is not kept; constructing it is the whole step.
        new QyUiInitialization(cardApp.getApplication(), cardApp.getCardApplicationConfig().getBackupLayoutId());
        Logger2.log(
                CARD_FRAMEWORK_TAG,
                "CardInit",
                "CardInitTask_BaseCardApplication.init, DefaultCardInitializer init : " + (System.currentTimeMillis() - start)
        );
    }
}
