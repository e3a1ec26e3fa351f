/*
 * Shows a single image inside a container with rounded corners, because it inherits the corner
 * cutting from CornerRelativeLayout. During construction it inflates its layout, starts an image
 * load through ImageLoader with a fixed address set as the view tag, and then hides itself.
 * Callers must make it visible to show it.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.basepay.imageloader.ImageLoader;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

public class VipAnimationView extends CornerRelativeLayout {

    private Context context;
    private View rootView;
    private ImageView animationImage;
    private RelativeLayout animationContainer;

    public VipAnimationView(Context context) {
        // The superclass constructor reads the corner radius attributes before this class inflates
        // its content.
        super(context);
        this.context = context;
        initView();
    }

    public VipAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.vipAnimationView, this);
        animationContainer = rootView.findViewById(ViewIds.animationContainer);
        animationImage = rootView.findViewById(ViewIds.animationImage);
        // the image loader reads the image URL from the view's tag
        animationImage.setTag("http://images.example/lequ/20230215/4375c4df-e05b-44f5-8cb2-c1661de121be.png");
        // The tag must be set before this call, because the loader takes the address from it.
        ImageLoader.display(animationImage);
        // The view starts GONE, but the image load above has already begun, so the picture can be
        // ready by the time it is shown.
        setVisibility(View.GONE);
    }
}
