package app.config4;

import org.velreren.basecard.common.config.NamedConfig;

/**
 * Adds a refresh operation on top of the named card service contract.
 */
public interface CardConfig2 extends NamedConfig {

    void refresh();

}
