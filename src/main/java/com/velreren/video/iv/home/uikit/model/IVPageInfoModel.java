/*
 * Payload for one page of cards, with base data, the card list and two flags that are only stored
 * and returned here.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * desc: 首页卡片列表数据
 */
@Keep
public class IVPageInfoModel {

    private IVBase base;
    private List<IVCardInfoModel> cards; // Card块
    private boolean hasMore;
    /**
     * Its getter is isSaveLocal and its setter is setSaveLocal, not the names a bean tool would
     * derive from the field name.
     */
    private boolean isSaveLocal;

    public IVBase getBase() {
        return base;
    }

    public void setBase(IVBase base) {
        this.base = base;
    }

    public List<IVCardInfoModel> getCards() {
        return cards;
    }

    public void setCards(List<IVCardInfoModel> cards) {
        this.cards = cards;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isSaveLocal() {
        return isSaveLocal;
    }

    public void setSaveLocal(boolean saveLocal) {
        isSaveLocal = saveLocal;
    }
}
