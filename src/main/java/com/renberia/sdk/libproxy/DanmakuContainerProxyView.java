/*
 * A RelativeLayout that, after each configuration change, recomputes its own top margin. The value
 * depends on the status bar height, the parent's position on screen and the state of the given
 * Player. The code-only constructor sets the Player and the full-screen flag; the XML constructors
 * leave the Player null and fullScreen false. The last unconverted margin is kept and returned by
 * getTopMargin.
 */
package com.renberia.sdk.libproxy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import player.Player;

import density.DensityUtils;

public class DanmakuContainerProxyView extends RelativeLayout {
    private Player stateBarCondition;
    private boolean fullScreen;
    private int topMargin;

    public DanmakuContainerProxyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DanmakuContainerProxyView(Context p_context, AttributeSet p_attrs) {
        super(p_context, p_attrs);
    }

    public DanmakuContainerProxyView(Context p_context, Player stateBarCondition, boolean fullScreen) {
        super(p_context);
        this.stateBarCondition = stateBarCondition;
        this.fullScreen = fullScreen;
    }

    /**
     * Does nothing when the layout params are not MarginLayoutParams, including when they are
     * null.
     */
    private void setMargins2(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public int getTopMargin() {
        return topMargin;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The recalculation runs on the view's queue 100 ms later, not inside the callback, and
        // uses the captured new configuration.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBelowStateBar(getContext(), newConfig);
            }
        }, 100);
    }
    /**
     * Sets the top margin of this view for the given orientation.
     */
    public void setBelowStateBar(Context c, Configuration newConfig) {
        int top = 0;
        if (fullScreen) {
            setMargins2(this, 0, 0, 0, 0);
        } else {
            try {
                // An orientation other than portrait or landscape changes nothing.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int[] location = new int[2];
                    // With no parent, location stays {0, 0}, so topMargin equals the full status
                    // bar height.
                    if (getParent() != null)
                        ((View) getParent()).getLocationOnScreen(location);
                    // For example, a status bar height of 60 with the parent at screen y 20 gives
                    // topMargin 40, which convertSize then turns into the applied value.
                    topMargin = DensityUtils.getStatusBarHeight((Activity) c) - location[1];
                    top = DensityUtils.convertSize(c, topMargin);
                    if (stateBarCondition != null && stateBarCondition.isPanelShowing(this)) {
                        // When the panel is showing, the fixed 45 replaces the converted value; a
                        // parent at y 20 gives top 25.
                        top = 45 - location[1];
                    }
                    // A result of zero or less clears the top margin instead of setting a negative
                    // one.
                    if (top > 0) {
                        setMargins2(this, 0, top, 0, 0);
                    } else {
                        setMargins2(this, 0, 0, 0, 0);
                    }
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (stateBarCondition != null && stateBarCondition.isPlaying()) {
                        topMargin = DensityUtils.getStatusBarHeight((Activity) c);
                        top = DensityUtils.convertSize(c, topMargin);
                        setMargins2(this, 0, top, 0, 0);
                    } else {
                        topMargin = 0;
                        setMargins2(this, 0, 0, 0, 0);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a ClassCastException when the context is not an Activity,
                // is printed and leaves the margins unchanged.
                e.printStackTrace();
            }
        }
    }

}
