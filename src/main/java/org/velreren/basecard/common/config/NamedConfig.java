/*
 * Gives a config a name; ContextConfig returns "ContextConfig".
 */
package org.velreren.basecard.common.config;

public interface NamedConfig extends ConfigMarker {
    String name();
}
