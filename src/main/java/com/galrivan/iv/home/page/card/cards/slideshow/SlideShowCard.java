/*
 * Rewrites a slideshow card so its body holds one virtual slide item, while its single subcard
 * carries the real slides. insertSlideItem runs from setModel before the base card sees the model.
 * It clones the body style for the subcard, then sizes the virtual item and adjusts the outer
 * style in one of two ways depending on DeviceFeatures.isCachedCheck().
 */
package com.galrivan.iv.home.page.card.cards.slideshow;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.galrivan.iv.home.page.card.policy.CardActionPolicy;
import com.galrivan.iv.home.pub.TileConfig;
import com.galrivan.iv.ivcore.screen.WindowAutoSpecStrategy;

import app.startup.DeviceFeatures;

import java.util.ArrayList;
import java.util.List;

public class SlideShowCard extends BaseCard {

    private CardInfoModel insertSlideItem(CardInfoModel cardInfoModel) {


        // The model is returned unchanged unless it has a body, a positive-width style and exactly
        // one subcard with a body and at least one item.
        if (cardInfoModel == null || cardInfoModel.getBody() == null) {
            return cardInfoModel;
        }

        CardBody body = cardInfoModel.getBody();
        CardStyle cardStyle = body.getStyle();
        // 不显示
        if (cardStyle == null || cardStyle.getW() <= 0) {
            return cardInfoModel;
        }
        List<CardInfoModel> subcards = cardInfoModel.getSubcards();
        if (subcards == null || subcards.size() != 1) {
            return cardInfoModel;
        }
        CardInfoModel subCard = subcards.get(0);
        if (subCard == null || subCard.getBody() == null) {
            return cardInfoModel;
        }
        // 目前只支持一个
        subCard = subcards.get(0);
        List<ItemInfoModel> items = subCard.getBody().getItems();
        if (items == null || items.size() <= 0) {
            return cardInfoModel;
        }
        // 修改subCard的位置 （body里面的）
        subCard.setType(101);
        // The clone is taken before the outer side padding is zeroed below, so the subcard keeps
        // the original paddings.
        subCard.getBody().setStyle(cardStyle.clone());
        int originalMargin = cardStyle.getMg_t();
        // The top margin grows to cover the scaled-up height. For example, h 600 with scale 1.1
        // gives about 60, which replaces a smaller margin such as 30.
        subCard.getBody().getStyle().setMg_t((int) Math.max(originalMargin, cardStyle.getH() * (cardStyle.getScale() - 1f)));

        // 插入虚拟slideCard
        ArrayList<ItemInfoModel> list = new ArrayList<>();
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemStyle itemStyle;
        // Here the item takes the card's size, and the card's side padding becomes item margins
        // before it is cleared.
        if (DeviceFeatures.isCachedCheck()) {
            itemStyle = new ItemStyle();
            itemStyle.setW(cardStyle.getW());
            itemStyle.setH(cardStyle.getH());
            itemStyle.setMg_l(cardStyle.getPd_l());
            itemStyle.setMg_r(cardStyle.getPd_r());
            cardStyle.setPd_l(0);
            cardStyle.setPd_r(0);
        } else {
            // Example: a scale of 0.5 gives 960.5, truncated to 960. The item height reads mg_t
            // before it is set to 0 below.
            cardStyle.setW((int) (1920 * TileConfig.getInstance().getScaleWithMargin(0) + 0.5));
            itemStyle = new ItemStyle();
            itemStyle.setW(cardStyle.getW());
            itemStyle.setH(WindowAutoSpecStrategy.getInstance().getDisplayHeight() - cardStyle.getMg_t());
            cardStyle.setPd_l(0);
            cardStyle.setPd_r(0);
            cardStyle.setMg_t(0);
        }
        itemInfoModel.setStyle(itemStyle);
        itemInfoModel.setType(130001);
        list.add(itemInfoModel);
        body.setItems(list);
        return cardInfoModel;
    }

    @Override
    public ActionPolicy2 createActionPolicy() {
        return new CardActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel model) {
        model = insertSlideItem(model);

        super.setModel(model);
    }

}
