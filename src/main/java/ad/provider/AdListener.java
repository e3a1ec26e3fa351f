package ad.provider;

import ad.info.AdResponse;

/**
 * Callback for ad requests.
 */
public interface AdListener {

    /**
     * Invoked when the advertisement request is successful.
     */
    void onSuccess(AdResponse response);

    /**
     * Invoked when the advertisement request failed.
     */
    void onError(int code, String message);
}
