/*
 * Snaps the target view's rotation back to 0 when the watched animation is cancelled; a normal end
 * leaves the rotation as it is.
 */
package com.norvabex.sspsdk.e.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class RotationResetListener
  extends AnimatorListenerAdapter
{
  final View view;

  RotationResetListener(View targetView)
  {
    view = targetView;
  }
  
  public void onAnimationCancel(Animator animation)
  {
    view.setRotation(0.0F);
  }
}
