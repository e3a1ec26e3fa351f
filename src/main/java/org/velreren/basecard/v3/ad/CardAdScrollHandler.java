/*
 * Measures how much of an ad row is on screen when scrolling stops, and reports that ratio for a
 * cupid ad card. onScrollStateChanged resets the cached views and heights on every call. On the
 * idle state it records the row view, measures it, and passes JobManagerUtils.k a Runnable that
 * sends getVisibleRate to the card adapter's ads client.
 */
package org.velreren.basecard.v3.ad;

import android.graphics.Rect;
import android.view.View;

import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class CardAdScrollHandler {
    private static final String TAG = "CardAdScrollHandler";
    private CommonRowModel mAdCommonRowModel;
    private ICardAdapter mCardAdapter;
    private List<View> mAdRowViews = new ArrayList<>(2);
    /**
     * These are parallel slots, one per recorded row view: slot i holds the heights for entry i of
     * mAdRowViews.
     */
    private int[] mTotalCardHeight = new int[2];// 卡片高度
    private int[] mVisibleCardHeight = new int[2];//用户可见的卡片高度

    public CardAdScrollHandler(CardViewModel cardViewModel, ICardAdapter cardAdapter) {
        if (cardViewModel instanceof CommonRowModel) {
            mAdCommonRowModel = (CommonRowModel) cardViewModel;
        }
        mCardAdapter = cardAdapter;
    }


    /**
     * getLocalVisibleRect gives the on-screen part of each view, so bottom minus top is its
     * visible height. That value is stored beside the view's full height.
     */
    private void calculateRowHeight() {
        for (int i = 0; i < mAdRowViews.size(); i++) {
            View adCardView = mAdRowViews.get(i);
            final Rect rect = new Rect();
            adCardView.getLocalVisibleRect(rect);
            int allHeight = adCardView.getHeight();
            int visibleHeight = rect.bottom - rect.top;
            mTotalCardHeight[i] = allHeight;
            mVisibleCardHeight[i] = visibleHeight;
            CardLogger.logDebug(("adPingback-tracking"),  " mTotalRowHeight:  ", allHeight, " mVisibleRowHeight:", visibleHeight, " getLocalVisibleRect", rect);

        }

    }
    public void addAdRowView(View adRowView) {
        mAdRowViews.add(adRowView);

    }
    public void clearAdCache() {
        mAdRowViews.clear();
        mTotalCardHeight = new int[]{0, 0};
        mVisibleCardHeight = new int[]{0, 0};
    }

    /**
     * Returns the visible share across both slots. For example, total heights 400 and 0 with
     * visible heights 100 and 0 give 100/400 = 0.25. A zero total returns 0 instead of dividing.
     */
    public float getVisibleRate() {
        int allRowHeight = mTotalCardHeight[0] + mTotalCardHeight[1];
        int visibleRowHeight = mVisibleCardHeight[0] + mVisibleCardHeight[1];
        if (allRowHeight == 0) {
            return 0f;
        }
        return (float) visibleRowHeight / allRowHeight;
    }

    public void onScrollStateChanged(View adRowView, int newState) {
        // The reset runs on every state change, so the measurements only ever hold values from the
        // latest idle event.
        clearAdCache();
        if (newState == 0) { // SCROLL_STATE_IDLE
            final Card currentCard = CardDataUtils.getCard(mAdCommonRowModel);
            if (CupidDataUtils.isCupidAd(currentCard)) {
                addAdRowView(adRowView);
                calculateRowHeight();
                JobManagerUtils.k(new Runnable() {
                    @Override
                    public void run() {
                        // getVisibleRate is read when the Runnable runs, from whatever the arrays
                        // hold at that moment.
                        mCardAdapter.getCardAdsClient().onVisibleRateCardShow(currentCard, getVisibleRate());
                        CardLogger.logDebug(("adPingback-tracking"),"job-run---VisibleRate",getVisibleRate() );
                    }
                }, TAG);


            }

        }
    }
}
