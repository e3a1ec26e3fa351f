/*
 * Action policy for the user info card that only logs item clicks and focus changes, adding
 * nothing beyond the base policy's focus handling.
 */
package com.galrivan.iv.home.page.card.cards.userinfo;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import app.startup.LogUtil;
import com.norlelor.video.component.widget.BlocksView;

public class UserInfoCardActionPolicy extends ActionPolicy2 {

    private String TAG = "UserInfoCardActionPolicy";

    @Override
    public boolean onItemClick(ViewGroup rootView, BaseCard.CardPart<?> from, Item item, int position) {
        // A click is logged and reported back as true without any navigation or other action.
        LogUtil.i(TAG, "onItemClick position = ", position);
        return true;
    }

    @Override
    public void onItemFocusChanged(ViewGroup rootView, BlocksView.ItemViewHolder itemHolder, boolean hasFocus) {
        super.onItemFocusChanged(rootView, itemHolder, hasFocus);
        LogUtil.i(TAG, "onItemFocusChanged hasFocus = ", hasFocus);
    }
}
