/*
 * Forces every body item of an image-text card to item type 130002 before the base card takes the
 * model, and creates a CardActionPolicy for its actions.
 */
package com.galrivan.iv.home.page.card.cards.imageText;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.galrivan.iv.home.page.card.policy.CardActionPolicy;

import java.util.List;

/**
 * 图文信息卡
 */
public class ImageTextCard extends BaseCard {

    /**
     * Mutates the items in place and returns the same model. A null model, body or item list
     * passes through untouched.
     */
    private CardInfoModel convert(CardInfoModel infoModel) {

        List<ItemInfoModel> items = null;
        if (infoModel != null && infoModel.getBody() != null) {
            items = infoModel.getBody().getItems();
        }
        if (items != null) {
            for (ItemInfoModel itemInfoModel : items) {
                itemInfoModel.setType(130002);
            }
        }
        return infoModel;
    }

    @Override
    public ActionPolicy2 createActionPolicy() {
        return new CardActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel model) {
        model = convert(model);
        super.setModel(model);
    }
}
