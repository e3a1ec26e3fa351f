/*
 * Converts between design units and pixels by scaling against a 1920-wide reference and rounding
 * half up. For example, on a 1280-pixel-wide screen, 30 becomes floor(30*0.6667+0.5) = 20.
 */
package com.norlelor.video.component.utils;

import android.content.Context;

public class ScreenDimens
{
  public static int dip2px(Context context, float dpValue)
  {
    return (int)Math.floor((0.5F + dpValue * (context.getResources().getDisplayMetrics().widthPixels / 1920.0F)));
  }

  public static int px2dip(Context context, float pxValue)
  {
    // Inverse of dip2px, dividing by the same width/1920 factor.
    return (int)Math.floor(pxValue / (context.getResources().getDisplayMetrics().widthPixels / 1920.0F) + 0.5F);
  }

  public static int dip2px(Context context, int dpValue)
  {
    return (int)Math.floor(dpValue * (context.getResources().getDisplayMetrics().widthPixels / 1920.0F) + 0.5F);
  }

  public static int px2dip(Context context, int pxValue)
  {
    return (int)Math.floor(pxValue / (context.getResources().getDisplayMetrics().widthPixels / 1920.0F) + 0.5F);
  }
}
