/*
 * Supplies a row that takes up almost no space: its view is an empty, transparent FrameLayout that
 * is normally zero pixels tall, and it reports no video. The card is kept so that onCreateView can
 * choose the height. A settable flag can turn on manual card-show pingback in addition to whatever
 * the parent class decides.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class InVisibleRowModel extends AbsRowModel<InVisibleRowModel.ViewHolder> {

    protected Card mCard;
    private boolean manualCardShowPingback = false;

    public InVisibleRowModel(CardModelHolder cardHolder, Card card, ICardMode presenter, int id) {
        super(cardHolder, presenter, id, RowModelType.INVISIBILE);
        mCard = card;

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Page page;
        PageBase pageBase;
        // The row gets 1 pixel of height only when all of these hold: the card's page has
        // pageBase.page_t equal to "search", that page has a non-empty extraCardList, and the card
        // is first in page.cardList. A null anywhere along the chain gives height 0.
        if (mCard != null && (page = mCard.page) != null && (pageBase = page.pageBase) != null && page.cardList != null &&
                "search".equals(pageBase.page_t) &&
                !CollectionUtils.isCollectionEmpty(mCard.page.extraCardList) &&
                mCard.page.cardList.indexOf(mCard) == 0) {
            params.height = 1;
        } else {
            params.height = 0;
        }
        // Color 0 is fully transparent, so even the 1-pixel case shows nothing.
        frameLayout.setBackgroundColor(0);
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    @Override
    public boolean manualCardShowPingback() {
        // Returns true if either the flag set through setManualCardShowPingback or the parent
        // class asks for manual card-show pingback.
        return manualCardShowPingback || super.manualCardShowPingback();
    }

    public void setManualCardShowPingback(boolean manualCardShowPingback) {
        this.manualCardShowPingback = manualCardShowPingback;
    }

    public static class ViewHolder extends RowViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
