/*
 * Inflates the banner layout into this LinearLayout and keeps handles to its RelativeLayout
 * container and ScrollView. On an aspect-ratio change it resizes targetView. The width is the
 * screen width for the two ad ids that isSpecialAd matches, or the width of outView when from is
 * 1, and the height is derived from that width and the aspectRatio string. All three constructors
 * go through init, so the child views exist however the view is created. The lifecycle hooks and
 * setBannerAd have empty bodies, and getBannerAd returns null.
 */
package org.velreren.basecore.widget.banner.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.res.ids2.LayoutIds;
import app.res.ids2.ViewIds;

import app.aspect.AspectRatioListener;

import app.ads.BannerAd;
import app.screen.ScreenUtils2;
import ratio.AspectRatioUtils;
import app.screen.ScreenUtils2;

/**
 * 广告区域的布局
 */
public class MyAdViewBanner extends LinearLayout implements LifecycleObserver, AspectRatioListener {
    private View inflatedView;
    private RelativeLayout container;
    private ScrollView scrollView;
    private boolean initialized = false;
    private volatile boolean paused = false;
    private boolean attached = false;
    private String containerRatio;

    private String adId;

    private String aspectRatio;

    private FragmentActivity activity;

    private int from;
    private View outView;

    public MyAdViewBanner(Context context) {
        super(context);
        init(context);
    }

    public MyAdViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyAdViewBanner(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // With this view as root, the layout is attached to the banner and inflate returns the
        // banner itself, so the lookups below search its new children.
        this.inflatedView = LayoutInflater.from(context).inflate(LayoutIds.banner,this);
        this.container = (RelativeLayout) this.inflatedView.findViewById(ViewIds.view15);
        this.scrollView = (ScrollView) this.inflatedView.findViewById(ViewIds.view14);
    }

    public boolean isSpecialAd() {
        // Calling equals on the constants means a null adId gives false instead of throwing.
        return  "1000000000934".equals(adId) || "1000000000935".equals(adId);
    }

    private View targetView = null;

    public void setBannerAd(BannerAd bannerAd){
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOutView(View outView) {
        this.outView = outView;
    }

    public String getContainerRatio() {
        return containerRatio;
    }

    public BannerAd getBannerAd(){
        return null;
    }

    @Override
    public void onAspectRatioChange(float ratio) {
        if(targetView != null){
            // Zero means no width source applied; the check below then leaves the layout as it is.
            int targetWidth = 0;
            if (isSpecialAd()) {
                // Special ads take the full screen width of activity, whatever the value of from.
                targetWidth = ScreenUtils2.getScreenWidth(activity);
            } else if (from == 1) {
                // With no outView set, targetWidth stays 0 and no resize happens.
                if(this.outView != null) {
                    targetWidth = ScreenUtils2.getViewWidth(this.outView);
                }
            } else {
                // 其他情况暂时不处理
            }
            if(targetWidth > 0){
                int targetHeight = AspectRatioUtils.calculateHeight(targetWidth, aspectRatio);
                // This writes into targetView's existing LayoutParams, so targetView must already
                // have them; requestLayout then applies the new width and height.
                targetView.getLayoutParams().width = targetWidth;
                targetView.getLayoutParams().height = targetHeight;
                targetView.requestLayout();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
