/*
 * Replaces any incoming header and body with a fixed placeholder layout before the base card takes
 * the model. The result is an empty header and a list body holding one item of type 130004.
 */
package com.galrivan.iv.home.page.card.cards.slideshow;

import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import app.startup.DpUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideShowHolderCard extends BaseCard {

    private CardInfoModel insertItemData(CardInfoModel cardInfoModel) {
        // A null model is passed on as is.
        if (cardInfoModel == null) {
            return cardInfoModel;
        }
        CardBody body;
        CardStyle cardStyle;
        CardHeader header = new CardHeader();
        header.setItems(new ArrayList<ItemInfoModel>());
        cardInfoModel.setHeader(header);
        // The new body discards whatever body the model had. Both the body style and the item use
        // width -1 and a height of 125 dp converted to pixels.
        body = new CardBody();
        cardStyle = new CardStyle();
        cardStyle.setW(-1);
        cardStyle.setH(DpUtil.dp2px(125));
        cardStyle.setLayout("list");
        body.setStyle(cardStyle);
        List<ItemInfoModel> items = new ArrayList();
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.setW(-1);
        itemStyle.setH(DpUtil.dp2px(125));
        itemInfoModel.setType(130004);
        itemInfoModel.setStyle(itemStyle);
        items.add(itemInfoModel);
        body.setItems(items);
        cardInfoModel.setBody(body);
        return cardInfoModel;
    }

    @Override
    public void setModel(CardInfoModel model) {
        model = insertItemData(model);
        super.setModel(model);
    }

}
