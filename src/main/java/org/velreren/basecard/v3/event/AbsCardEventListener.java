/*
 * Holds an Android context and an optional card adapter, and forwards the public five-argument
 * onEvent to an abstract six-argument version with the adapter added. The adapter can be given at
 * construction or replaced later through setCardAdapter.
 */
package org.velreren.basecard.v3.event;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public abstract class AbsCardEventListener implements IEventListener {
    protected ICardAdapter mAdapter;
    protected Context mContext;

    public AbsCardEventListener(Context context, ICardAdapter adapter) {
        this(context);
        this.mAdapter = adapter;
    }

    public AbsCardEventListener(Context context) {
        this.mContext = context;
    }

    /**
     * Reads mAdapter at call time, so subclasses get the adapter set most recently, or null if
     * none was ever set.
     */
    public boolean onEvent(View v, AbsViewHolder viewHolder, String event, EventData data, int eventIndex) {
        return onEvent(v, viewHolder, this.mAdapter, event, data, eventIndex);
    }

    protected abstract boolean onEvent(View view, AbsViewHolder absViewHolder, ICardAdapter abstractCardAdapter, String str, EventData eventData, int i);

    public ICardAdapter getAdapter() {
        return this.mAdapter;
    }

    public void setCardAdapter(ICardAdapter adapter) {
        this.mAdapter = adapter;
    }
}
