/*
 * Base layout for the interactive splash variants. It turns window attach and detach into onAttach
 * and onDetach, which subclasses use to start and stop their interaction view. Subclasses must
 * inflate their layout before calling initViews so the title and subtitle lookups find views, and
 * they report gestures through listener, which they cast to SplashViewHolder.
 */
package com.norvabex.sspsdk.e.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.ResIds;

abstract class SplashView extends ConstraintLayout {
    protected TextView titleView;
    protected SplashViewListener listener;

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    interface SplashViewListener {

    }

    public abstract void onAttach();

    public abstract void onDetach();


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    protected void initViews() {
        TextView textView = (TextView) findViewById(ResIds.subtitleText);
        titleView = (TextView) findViewById(ResIds.titleText);
    }
}
