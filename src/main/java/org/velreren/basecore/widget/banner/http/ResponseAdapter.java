package org.velreren.basecore.widget.banner.http;

import org.velreren.net.convert.IResponseConvert;

/**
 * Turns a banner request's response body into its result type T; the net layer's converter
 * under the name the banner jobs use.
 */
public interface ResponseAdapter<T> extends IResponseConvert<T> {
}
