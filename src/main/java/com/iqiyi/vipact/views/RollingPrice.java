/*
 * A price display that holds two text views inside a container, inflated from a fixed layout. The
 * constructors reset the animation and styling fields to defaults before inflating. set() then
 * stores the caller's activity, colour, text size and height, and resizes the container to the
 * given width and height.
 */
package com.iqiyi.vipact.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

public class RollingPrice extends RelativeLayout {
    private Activity activity;
    private boolean animating;
    private int currentIndex;
    private int duration;
    private int endIndex;
    private RelativeLayout priceContainer;
    private TextView secondaryText;
    private TextView primaryText;
    private int height;
    private int startIndex;
    private float offset;
    private float speed;
    private float progress;
    private boolean running;
    int stepCount;
    private int textColor;
    private int textSize;
    private List<String> oldPrices;
    private List<String> newPrices;
    private View rootView;

    /**
     * The defaults are assigned in each constructor rather than at their declarations, so any
     * change to a default has to be made in all three constructors.
     */
    public RollingPrice(Context context) {
        super(context);
        this.height = 0;
        this.duration = 1600;
        this.currentIndex = 0;
        this.offset = 0.0F;
        this.speed = 0.0F;
        this.progress = 0.0F;
        this.running = false;
        this.stepCount = 10;
        this.textColor = Color.BLACK;
        this.textSize = 60;
        this.oldPrices = null;
        this.newPrices = null;
        this.startIndex = 0;
        this.endIndex = 0;
        this.animating = false;
        // Inflation runs last, after every default is in place.
        initView();
    }

    public RollingPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.height = 0;
        this.duration = 1600;
        this.currentIndex = 0;
        this.offset = 0.0F;
        this.speed = 0.0F;
        this.progress = 0.0F;
        this.running = false;
        this.stepCount = 10;
        this.textColor = Color.BLACK;
        this.textSize = 60;
        this.oldPrices = null;
        this.newPrices = null;
        this.startIndex = 0;
        this.endIndex = 0;
        this.animating = false;
        initView();
    }

    public RollingPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.height = 0;
        this.duration = 1600;
        this.currentIndex = 0;
        this.offset = 0.0F;
        this.speed = 0.0F;
        this.progress = 0.0F;
        this.running = false;
        this.stepCount = 10;
        this.textColor = Color.BLACK;
        this.textSize = 60;
        this.oldPrices = null;
        this.newPrices = null;
        this.startIndex = 0;
        this.endIndex = 0;
        this.animating = false;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.rollingPrice, this);
        primaryText = rootView.findViewById(ViewIds.pricePrimary);
        secondaryText = rootView.findViewById(ViewIds.priceSecondary);
        priceContainer = rootView.findViewById(ViewIds.container);
    }

    /**
     * Width and height are applied as layout-param sizes, which are pixels. Colour and size are
     * only stored here, not pushed to the text views.
     */
    public void set(Activity activity, int textColor, int textSize, int width, int height) {
        this.activity = activity;
        this.textColor = textColor;
        this.textSize = textSize;
        this.height = height;
        // The cast requires the container's parent to be a RelativeLayout. Otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)priceContainer.getLayoutParams();
        // If the container has no layout params yet, only the fields are stored and its size is
        // left as it is.
        if (localLayoutParams != null) {
            localLayoutParams.width = width;
            localLayoutParams.height = height;
            priceContainer.setLayoutParams(localLayoutParams);
        }
    }
}
