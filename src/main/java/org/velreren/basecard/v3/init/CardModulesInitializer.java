package org.velreren.basecard.v3.init;

import org.velreren.basecard.v3.builder.row.IRowBuilderManager;

/**
 * Init step that makes the card modules' builders known: each module's row builder manager
 * forgets builders cached from before the modules were loaded, so lookups see the modules' own.
 */
class CardModulesInitializer implements ICardAppInitializer {

    @Override
    public void init(BaseCardApplication cardApp) {
        ICardModule[] modules = cardApp.getCardModules();
        if (modules == null) {
            return;
        }
        for (ICardModule module : modules) {
            if (module == null || module.getConfig() == null) {
                continue;
            }
            IRowBuilderManager manager = module.getConfig().getRowBuilderManager();
            if (manager != null) {
                manager.clearCache();
            }
        }
    }
}
