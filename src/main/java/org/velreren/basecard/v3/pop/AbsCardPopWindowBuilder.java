/*
 * Collects the adapter, view holder, originating event data, outer page and a type code through
 * chained setters, leaving subclasses to create the window in build. Each addParams overload
 * replaces the earlier value of its kind and returns this builder.
 */
package org.velreren.basecard.v3.pop;

import android.content.Context;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public abstract class AbsCardPopWindowBuilder {

    protected ICardAdapter adapter;
    protected AbsViewHolder viewHolder;
    protected EventData eventData;
    protected Page outerInputDataOfPage;

    /**
     * Stays -1 until defineType is called.
     */
    protected int type = -1;

    public abstract ICardWindow build(Context context);

    public AbsCardPopWindowBuilder addParams(ICardAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public AbsCardPopWindowBuilder addParams(Page page) {
        this.outerInputDataOfPage = page;
        return this;
    }

    public AbsCardPopWindowBuilder addParams(EventData eventData) {
        this.eventData = eventData;
        return this;
    }

    public AbsCardPopWindowBuilder addParams(AbsViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        return this;
    }

    public AbsCardPopWindowBuilder defineType(int type) {
        this.type = type;
        return this;
    }
}
