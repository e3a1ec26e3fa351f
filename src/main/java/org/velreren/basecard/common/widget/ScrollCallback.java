/*
 * Empty interface with no methods, so implementing it only marks a type.
 */
package org.velreren.basecard.common.widget;

public interface ScrollCallback {
}
