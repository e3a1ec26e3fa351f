/*
 * Pool of CardAdapterHost instances keyed by view type, with each type keeping up to five in a
 * ScrapBucket. recycle adds a host to its type's bucket, and obtain pops the most recently added
 * one or returns null when none is pooled. Errors inside either call are rethrown only when
 * CardContext.isDebug() is true and are otherwise swallowed.
 */
package org.velreren.basecard.common.widget;

import android.util.SparseArray;

import card.viewholder.CardAdapterHost;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;

/**
 *不要在多线程中用
 */
public class ViewRecycler {
    private SparseArray<ScrapBucket> buckets;

    public ViewRecycler() {
        buckets = new SparseArray<>();
    }

    private ScrapBucket bucketFor(int viewType) {
        if (this.buckets.size() > 20) {
            // SparseArray keeps its keys sorted, so once more than 20 types exist, the 10 buckets
            // with the smallest view types are dropped along with their pooled hosts.
            removeRange(this.buckets, 0, 10);
        }

        ScrapBucket bucket = this.buckets.get(viewType);
        if (bucket == null) {
            bucket = new ScrapBucket();
            this.buckets.put(viewType, bucket);
        }
        return bucket;
    }

    public CardAdapterHost obtain(int viewType) {
        try {
            ScrapBucket bucket = buckets.get(viewType);
            // Looks up directly rather than through bucketFor, so a miss creates no bucket.
            if (bucket == null || bucket.items.isEmpty()) {
                return null;
            }
            ArrayList<CardAdapterHost> items = bucket.items;
            return items.remove(items.size() - 1);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    public void recycle(CardAdapterHost scrap) {
        try {
            int viewType = scrap.getViewType();
            ScrapBucket bucket = bucketFor(viewType);
            ArrayList<CardAdapterHost> scraps = bucket.items;
            // A full bucket silently ignores the host; with maxSize 5, the sixth host of a type is
            // dropped.
            if (this.buckets.get(viewType).maxSize <= scraps.size()) {
                return;
            }
            if (scraps.contains(scrap)){
                throw new IllegalArgumentException("this scrap item already exists");
            }
            scraps.add(scrap);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }

    }

    public void removeRange(SparseArray data, int pos, int range) {
        int lastPos = Math.min(data.size(), pos + range);
        for (int i = pos; i < lastPos; i++) {
            // later entries shift down after each removal
            data.removeAt(pos);
        }
    }

    static class ScrapBucket {
        ArrayList<CardAdapterHost> items = new ArrayList<>();
        int maxSize = 5;
    }
}
