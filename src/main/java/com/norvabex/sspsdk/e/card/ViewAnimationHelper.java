package com.norvabex.sspsdk.e.card;

import android.animation.ObjectAnimator;
import android.view.View;

class ViewAnimationHelper
{
  /**
   * Animates a named float property from paramFloat1 to paramFloat2 over paramLong ms. The name
   * must match a setter on the view, e.g. "alpha" → setAlpha.
   */
  public static void animateProperty(View paramView, String paramString, float paramFloat1, float paramFloat2, long paramLong)
  {
    ObjectAnimator animator = ObjectAnimator.ofFloat(paramView, paramString, new float[] { paramFloat1, paramFloat2 });
    animator.setDuration(paramLong);
    animator.setTarget(paramView);
    animator.start();
  }
}
