package com.norvabex.ads;

/**
 * The answer of an asynchronous ad SDK query (a remind app found or not, an ad network's ad
 * loaded or not).
 */
public interface ResultCallback<T> {

    void onSuccess(T result);
}
