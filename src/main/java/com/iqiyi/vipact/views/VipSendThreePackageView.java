/*
 * Inflates a fixed three-package layout into this view and passes the inflated root, which is this
 * view, together with the context to a new PackageController. The controller is built once, during
 * construction.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.resource3.LayoutIds;

import sendpackage.PackageController;

public class VipSendThreePackageView extends RelativeLayout {

    private View rootView;
    private PackageController controller;

    public VipSendThreePackageView(Context context) {
        super(context);
        initView();
    }

    public VipSendThreePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipSendThreePackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(this.getContext()).inflate(LayoutIds.vipSendThreePackageView, this);
        // The controller receives the view only after inflation, so any child lookups it makes can
        // find the layout's views.
        controller = new PackageController(getContext(), rootView);
    }
}
