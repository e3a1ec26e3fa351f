package org.teldetix.video.playernetwork.httprequest;

/**
 * The answer to a player request: onSuccess with the request code and the parsed response, or
 * onFail with the code and what the server or the network gave.
 *
 * @param <T> the parsed response
 */
public interface IPlayerRequestCallBack<T> {

    void onSuccess(int code, T response);

    void onFail(int code, Object error);
}
