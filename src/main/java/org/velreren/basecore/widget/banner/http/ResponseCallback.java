/*
 * Generic callback type that declares no methods.
 */
package org.velreren.basecore.widget.banner.http;

public interface ResponseCallback<T> {

}
