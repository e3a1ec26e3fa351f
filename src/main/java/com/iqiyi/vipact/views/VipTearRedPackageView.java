/*
 * A red-packet panel inflated from a fixed layout. Construction only looks up its child views:
 * images, an amount view, unit, title and tip texts, a content container, and an embedded
 * VipAnimationView. No data is bound and no listeners are set here.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.view.LinearTextView;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

public class VipTearRedPackageView extends RelativeLayout {

    private View rootView;
    private VipAnimationView animationView;
    private ImageView packetImage;
    private ImageView glowImage;
    private LinearTextView amountText;
    private TextView unitText;
    private TextView titleText;
    private TextView tipText;
    private RelativeLayout contentContainer;

    public VipTearRedPackageView(Context context) {
        super(context);
        initView();
    }

    public VipTearRedPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipTearRedPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this as the root, lookups on rootView search this view's own children.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.vipTearRedPackageView, this);
        packetImage = rootView.findViewById(ViewIds.packetImage);
        glowImage = rootView.findViewById(ViewIds.close);
        amountText = rootView.findViewById(ViewIds.packetAmount);
        unitText = rootView.findViewById(ViewIds.packetUnit);
        titleText = rootView.findViewById(ViewIds.packetTitle);
        tipText = rootView.findViewById(ViewIds.packetTip);
        contentContainer = rootView.findViewById(ViewIds.container);
        // The view at this id must be a VipAnimationView or the assignment fails with
        // ClassCastException. That child hides itself when it is built, so it stays hidden until
        // made visible.
        animationView = rootView.findViewById(ViewIds.packetAnimation);
    }
}
