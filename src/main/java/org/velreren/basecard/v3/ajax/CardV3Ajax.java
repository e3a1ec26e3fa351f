/*
 * Ajax manager for card v3 that can carry a card adapter; with the one-argument constructor the
 * adapter stays null, so getCardAdapter returns null.
 */
package org.velreren.basecard.v3.ajax;

import android.content.Context;

import org.velreren.basecard.common.ajax.AjaxManager;
import org.velreren.basecard.v3.adapter.ICardAdapter;

public class CardV3Ajax extends AjaxManager {
    protected ICardAdapter mAdapter;

    public CardV3Ajax(Context context) {
        super(context);
    }

    public CardV3Ajax(Context context, ICardAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    public ICardAdapter getCardAdapter() {
        return mAdapter;
    }
}
