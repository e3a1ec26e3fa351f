package com.norvabex.sspsdk.e.card;

import android.animation.ObjectAnimator;
import android.view.View;

class ViewAnimationHelper
{
  /**
   * Animates a named float property from startValue to endValue over durationMs ms. The name
   * must match a setter on the view, e.g. "alpha" → setAlpha.
   */
  public static void animateProperty(View view, String propertyName, float startValue, float endValue, long durationMs)
  {
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, new float[] { startValue, endValue });
    animator.setDuration(durationMs);
    animator.setTarget(view);
    animator.start();
  }
}
