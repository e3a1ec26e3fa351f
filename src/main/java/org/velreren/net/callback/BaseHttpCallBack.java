package org.velreren.net.callback;

import org.velreren.net.Response;
import org.velreren.net.exception.HttpException;

import java.util.Map;

/**
 * A callback that wants the whole response, not only its result: HttpManager hands it the
 * Response, whose default passes the result with the response headers on to
 * onResponse(result, headers). Subclasses override whichever form they need.
 */
public abstract class BaseHttpCallBack<T> implements IHttpCallback<T> {

    /** The whole response; by default its result and headers go to onResponse(result, headers). */
    public void onResponse(Response<T> response) {
        if (response != null) {
            onResponse(response.result, response.getHeaders());
        }
    }

    /** The result with the response headers (null when not known). */
    public void onResponse(T result, Map<String, String> responseHeaders) {
    }

    /** The result alone, as IHttpCallback has it; passed on with no headers. */
    @Override
    public void onResponse(T result) {
        onResponse(result, null);
    }

    @Override
    public abstract void onErrorResponse(HttpException e);
}
