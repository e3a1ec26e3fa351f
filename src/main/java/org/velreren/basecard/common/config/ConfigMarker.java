/*
 * Empty marker interface that NamedConfig extends to tag config types.
 */
package org.velreren.basecard.common.config;

public interface ConfigMarker {
}
