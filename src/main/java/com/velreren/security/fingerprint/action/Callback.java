package com.velreren.security.fingerprint.action;

/**
 * Result of a fingerprint request: the value on success, a reason on failure.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFailed(String error);
}
