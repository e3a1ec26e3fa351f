package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * The background behind the video surface. Its corners can be rounded, and what it holds is
 * clipped to them.
 */
public class BgSurfaceViewContainer extends FrameLayout {

    private float mCorners;

    public BgSurfaceViewContainer(Context context) {
        this(context, null);
    }

    public BgSurfaceViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCorners);
            }
        });
    }

    /** Radius of the corners in pixels; 0 gives square corners. */
    public void setCorners(float corners) {
        mCorners = corners;
        setClipToOutline(corners > 0);
        invalidateOutline();
    }
}
