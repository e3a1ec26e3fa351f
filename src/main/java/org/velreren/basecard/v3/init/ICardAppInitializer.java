package org.velreren.basecard.v3.init;

/**
 * One step of a card application's init, run once its config and modules are set.
 */
public interface ICardAppInitializer {

    void init(BaseCardApplication cardApp);
}
