/*
 * Turns a touch on the gift column into a reward-gift click: it stops the countdown, dismisses the
 * dialog and sends a ClickBean with the container, click value and raw screen position.
 */
package com.norvabex.sspsdk.e.card;

import android.view.MotionEvent;
import android.view.View;

import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

import common.ViewUtils;

class GiftTouchListener
  implements View.OnTouchListener
{
  final GiftRewardDialog owner;

  GiftTouchListener(GiftRewardDialog rewardDialog)
  {
    owner = rewardDialog;
  }
  
  public boolean onTouch(View touchedView, MotionEvent event)
  {
    // Without a listener, the touch is consumed and the dialog stays open.
    if (owner.callback == null) {
      return true;
    }
    // This runs on the first event delivered, normally ACTION_DOWN, without waiting for the finger
    // to lift.
    if (owner.countdownTimer != null) {
      owner.countdownTimer.cancel();
    }
    owner.dialog.dismiss();
    ClickBean clickBean = new ClickBean.Builder().setArea(ClickArea2.REWARD_GIFT).setView(owner.container).setClickValue(ViewUtils.getClickValue(touchedView)).setClickPosition((int)event.getRawX(), (int)event.getRawY()).build();
    if (owner.callback != null) {
      ((RewardView.PresenterListener) owner.callback).onAreaClick(clickBean);
    }
    return true;
  }
}
