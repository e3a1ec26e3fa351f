/*
 * Answers, for an up or down direction, whether the card's measured height permits a move,
 * checking exact matches against the two clampHeights values first.
 */
package com.norvabex.sspsdk.e.card;

import ads.common.BooleanCallback;

class SheetStateChecker
  implements BooleanCallback
{
  final RewardCardView cardView;

  SheetStateChecker(RewardCardView rewardCardView)
  {
    cardView = rewardCardView;
  }
  
  @Override
  public boolean onResult(boolean up)
  {
    int height = cardView.getMeasuredHeight();
    if (up)
    {
      if (height == cardView.clampHeights[1]) {
        return false;
      }
      if (height == cardView.clampHeights[0]) {
        return true;
      }
    }
    else
    {
      if (height == cardView.clampHeights[1])
      {
        // Going down from clampHeights[1] is refused while the web content is scrolled below its
        // top.
        if ((cardView.webView != null) && (cardView.webView.getContentView().getScrollY() > 0)) {
          return false;
        }
        return true;
      }
      if (height == cardView.clampHeights[0]) {
        return false;
      }
    }
    // Otherwise, true only strictly between the two values: with {200, 800}, a height of 500 gives
    // true and 900 gives false.
    return (height < cardView.clampHeights[1]) && (height > cardView.clampHeights[0]);
  }
}
