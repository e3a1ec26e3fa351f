/*
 * A non-focusable, centered container that shows a loading layout inflated into itself. The
 * constructor may inflate a layout named by the XML attribute layoutName. onBind swaps in the
 * provider's layout resource when it differs from the current one. mLoadingResource holds the
 * current resource id, and -1 means nothing has been inflated yet.
 */
package com.norlelor.uikit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.uikit.view.LoadingProvider;

import lifecycle.ItemLifecycle;

public class LoadingView extends LinearLayout implements ItemLifecycle<LoadingProvider> {
    private static final String KEY_LAYOUT_NAME = "layoutName";

    public static final String TAG = "LoadingView";

    /**
     * -1 marks that no layout is inflated, so the first onBind with any other id inflates.
     */
    private int mLoadingResource = -1;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);

        setGravity(Gravity.CENTER);
        // disable from focusable
        setFocusable(false);
        setFocusableInTouchMode(false);
        // Blocking descendants keeps any focusable view in the inflated layout from taking focus,
        // so the whole view never receives focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * getIdentifier returns 0 when no layout of that name exists in the app's package; init checks
     * for that 0.
     */
    private int getLayoutResId(String layoutName) {
        return getContext().getResources().getIdentifier(layoutName, "layout", getContext().getPackageName());
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // A null namespace reads layoutName when it is written without a namespace prefix in
            // XML.
            String layoutName = attrs.getAttributeValue(null, KEY_LAYOUT_NAME);
            if (!TextUtils.isEmpty(layoutName)) {
                int resId = getLayoutResId(layoutName);
                // An unknown name leaves mLoadingResource at -1, so nothing is inflated here.
                if (resId != 0) {
                    mLoadingResource = resId;
                }
            }
        }

        if (mLoadingResource != -1) {
            LayoutInflater.from(getContext()).inflate(mLoadingResource, this, true);
        }
    }

    @Override
    public void onBind(LoadingProvider data) {
        // Inflation runs only when the resource changes, so repeated binds with the same provider
        // keep the existing views. removeAllViews drops the old layout first so that two layouts
        // never stack.
        if (mLoadingResource != data.getLoadingResource()) {
            mLoadingResource = data.getLoadingResource();

            removeAllViews();
            LayoutInflater.from(getContext()).inflate(mLoadingResource, this, true);
        }
    }

    @Override
    public void onUnbind(LoadingProvider data) {
    }

    @Override
    public void onHide(LoadingProvider data) {
    }

    @Override
    public void onShow(LoadingProvider data) {
    }
}
