package com.norlelor.uikit.resolver;

import android.util.Log;
import android.util.SparseArray;

import com.norlelor.uikit.card.BaseCard;

/**
 * Maps a card type (CardInfoModel.getType) to the BaseCard class that lays it out. A page builds
 * each card of its data through create; types that are not registered get a plain BaseCard.
 */
public class CardResolver {
    private static final String TAG = "CardResolver";

    private final SparseArray<Class<? extends BaseCard>> mCards = new SparseArray<>();

    public void register(int type, Class<? extends BaseCard> cardClass) {
        mCards.put(type, cardClass);
    }

    public void unregister(int type) {
        mCards.remove(type);
    }

    public BaseCard create(int type) {
        Class<? extends BaseCard> clazz = mCards.get(type);
        if (clazz == null) {
            return new BaseCard();
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "create card " + type, e);
            return new BaseCard();
        }
    }
}
