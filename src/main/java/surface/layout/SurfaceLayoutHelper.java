package surface.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log4.PlayerLog;

public class SurfaceLayoutHelper
{
    /**
     * Sets the size and equal margins on opposite sides, then centres the view. Params of any
     * other type get only the size.
     */
    public static void applySurfaceLayout(View surfaceView, ViewGroup.LayoutParams surfaceViewLayoutParams, int width, int height, int marginLeft, int margintTop)
    {
        surfaceViewLayoutParams.height = height;
        surfaceViewLayoutParams.width = width;
        if(surfaceViewLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams div = (RelativeLayout.LayoutParams)surfaceViewLayoutParams;
            div.setMargins(marginLeft, margintTop, marginLeft, margintTop);
            // Rule 13 is CENTER_IN_PARENT. Clearing rule 10 removes ALIGN_PARENT_TOP so it cannot
            // pin the view to the top.
            div.addRule(13);
            div.addRule(10, 0);
        } else if(surfaceViewLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams src = (FrameLayout.LayoutParams)surfaceViewLayoutParams;
            src.setMargins(marginLeft, margintTop, marginLeft, margintTop);
            // 17 is Gravity.CENTER.
            src.gravity = 17;
        }

        surfaceView.setLayoutParams(surfaceViewLayoutParams);
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", new Object[]{" setSurfaceLayoutParams: height=", Integer.valueOf(height), " width=", Integer.valueOf(width), " marginLeft=", Integer.valueOf(marginLeft), " margintTop=", Integer.valueOf(margintTop)});
    }
}
