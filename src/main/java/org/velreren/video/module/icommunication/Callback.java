package org.velreren.video.module.icommunication;

/**
 * The answer of a module to a request: onSuccess with the result, or onFail with what went wrong.
 */
public abstract class Callback<T> {

    public void onSuccess(T result) {
    }

    public void onFail(Object error) {
    }
}
