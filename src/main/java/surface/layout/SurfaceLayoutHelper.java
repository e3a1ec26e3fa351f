/*
 * Sizes a surface view and centres it in its parent by editing its layout params in place and
 * reapplying them, then logs the values used.
 */
package surface.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log4.PlayerLog;

public class SurfaceLayoutHelper
{
    public static void applySurfaceLayout(View surfaceView, ViewGroup.LayoutParams surfaceViewLayoutParams, int width, int height, int marginLeft, int marginTop)
    {
        surfaceViewLayoutParams.height = height;
        surfaceViewLayoutParams.width = width;
        // Only RelativeLayout and FrameLayout params get margins and centring; other params get
        // just width and height.
        if(surfaceViewLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)surfaceViewLayoutParams;
            // The left margin is also used on the right and the top margin on the bottom, so
            // marginLeft 20 gives 20 on both sides.
            relativeParams.setMargins(marginLeft, marginTop, marginLeft, marginTop);
            // Clearing ALIGN_PARENT_TOP keeps it from pinning the view to the top.
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        } else if(surfaceViewLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)surfaceViewLayoutParams;
            frameParams.setMargins(marginLeft, marginTop, marginLeft, marginTop);
            frameParams.gravity = Gravity.CENTER;
        }

        // Setting the params again is what makes the changed size and margins take effect.
        surfaceView.setLayoutParams(surfaceViewLayoutParams);
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", new Object[]{" setSurfaceLayoutParams: height=", Integer.valueOf(height), " width=", Integer.valueOf(width), " marginLeft=", Integer.valueOf(marginLeft), " margintTop=", Integer.valueOf(marginTop)});
    }
}
