/*
 * Creates an ad view once and caches it in mView. Subclasses supply either a ready-made view
 * through getLayout or a layout resource through getLayoutResId, and getView creates the view
 * lazily without a container.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.Logger2;

public abstract class AbsAdViewHolder implements IAdViewHolder {
    private static final String TAG = "AbsAdViewHolder";

    protected Context mContext;
    protected View mView;

    public AbsAdViewHolder(Context context) {
        mContext = context;
    }

    protected View getLayout(Context context) {
        return null;
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View createView(ViewGroup container) {
        // Repeat calls return the cached view and ignore the new container.
        if (isViewCreated()) {
            Logger2.log(TAG, "View has created");
            return mView;
        }
        mView = onCreateView(mContext, container);
        return mView;
    }

    protected View onCreateView(Context context, ViewGroup container) {
        View layout = getLayout(context);
        if (layout != null) {
            if (container != null) {
                container.addView(layout);
            }
            return layout;
        }
        // With a non-null container, LayoutInflater attaches the inflated layout and returns the
        // container itself, so mView is then the container; with null it returns the inflated
        // root.
        if (getLayoutResId() != 0) {
            return LayoutInflater.from(context).inflate(getLayoutResId(), container);
        }
        // With neither source given, mView stays null, so later calls try again.
        return null;
    }

    @Override
    public View getView() {
        if (!isViewCreated()) {
            return createView(null);
        }
        return mView;
    }

    @Override
    public boolean isViewCreated() {
        return mView != null;
    }
}
