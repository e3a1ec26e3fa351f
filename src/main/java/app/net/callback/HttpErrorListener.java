/*
 * Receives a failed request together with the HttpException it produced.
 */
package app.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

public interface HttpErrorListener {
    void onError(Request<?> request, HttpException e);
}
