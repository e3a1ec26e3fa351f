/*
 * Row of point indicators inflated from a layout resource. setNext updates two child images: the
 * point before the given index and the point at it. Each gets an image URL as its tag, and
 * ImageLoader is asked to load it. The class never adds children itself, so setNext relies on the
 * inflated container already holding ImageViews.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.basepay.imageloader.ImageLoader;

import app.theme3.ColorIds;
import app.theme3.IntegerIds;

public class PointView extends LinearLayout {
    private View rootView;
    private LinearLayout pointContainer;
    /**
     * Both are written only by setNext; lastIndex changes only in the wrap-around case, where it
     * holds the child count.
     */
    private int nextIndex = 0;
    private int lastIndex = 0;

    public PointView(Context context) {
        super(context);
        initView();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    public void initView(){
        // Inflating with this as the root attaches the layout, so rootView is this same view.
        rootView = LayoutInflater.from(getContext()).inflate(IntegerIds.integerSecond,this);

        pointContainer = rootView.findViewById(ColorIds.colorFifteenth);
    }

    public void setNext(int index){
        nextIndex = index;
        ImageView lastImageView = null;
        ImageView nextImageView = null;
        // Index 0 wraps around: with 4 children, child 3 gets the first URL and child 0 the
        // second. Any other index pairs index - 1 with index.
        if (index == 0){
            lastIndex = pointContainer.getChildCount();
            lastImageView = (ImageView) pointContainer.getChildAt(lastIndex - 1);
            nextImageView = (ImageView) pointContainer.getChildAt(0);
        }
        else {
            lastImageView = (ImageView) pointContainer.getChildAt(index - 1);
            nextImageView = (ImageView) pointContainer.getChildAt(nextIndex);
        }
        // loadImage takes the URL to load from the view's tag, so the tag must be set before the
        // call.
        lastImageView.setTag("https://img0.cdn.example/rms/resource/image/20201026/58c398454a3f47f4a830e41aab926ba1.png");
        ImageLoader.loadImage(lastImageView);
        nextImageView.setTag("https://img1.cdn.example/rms/resource/image/20201026/1da7c71960cd4337b62d5f55ff091bc3.png");
        ImageLoader.loadImage(nextImageView);
    }
}
