package com.norvabex.sspsdk;

/**
 * An image of a native ad (its cover or icon), known by its URL.
 */
public abstract class QyImage {

    /** The image's http(s) URL. */
    public abstract String getHttpUrl();
}
