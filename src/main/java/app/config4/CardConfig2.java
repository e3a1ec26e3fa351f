package app.config4;

import org.velreren.basecard.common.config.c_2;

/**
 * Adds a refresh operation on top of the c_2 contract.
 */
public interface CardConfig2 extends c_2 {

    void refresh();

}
