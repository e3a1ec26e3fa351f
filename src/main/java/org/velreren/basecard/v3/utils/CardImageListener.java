package org.velreren.basecard.v3.utils;

import org.velreren.basecore.imageloader.AbstractImageLoader;

/**
 * An image listener of a card image that wants to know which URL it listens for, so a late
 * answer for a view that has since been given another URL can be told apart.
 */
public abstract class CardImageListener implements AbstractImageLoader.ImageListener {

    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
