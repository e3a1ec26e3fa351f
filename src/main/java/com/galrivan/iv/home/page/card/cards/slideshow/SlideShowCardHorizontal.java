/*
 * Rewrites a horizontal slideshow card into one virtual slide item, backed by a single subcard
 * holding the real slides, ahead of BaseCard.setModel. The subcard gets type 101 and a clone of
 * the body style. The virtual item's height and type depend on DeviceFeatures.isCachedCheck().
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

import app.startup.DeviceFeatures;
import app.startup.DpUtil;

import java.util.ArrayList;
import java.util.List;

// 横版轮播图
public class SlideShowCardHorizontal extends BaseCard {

    private CardInfoModel insertSlideItem(CardInfoModel cardInfoModel) {
        // The model is returned untouched unless it has a body, a positive-width body style and
        // exactly one subcard with a body and at least one item.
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
        // Cloned before the side padding is zeroed, so the subcard keeps the original padding.
        subCard.getBody().setStyle(cardStyle.clone());

        // 插入虚拟slideCard
        ArrayList<ItemInfoModel> list = new ArrayList<>();
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.setW(cardStyle.getW());
        // With the check true, the item keeps the card height and gets type 130001. Otherwise it
        // is 720 dp tall and gets type 130009.
        itemStyle.setH(DeviceFeatures.isCachedCheck() ? cardStyle.getH() : DpUtil.dp2px(720));
        // The card's side padding moves onto the item as margins, so it must be read before it is
        // cleared.
        itemStyle.setMg_l(cardStyle.getPd_l());
        itemStyle.setMg_r(cardStyle.getPd_r());
        cardStyle.setPd_l(0);
        cardStyle.setPd_r(0);

        itemInfoModel.setStyle(itemStyle);
        itemInfoModel.setType(DeviceFeatures.isCachedCheck() ? 130001 : 130009);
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
