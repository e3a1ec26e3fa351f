/*
 * Parser that can also judge whether a parsed value counts as success.
 */
package net.rentarex;

public interface SuccessCheckParser<T> extends ResponseParser<T> {

	boolean isSuccessData(T t);
}
