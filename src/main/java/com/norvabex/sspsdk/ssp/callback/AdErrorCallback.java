package com.norvabex.sspsdk.ssp.callback;

/**
 * Hears that an ssp ad could not be loaded. Every load listener of IQYNative extends it, so a
 * loader can report a bad request (a blank code id: code 6) to any of them alike.
 */
public interface AdErrorCallback {

    /**
     * @param code the reason, e.g. 5 no ad, 6 bad request, 9 creative not loaded
     * @param message a short text for logs
     */
    void onError(int code, String message);
}
