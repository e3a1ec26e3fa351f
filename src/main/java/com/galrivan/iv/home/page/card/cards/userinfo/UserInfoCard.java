/*
 * Card that holds one user info item, reports type 1003, and sends its interaction events to its
 * own action policy.
 */
package com.galrivan.iv.home.page.card.cards.userinfo;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.galrivan.iv.home.page.card.items.userinfo.UserInfoItem;

public class UserInfoCard extends BaseCard {

    private Item mItem;

    @Override
    public ActionPolicy2 createActionPolicy() {
        return new UserInfoCardActionPolicy();
    }

    @Override
    public int getType() {
        return 1003;
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        // The item is created once and reused on later model updates, but its parent link and the
        // card's item are reset on every call.
        if (mItem == null) {
            mItem = new UserInfoItem();
        }
        mItem.assignParent(this);
        setItem(mItem);
    }
}
