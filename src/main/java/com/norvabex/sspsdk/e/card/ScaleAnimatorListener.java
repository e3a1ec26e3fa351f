/*
 * Once the gift column's entrance animation ends, starts an endless pulse on the column and the
 * dialog's countdown. The countdown updates the hint on each tick and dismisses the dialog when it
 * finishes.
 */
package com.norvabex.sspsdk.e.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import ad.click.CountDownTimer2;

class ScaleAnimatorListener
  extends AnimatorListenerAdapter
{
  final GiftRewardDialog owner;
  final View view;

  ScaleAnimatorListener(GiftRewardDialog rewardDialog, View targetView)
  {
    owner = rewardDialog;
    view = targetView;
  }
  
  public void onAnimationEnd(Animator animation)
  {
    View target = view;
    // Each cycle scales 1 → 1.2 → 1 over 1000ms and repeats forever, so it has to be cancelled
    // explicitly.
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[] { 1.0F, 1.2F, 1.0F });
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[] { 1.0F, 1.2F, 1.0F });
    scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleXAnimator.setDuration(1000L);
    scaleYAnimator.setDuration(1000L);
    
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(new Animator[] { scaleXAnimator, scaleYAnimator });
    animatorSet.start();
    // When the view is detached, for example after the dialog is dismissed, the endless pulse is
    // cancelled, and the listener removes itself so it acts only once.
    target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
    {
      @Override
      public void onViewAttachedToWindow(View v) {}

      @Override
      public void onViewDetachedFromWindow(View v)
      {
        animatorSet.cancel();
        v.removeOnAttachStateChangeListener(this);
      }
    });
    
    // The duration is in seconds, so the default of 10 gives a 10000ms timer.
    owner.countdownTimer = new CountDownTimer2(owner.duration * 1000L)
    {
      @Override
      public void onTick(long millisUntilFinished)
      {
        // Integer division truncates: with 9500ms left, the hint shows 9s后.
        owner.countdownText.setText(owner.description.replace("%dcd", millisUntilFinished / 1000L + "s后"));
      }

      @Override
      public void onFinish()
      {
        owner.dialog.dismiss();
      }
    };
    owner.countdownTimer.start();
  }
}
