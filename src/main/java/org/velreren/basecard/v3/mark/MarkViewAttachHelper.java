/*
 * Positions a mark view over an anchor view inside either a RelativeLayout or a ConstraintLayout
 * parent, choosing the placement from the mark key. Both overloads follow the same steps. They
 * return early when the anchor has no id, and they tag the anchor onto the mark. They then build
 * layout params for one of seven keys and add the mark to the parent. The ru_mark and rd_mark
 * views get fixed ids, so that a later rd_mark_2 can find rd_mark by id and line up beside it.
 */
package org.velreren.basecard.v3.mark;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper;
import org.velreren.basecard.v3.widget.MetaView;

import ids.ViewIds;

public class MarkViewAttachHelper implements IMarkViewAttachHelper {


    @Override
    public void attachMark(RelativeLayout parent, View anchorView, View markView, int anchorViewId, MarkViewsHolder markViewsHolder, String markKey, int markViewType, int markLocation) {
        // Every placement rule below refers to anchorViewId, so an anchor whose id is 0 gives
        // nothing to align to, and the mark is not added at all.
        if (anchorViewId == 0) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = null;
        int index = -1;

        // The anchor is stored under MARK_VIEW_ANCHOR_VIEW_TAG. For a MetaView the tag goes on its
        // icon view, and only when that icon exists. For a plain ImageView it goes on the mark
        // itself, and any other view type gets no tag.
        if (markView instanceof MetaView) {
            View imgView = ((MetaView) markView).getIconView();
            if (imgView != null)
                imgView.setTag(IMarkViewAttachHelper.MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
        }else if (markView instanceof ImageView) {
            markView.setTag(IMarkViewAttachHelper.MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
        }

        // Each key maps to anchor edges: lu_mark aligns top and left, so it sits in the anchor's
        // top-left corner at its natural wrap_content size. A key that matches no branch leaves
        // layoutParams null.
        if ("lu_mark".equals(markKey)) {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
        } else if ("ru_mark".equals(markKey)) {
            markView.setId(ViewIds.ruMark);
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // When markLocation is 3, the mark is pinned to the parent's right edge with no
            // vertical rule, so it sits at the parent's top. Any other value puts it in the
            // anchor's top-right corner.
            if (markLocation == 3) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
            }
        } else if ("ld_mark".equals(markKey)) {
            //左下角标签
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
        } else if ("rd_mark".equals(markKey)) {
            // The fixed id ViewIds.rdMark is what the rd_mark_2 branch looks up with findViewById
            // to place itself to the left of this mark.
            markView.setId(ViewIds.rdMark);
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
            // View type 2 insets the bottom-right mark by 8 from both edges. Layout param margins
            // are in pixels, so this inset does not scale with screen density.
            if (markViewType == 2) {
                layoutParams.bottomMargin = 8;
                layoutParams.rightMargin = 8;
            }
        }else if("bt_mark".equals(markKey)){
            // Aligning both left and right to the anchor stretches the mark across the anchor's
            // width, and ALIGN_BOTTOM seats it on the anchor's bottom edge.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
            if (anchorView != null) {
                // place the mark right above the anchor view
                index = parent.indexOfChild(anchorView);
                // Inserting at the anchor's child index plus one puts the mark directly after the
                // anchor in drawing order, so it draws over it. For example, an anchor at index 2
                // gives index 3. If the anchor is not a child of parent, index stays -1 and the
                // mark is appended.
                if (index != -1) {
                    index += 1;
                }
            }
        }else if("ct_mark".equals(markKey)){
            // Aligning all four edges to the anchor gives the mark the anchor's bounds, so the
            // wrap_content size is overridden by the anchor's size.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
        } else if("rd_mark_2".equals(markKey)){
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
            // rd_mark_2 always sits on the anchor's bottom. If rd_mark is already in this parent,
            // the mark goes immediately to its left. Otherwise it takes the anchor's bottom-right
            // corner. Passing 0 as a rule subject leaves that rule unset. The controller visits
            // the rd_mark slot before the rd_mark_2 slot, so rd_mark is attached first within one
            // bind.
            if(parent.findViewById(ViewIds.rdMark) != null){
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.LEFT_OF, ViewIds.rdMark);
            } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
            }
        }

        if (null != parent) {
            // An index of -1 appends the mark as the last child, which puts it on top of every
            // existing child.
            parent.addView(markView, index, layoutParams);
        }
    }

    /**
     * ConstraintLayout counterpart of the method above: the same keys and conditions map to
     * constraint fields instead of RelativeLayout rules, for example topToTop plus leftToLeft for
     * lu_mark.
     */
    public void attachMark(ConstraintLayout parent, View anchorView, View markView, int anchorViewId, MarkViewsHolder markViewsHolder, String markKey, int markViewType, int markLocation) {
        if (anchorViewId == 0) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = null;
        int index = -1;

        if (markView instanceof MetaView) {
            View imgView = ((MetaView) markView).getIconView();
            if (imgView != null)
                imgView.setTag(IMarkViewAttachHelper.MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
        }else if (markView instanceof ImageView) {
            markView.setTag(IMarkViewAttachHelper.MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
        }

        if ("lu_mark".equals(markKey)) {
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topToTop = anchorViewId;
            layoutParams.leftToLeft = anchorViewId;
        } else if ("ru_mark".equals(markKey)) {
            markView.setId(ViewIds.ruMark);
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            if (markLocation == 3) {
                // With markLocation 3, only rightToRight PARENT_ID is set. The mark is then
                // constrained to the parent's right edge and has no vertical constraint.
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                layoutParams.topToTop = anchorViewId;
                layoutParams.rightToRight = anchorViewId;
            }
        } else if ("ld_mark".equals(markKey)) {
            //左下角标签
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToBottom = anchorViewId;
            layoutParams.leftToLeft = anchorViewId;
        } else if ("rd_mark".equals(markKey)) {
            markView.setId(ViewIds.rdMark);
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToBottom = anchorViewId;
            layoutParams.rightToRight = anchorViewId;
            if (markViewType == 2) {
                layoutParams.bottomMargin = 8;
                layoutParams.rightMargin = 8;
            }
        }else if("bt_mark".equals(markKey)){
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToBottom = anchorViewId;
            layoutParams.rightToRight = anchorViewId;
            layoutParams.leftToLeft = anchorViewId;
            if (anchorView != null) {
                // place the mark right above the anchor view
                index = parent.indexOfChild(anchorView);
                // As in the RelativeLayout variant, index plus one places the mark right after the
                // anchor in drawing order, and -1 appends it.
                if (index != -1) {
                    index += 1;
                }
            }
        }else if("ct_mark".equals(markKey)){
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightToRight = anchorViewId;
            layoutParams.leftToLeft = anchorViewId;
            layoutParams.topToTop = anchorViewId;
            layoutParams.bottomToBottom = anchorViewId;
        }else if("rd_mark_2".equals(markKey)){
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToBottom = anchorViewId;
            // rightToLeft = rdMark puts this mark's right edge against rd_mark's left edge.
            // Without rd_mark, rightToLeft is reset to UNSET, so only the anchor's right edge
            // applies.
            if(parent.findViewById(ViewIds.rdMark) != null){
                layoutParams.rightToRight = anchorViewId;
                layoutParams.rightToLeft = ViewIds.rdMark;
            } else {
                layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.rightToRight = anchorViewId;
            }
        }

        if (null != parent) {
            parent.addView(markView, index, layoutParams);
        }
    }
}
