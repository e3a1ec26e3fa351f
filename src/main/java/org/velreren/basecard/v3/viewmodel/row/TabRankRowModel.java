/*
 * Row model for tab ranking cards. Its view holder listens for background-alpha change events.
 * apply looks at the page's page_st and page_t before delegating to the superclass. The holder
 * changes its root view's background alpha only for an event whose list position, page_t and
 * page_st all match its own row.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;

import util.ColorUtils;

import card.viewholder.CardViewModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class TabRankRowModel extends CommonRowModel<TabRankRowModel.RowModelViewHolder> {

    @Override
    public RowModelViewHolder onCreateViewHolder(View itemView) {
        return new RowModelViewHolder(itemView);
    }

    public TabRankRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory mBlockBuilderFactory, int position, RowModelType rowModelType, List data, CardLayout.CardRow rowLayout) {
        super(cardHolder, cardMode, mBlockBuilderFactory, position, rowModelType, data, rowLayout);
    }

    @Override
    public void apply(AbsViewHolder rowViewHolder) {
        Card card = CardDataUtils.getCard(rowViewHolder.getViewModel());
        if (card != null && card.page != null && card.page.pageBase != null) {
            if ("alone".equals(card.page.pageBase.page_st)) {
                // Standalone rank pages end here with a NullPointerException
                CardContext.getCardSkinUtil();
                throw null;
            } else if ("tab_6".equals(card.page.pageBase.page_st) && "program_all".equals(card.page.pageBase.page_t)
                    && mSkinEnabled) {
                CardContext.getCardSkinUtil();
            }
        }
        super.apply(rowViewHolder);
    }

    public static class RowModelViewHolder extends CommonRowModel.ViewHolder {

        public RowModelViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * The Subscribe annotation asks for delivery on the main thread. A null event is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleChangeBgColor(ChangeBgColorMessageEvent event) {
            if (event == null) {
                return;
            }
            //确定接收事件的filterString
            if (event.getAction().equals("ACTION_CHANGE_BG_ALPHA")) {
                CardViewModel model = mCurrentModel;
                if (model instanceof AbsRowModel) {
                    Card card = CardDataUtils.getCard((AbsRowModel) model);
                    if (card != null && card.page != null && card.page.pageBase != null) {
                        String pageT = card.page.pageBase.page_t;
                        String pageSt = card.page.pageBase.page_st;
                        // All three must match, so an event for another row or another page leaves
                        // this row untouched.
                        if (getListPosition() == event.getPosition()
                                && TextUtils.equals(pageT, event.getPageT())
                                && TextUtils.equals(pageSt, event.getPageSt())) {
                            // Stays 0 when the current model is not a CommonRowModel; otherwise it
                            // takes the row's mBackColor.
                            int backColor = 0;
                            if (mCurrentModel instanceof CommonRowModel) {
                                List<Block> block = ((CommonRowModel) mCurrentModel).getBlockData();
                                if(!CollectionUtils.isCollectionEmpty(block)){
                                   if(block.get(0).block_type==53){
                                       // rows led by a type 53 block keep their background
                                       return;
                                   }
                                }
                                backColor = ((CommonRowModel) mCurrentModel).mBackColor;
                            }
                            // Applies the event's alpha, with backColor as the base colour, to the
                            // whole root view.
                            ColorUtils.setBackgroundAlpha(mRootView, event.getAlpha(), backColor);
                        }
                    }
                }
            }

        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }
    }

}
