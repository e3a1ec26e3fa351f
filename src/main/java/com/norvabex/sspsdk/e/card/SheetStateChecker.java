package com.norvabex.sspsdk.e.card;

import ads.common.BooleanCallback;

class SheetStateChecker
  implements BooleanCallback
{
  final RewardCardView cardView;

  SheetStateChecker(RewardCardView paramRewardCardView)
  {
    cardView = paramRewardCardView;
  }
  
  @Override
  public boolean onResult(boolean paramBoolean)
  {
    // clampHeights[0] and [1] act as lower and upper bounds.
    int i = cardView.getMeasuredHeight();
    // With true, the result is false at the upper height and true at the lower one.
    if (paramBoolean)
    {
      if (i == cardView.clampHeights[1]) {
        return false;
      }
      if (i == cardView.clampHeights[0]) {
        return true;
      }
    }
    else
    {
      if (i == cardView.clampHeights[1])
      {
        // At the upper height, the result stays false while the web content is scrolled down.
        if ((cardView.webView != null) && (cardView.webView.getContentView().getScrollY() > 0)) {
          return false;
        }
        return true;
      }
      if (i == cardView.clampHeights[0]) {
        return false;
      }
    }
    // Between the bounds the result is true; outside them it is false.
    return (i < cardView.clampHeights[1]) && (i > cardView.clampHeights[0]);
  }
}
