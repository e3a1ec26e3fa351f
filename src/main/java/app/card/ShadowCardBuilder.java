/*
 * Builds cards like CardModelBuilder and then, for each body item of type 301 that carries a
 * shadow card in its item info, builds that shadow card with this same createCard, so shadow cards
 * nested inside shadow cards are built too. The shadow card is attached to the item only when its
 * body has an item list and its block info has a style; otherwise the item is left unchanged.
 */
package app.card;

import com.velreren.video.iv.home.uikit.model.IVBlockInfoModel;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;

import cardmodel.BlockModel2;
import cardmodel.CardItem;
import cardmodel.CardModel;

import iv.home.cards.CardListController;

import java.util.List;

/**
 * 二阶基于CardModelBuilder的cardBuild
 */
public class ShadowCardBuilder extends CardModelBuilder {

    @Override
    public CardModel createCard(CardListController controller, final IVCardInfoModel cardInfo, final int binderType) {
        // The base result can be null or have no body, in which case the card is returned without
        // any shadow processing.
        final CardModel card = super.createCard(controller, cardInfo, binderType);
        BlockModel2 body = card == null ? null : card.getBody();
        List<CardItem> list = body == null ? null : body.getItems();
        if(list != null) {
            for (final CardItem item : list) {
                //解析二阶卡片、先放入itemViewModel中
                if(item.getType() != 301){
                    continue;
                }
                IVItemInfoModel model = item.getItemInfo();
                IVCardInfoModel shadowCard = model.getShadowCard();
                if( shadowCard == null){
                    continue;
                }
                // Calls this class's createCard, so the shadow card's own type-301 items are
                // processed the same way before it is attached.
                CardModel shadowCardModel = createCard(controller, shadowCard, binderType);
                BlockModel2 shadowBodyModel = shadowCardModel == null ? null : shadowCardModel.getBody();
                List<CardItem> commonContentList = shadowBodyModel == null ? null : shadowBodyModel.getItems();
                if(commonContentList == null) {
                    continue;
                }
                if(shadowBodyModel.getBlockInfo() == null || shadowBodyModel.getBlockInfo().getStyle() == null) {
                    continue;
                }
                item.setShadowCard(shadowCardModel);
            }
        }
        return card;
    }

    @Override
    protected BlockModel2 createBlock(CardModel card, IVBlockInfoModel info) {
        return super.createBlock(card, info);
    }

    @Override
    protected CardItem createItem(IVItemInfoModel info, BlockModel2 model) {
        return super.createItem(info, model);
    }

    @Override
    protected CardModel createCardModel(CardListController controller, IVCardInfoModel info) {
        return super.createCardModel(controller, info);
    }
}
