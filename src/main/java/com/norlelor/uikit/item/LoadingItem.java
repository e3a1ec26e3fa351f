/*
 * List item that always spans its parent's width, reports type 2004 and exposes a settable loading
 * resource through LoadingProvider.
 */
package com.norlelor.uikit.item;

import android.view.ViewGroup;

import app.uikit.view.LoadingProvider;

public class LoadingItem  extends Item implements LoadingProvider {
    /**
     * Stays -1 until setLoadingResource is called.
     */
    private int mLoadingResource = -1;

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getType() {
        return 2004;
    }

    public void setLoadingResource(int loadingResource) {
        mLoadingResource = loadingResource;
    }

    @Override
    public int getLoadingResource() {
        return mLoadingResource;
    }
}
