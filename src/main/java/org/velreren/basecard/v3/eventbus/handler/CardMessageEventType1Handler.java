/*
 * Handles messages of type "1" by rebuilding the card the holder belongs to and swapping its view
 * models in place in the adapter. An optional "group" parameter is written to the card before the
 * build. The rest of the work runs in the CardBuilder callback. It uses only the first built
 * holder, finds where the old models sit, removes them, copies the new models and sub-models into
 * the same holder, and inserts them back at that position. On foldable devices the insertion also
 * passes the holder and its index, unless the "close_water_fall_replace" switch is "1". The
 * adapter is notified once, at the end.
 */
package org.velreren.basecard.v3.eventbus.handler;

import app.devicecheck.DeviceChecks;

import java.util.HashMap;
import java.util.List;

import app.switches.SwitchCenter;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.service.ICardDataService;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

/**
 * 处理 type=1 消息：按 group 重建卡片，并在原位置替换其模型
 */
public class CardMessageEventType1Handler extends BaseCardMessageEventHandler {

    @Override
    protected String getHandleMessageTypeKey() {
        // Identifies the message type this handler takes.
        return "1";
    }

    @Override
    public void handleMessage(final CardModelHolder holder, final CardRowModelMessageEvent
            messageEvent, HashMap<String, String> bizParams) {
        String blockGroup = bizParams.get("group");
        Card card = holder.getCard();
        // The block group is changed only when the message carries one; otherwise the card keeps
        // its current group.
        if (blockGroup != null) {
            card.setBlockGroup(blockGroup);
        }
        CardBuilder cardBuilder = new CardBuilder();
        cardBuilder.build(card, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> cardDatas) {
                // An empty or null result leaves the adapter untouched. When several holders are
                // built, only the first one is used.
                if (CollectionUtils.sizeOf(cardDatas) >= 1) {
                    CardModelHolder newCardDataHolder = cardDatas.get(0);
                    ICardDataService cardDataService = messageEvent.getCardAdapter();
                    // Both positions are read before anything is removed, because the removal
                    // would shift them. For example, if the old models occupy 5 to 7, the new list
                    // is inserted starting at 5.
                    int modelIndex = cardDataService.indexOf(holder.getModelList().get(0));
                    int holderIndex = cardDataService.indexOfCardHolder(holder);
                    // The swap is abandoned if the holder's first model is no longer in the
                    // adapter.
                    if (modelIndex < 0) {
                        return;
                    }
                    cardDataService.removeModels(holder.getModelList(), false);
                    // The holder object itself is kept and only its model lists are replaced, so
                    // the holder index read earlier still refers to it.
                    holder.setViewModels(newCardDataHolder.getModelList());
                    holder.setSubViewModels(newCardDataHolder.getSubModelList());
                    if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())
                            && !"1".equals(SwitchCenter.getSwitchQuery().getValue("close_water_fall_replace"))) {

                        cardDataService.addModels(modelIndex, holder.getModelList(), holderIndex, holder, false);
                    } else {
                        cardDataService.addModels(modelIndex, holder.getModelList(), false);
                    }

                    // One refresh after both the removal and the insertion.
                    cardDataService.notifyDataChanged();
                }
            }
        });
    }
}
