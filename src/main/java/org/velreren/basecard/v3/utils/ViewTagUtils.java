/*
 * Stores lists of block and mark view holders as keyed tags on a View and hands them back. Each
 * getter clears the tag it read, so a stored list is returned once. A second call gets an empty
 * list until a setter stores a new one.
 */
package org.velreren.basecard.v3.utils;

import android.view.View;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;

import res.ViewIds;

public final class ViewTagUtils {
    private ViewTagUtils() {
    }

    public static List<BlockViewHolder> getBlockHolderListTag(View view) {
        if (view != null) {
            Object tag = view.getTag(getBlockListTagKey());
            if (tag instanceof List) {
                // Clearing the tag drops the view's reference to the holders; the caller receives
                // the stored list instance itself.
                view.setTag(getBlockListTagKey(), null);
                return (List<BlockViewHolder>) tag;
            }
        }
        // Also returned for a null view or for a tag that is not a List, so callers can iterate
        // without null checks. The returned list is the immutable shared empty list.
        return Collections.emptyList();
    }

    public static int getBlockListTagKey() {
        return ViewIds.blockListTagKey;
    }

    public static List<AbsMarkViewHolder> getMarkHolderListTag(View view) {
        if (view != null) {
            Object tag = view.getTag(ViewIds.markListTagKey);
            if (tag instanceof List) {
                view.setTag(ViewIds.markListTagKey, null);
                return (List<AbsMarkViewHolder>) tag;
            }
        }
        return Collections.emptyList();
    }

    public static void setBlockHolderListTag(View view, List<BlockViewHolder> blockHolderList) {
        if (view != null) {
            view.setTag(getBlockListTagKey(), blockHolderList);
        }
    }

    public static void setMarkHolderListTag(View view, List<AbsViewHolder> blocks) {
        if (view != null) {
            view.setTag(ViewIds.markListTagKey, blocks);
        }
    }
}
