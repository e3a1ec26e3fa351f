/*
 * Empty marker interface that declares no methods for implementers.
 */
package org.velreren.basecard.common.utils;

public interface CardMarker {
}
