/*
 * RelativeLayout that inflates a layout holding an animation view, an image and a text view, keeps
 * references to them, and starts hidden. Every constructor stores the context and runs the same
 * setup. The animation, image and text references are private and unused here. rootView,
 * contentView and context are protected for subclasses, which are left to fill and show the view.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.theme3.ColorIds;
import app.theme3.IntegerIds;

public class VipEmptyView extends RelativeLayout {

    protected View rootView;
    protected View contentView;
    private LottieAnimationView animationView;
    private ImageView imageView;
    private TextView textView;
    protected Context context;

    public VipEmptyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipEmptyView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // The inflated views attach to this view, so rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(IntegerIds.integerFourth,this);

        contentView = rootView.findViewById(ColorIds.colorFifteenth);

        animationView = rootView.findViewById(ColorIds.colorThird);

        imageView = rootView.findViewById(ColorIds.colorSecond);

        textView = rootView.findViewById(ColorIds.colorFourth);

        // Hiding rootView hides the whole component until something sets it visible again.
        rootView.setVisibility(View.GONE);
    }
}
