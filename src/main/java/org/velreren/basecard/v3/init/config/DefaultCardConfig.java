package org.velreren.basecard.v3.init.config;

/**
 * The config a card context falls back to when none is given: empty managers and lists, so every
 * lookup goes on to the card modules and the application config.
 */
public class DefaultCardConfig extends CardConfig<DefaultCardConfig.Builder> {

    protected DefaultCardConfig(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends CardConfig.Builder<Builder, DefaultCardConfig> {

        @Override
        public DefaultCardConfig build() {
            return new DefaultCardConfig(this);
        }
    }
}
