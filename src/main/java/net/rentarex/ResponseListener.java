/*
 * Callback base whose onResponse does nothing; subclasses must implement onSuccess, which also
 * receives the response headers.
 */
package net.rentarex;

import java.util.List;
import java.util.Map;

public abstract class ResponseListener<T> implements ResponseCallback<T> {

	@Override
	public void onResponse(T data) {

	}

	public abstract void onSuccess(T data, Map<String, List<String>> headers);
}
