/*
 * Callback receiving either the parsed data or an exception for a request.
 */
package net.rentarex;

public interface ResponseCallback<T> {

	void onResponse(T data);

	void onError(Exception err);
}
