/*
 * Reworks a page's card list before parsing, through one shared, lazily created instance. Unwanted
 * cards are dropped first, then the remaining cards are merged, split and remapped by the merge,
 * split and mapping centers, in that order. Pages whose page_t or page id is listed are skipped,
 * and so is every page when the PopWrapLauncher check fails.
 */
package org.velreren.basecard.v3.mix.carddata;

import java.util.Iterator;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.filter.MixCardFilterCenter;
import org.velreren.basecard.v3.mix.carddata.mapping.MixCardMappingCenter;
import org.velreren.basecard.v3.mix.carddata.merge.MixCardMergeCenter;
import org.velreren.basecard.v3.mix.carddata.split.MixCardSplitCenter;

import app.screen.PopWrapLauncher;

import app.logging.Logger2;

/**
    1. 转换前移除不要的卡片
    2. 合并卡片
    3. 拆分卡片
    4. 转换卡片
 */
public class MixCardDataTransformBeforeParse {

    private static MixCardDataTransformBeforeParse instance;
    /**
     * Page types that are never transformed, matched exactly against pageBase.page_t.
     */
    private static final String[] FILTER_PAGE_T = {"general_levo"};
    private static final String[] FILTER_PAGE_ID = new String[]{};

    private MixCardDataTransformBeforeParse(){

    }

    public synchronized static MixCardDataTransformBeforeParse getInstance(){
        if(instance == null){
            instance = new MixCardDataTransformBeforeParse();
        }
        return instance;
    }

    /**
     * Returns false on the first exact match of page_t or page id against the two lists, and true
     * otherwise.
     */
    private boolean needTransform(Page page){
        for (String t : FILTER_PAGE_T){
            if(t.equals(page.pageBase.page_t)){
                return false;
            }
        }
        for (String t : FILTER_PAGE_ID){
            if(t.equals(page.pageBase.getPageId())){
                return false;
            }
        }
        return true;
    }

    public void transformCardData(Page page){
        try {
            if (needTransform(page) && PopWrapLauncher.checkQiyiHd(CardContext.getContext())) {
                page.templates = null;
                page.data = null;
                Iterator<Card> it = page.cardList.iterator();
                while (it.hasNext()) {
                    Card card = it.next();
                    // The owning page is set before filtering because the ad filter reads
                    // card.page to test whether the page type is "search".
                    if (card.page == null) {
                        card.page = page;
                    }
                    if (MixCardFilterCenter.shouldFilter(card)) {
                        // Removing through the iterator keeps the loop valid, and the dropped
                        // card's page link is then cleared.
                        it.remove();
                        card.page = null;
                    }
                }
                // Merge, split and mapping see only the cards that survived filtering.
                MixCardMergeCenter.mergeCard(page);
                MixCardSplitCenter.split(page);
                MixCardMappingCenter.mappingCard(page);
            }
        } catch (Exception e){
            Logger2.error("MixCardDataTransform", e.getMessage());
        }
    }
}
