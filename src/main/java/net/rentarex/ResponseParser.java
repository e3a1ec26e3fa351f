/*
 * Turns a raw response body and its charset name into a typed value.
 */
package net.rentarex;

public interface ResponseParser<T> {
	T parse(byte[] body, String charset);
}
