package network;

import net.rentarex.ResponseCallback;

/**
 * Answer of one request sent with HttpRequest.sendRequest: onResponse with the parsed body, or
 * onError with what went wrong.
 */
public interface RequestCallback<T> extends ResponseCallback<T> {
}
