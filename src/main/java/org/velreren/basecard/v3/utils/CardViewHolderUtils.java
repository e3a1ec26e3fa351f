/*
 * Finds the card that a view belongs to and reads the block holders or sibling heights stored on
 * it through view tags. Each public method first walks up from the view to the nearest ancestor
 * carrying CARD_TAG; reaching a RecyclerView instead ends the search with an empty result. When
 * the card root is a direct RecyclerView child, the contiguous neighbouring items whose CARD_TAG
 * is the same object count as the same card. Block holders are taken from the BLOCK_TAG of the
 * direct children of those items.
 */
package org.velreren.basecard.v3.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.error.ErrorReporter;

import card.viewholder.CardAdapterHost;

import java.util.ArrayList;
import java.util.List;

import p50.ViewIds;

public class CardViewHolderUtils {

    /**
     * Returns the block holders of the whole card, ordered from top to bottom across every item of
     * the card. For example, if the RecyclerView children are A, B and C tagged with T and D
     * tagged with U, a view inside B collects from [A, B, C]. RecyclerView or ListView input, and
     * null, yield an empty list. Any exception, such as an ancestor that is not a ViewGroup, is
     * reported, and the holders collected before it are returned.
     */
    public static List<CardAdapterHost> getCardBlockViewHolders(View view) {
        List<CardAdapterHost> result = new ArrayList<>();
        if (view != null && !(view instanceof RecyclerView) && !(view instanceof ListView)) {
            ViewGroup v = null;
            try {
                Object childIsNodeTag = view.getTag(ViewIds.CARD_TAG);
                // A view starts the search itself only when it is a tagged ViewGroup; a tagged
                // leaf view still begins at its parent, and its own tag is overwritten.
                if (childIsNodeTag != null && view instanceof ViewGroup) {
                    v = (ViewGroup) view;
                }
                ViewGroup layout = v;
                if (layout == null) {
                    layout = (ViewGroup) view.getParent();
                    childIsNodeTag = layout.getTag(ViewIds.CARD_TAG);
                    while (childIsNodeTag == null && !(layout instanceof RecyclerView)) {
                        layout = (ViewGroup) layout.getParent();
                        childIsNodeTag = layout.getTag(ViewIds.CARD_TAG);
                    }
                }
                if (layout instanceof RecyclerView) {
                    return result;
                }
                List<View> views = new ArrayList<>();
                views.add(layout);
                if (childIsNodeTag != null) {
                    if (layout.getParent() instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) layout.getParent();
                        int index = recyclerView.indexOfChild(layout);
                        // 同级的需要多往上一级查找
                        for (int i = index - 1; i >= 0; i--) {
                            View resultItem = recyclerView.getChildAt(i);
                            // The tags are compared by identity, not by equals, so only items
                            // sharing the exact same tag object join the card. The scan stops at
                            // the first item that differs.
                            if (childIsNodeTag == resultItem.getTag(ViewIds.CARD_TAG)) {
                                views.add(0, resultItem);
                            } else {
                                break;
                            }
                        }
                        // 同级的需要多往下一级查找
                        for (int i = index + 1; i < recyclerView.getChildCount(); i++) {
                            View resultItem = recyclerView.getChildAt(i);
                            if (childIsNodeTag == resultItem.getTag(ViewIds.CARD_TAG)) {
                                views.add(resultItem);
                            } else {
                                break;
                            }
                        }
                    }
                }
                for (View item : views) {
                    // A card item that is a ViewGroup contributes the holders of its direct
                    // children only; an item that is not a ViewGroup is checked for its own
                    // BLOCK_TAG.
                    if (item instanceof ViewGroup) {
                        ViewGroup itemViewGroup = (ViewGroup) item;
                        int count = itemViewGroup.getChildCount();
                        for (int i = 0; i < count; i++) {
                            Object tag = itemViewGroup.getChildAt(i).getTag(ViewIds.BLOCK_TAG);
                            if (tag != null && tag instanceof CardAdapterHost) {
                                result.add((CardAdapterHost) tag);
                            }
                        }
                    } else {
                        Object tag = item.getTag(ViewIds.BLOCK_TAG);
                        if (tag != null && tag instanceof CardAdapterHost) {
                            result.add((CardAdapterHost) tag);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

        }
        return result;
    }

    /**
     * Sums the heights of the items above the view's card item in the RecyclerView that share its
     * CARD_TAG object, which is the card's height above that item. For example, items A of 100px
     * and B of 60px followed by the card item C give 160. The item itself is not counted, and the
     * result is 0 for a top item or a card that isn't a direct RecyclerView child. Exceptions are
     * swallowed, and the sum reached so far is returned.
     */
    public static int getCardHeightAboveView(View view) {
        int result = 0;
        if (view != null && !(view instanceof RecyclerView) && !(view instanceof ListView)) {
            ViewGroup v = null;
            try {
                Object childIsNodeTag = view.getTag(ViewIds.CARD_TAG);
                if (childIsNodeTag != null && view instanceof ViewGroup) {
                    v = (ViewGroup) view;
                }
                ViewGroup layout = v;
                if (layout == null) {
                    layout = (ViewGroup) view.getParent();
                    childIsNodeTag = layout.getTag(ViewIds.CARD_TAG);
                    while (childIsNodeTag == null && !(layout instanceof RecyclerView)) {
                        layout = (ViewGroup) layout.getParent();
                        childIsNodeTag = layout.getTag(ViewIds.CARD_TAG);
                    }
                }
                if (layout instanceof RecyclerView) {
                    return result;
                }
                List<View> views = new ArrayList<>();
                views.add(layout);
                if (childIsNodeTag != null) {
                    if (layout.getParent() instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) layout.getParent();
                        int index = recyclerView.indexOfChild(layout);
                        // 同级的需要多往上一级查找
                        for (int i = index - 1; i >= 0; i--) {
                            View resultItem = recyclerView.getChildAt(i);
                            if (childIsNodeTag == resultItem.getTag(ViewIds.CARD_TAG)) {
                                result += resultItem.getHeight();
                            } else {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return result;
    }

    /**
     * Like getCardBlockViewHolders but without merging neighbouring RecyclerView items, so it
     * returns only the holders on the direct children of the single card root found by the upward
     * walk.
     */
    public static List<CardAdapterHost> getCardRowBlockViewHolders(View view) {
        List<CardAdapterHost> result = new ArrayList<>();
        if (view != null && !(view instanceof RecyclerView) && !(view instanceof ListView)) {
            ViewGroup v = null;
            try {
                if (view.getTag(ViewIds.CARD_TAG) != null && view instanceof ViewGroup) {
                    v = (ViewGroup) view;
                }

                ViewGroup layout = v;
                if (layout == null) {
                    layout = (ViewGroup) view.getParent();
                    while (layout.getTag(ViewIds.CARD_TAG) == null && !(layout instanceof RecyclerView)) {
                        layout = (ViewGroup) layout.getParent();
                    }
                }

                if (layout instanceof RecyclerView) {
                    return result;
                }

                int count = layout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View itemView = layout.getChildAt(i);
                    Object tag = itemView.getTag(ViewIds.BLOCK_TAG);
                    if (tag != null && tag instanceof CardAdapterHost) {
                        result.add((CardAdapterHost) tag);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

        }
        return result;
    }
}
