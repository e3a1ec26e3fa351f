/*
 * Handles a tap on the gift dialog's close image: it dismisses the dialog first, then reports an
 * extended close-area click to the owner's listener if one is set.
 */
package com.norvabex.sspsdk.e.card;

import android.view.View;

import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

class CloseClickListener
  implements View.OnClickListener
{
  final GiftRewardDialog owner;

  CloseClickListener(GiftRewardDialog rewardDialog)
  {
    owner = rewardDialog;
  }
  
  public void onClick(View clickedView)
  {
    owner.dialog.dismiss();
    ClickBean clickBean = new ClickBean.Builder().setArea(ClickArea2.EXT_AREA_CLOSE).build();
    if (owner.callback != null) {
      ((RewardView.PresenterListener) owner.callback).onAreaClick(clickBean);
    }
  }
}
