/*
 * Places a mark view inside a card's RelativeLayout or ConstraintLayout, at a position chosen by
 * its mark key, aligned to the view whose id is containerId. Both overloads follow the same steps.
 * First, image-based marks get the anchor view as a tag. Next, wrap-content layout params are
 * built with rules that depend on the key. Last, the view is added; an unrecognised key adds
 * nothing. ru_mark and rd_mark receive fixed ids so that rd_mark_2 can be placed to the left of
 * the rd_mark view in the same parent.
 */
package org.velreren.basecard.v3.mark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper;
import org.velreren.basecard.v3.widget.MetaView;

import ids.ViewIds;

public class CssMarkViewAttachHelper implements IMarkViewAttachHelper {
    /**
     * A fixed 40dp converted to pixels when the helper is created. It is used as the height of
     * bt_mark, and also of ct_mark in the ConstraintLayout version.
     */
    private int bottomHeight = ScreenUtils2.dipToPx(40.0F);
    @Override
    public void attachMark(RelativeLayout parent,
        View anchorView,
        View markView,
        int containerId,
        MarkViewsHolder markViewsHolder,
        String markKey,
        int markWidth,
        int markHeight) {
        // A container id of 0 leaves nothing to align against, so the mark is not added.
        if (containerId == 0) {
            return;
        }

        // For a MetaView the anchor tag goes on its inner icon view, and for a plain ImageView on
        // the view itself. Other mark views get no anchor tag.
        if (markView instanceof MetaView) {
            View iconView = ((MetaView) markView).getIconView();
            if (iconView != null) {
                iconView.setTag(MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
            }
        } else if (markView instanceof ImageView) {
            markView.setTag(MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
        }
        // -1 makes addView append, so the mark is drawn above every existing child unless bt_mark
        // picks a slot.
        int index = -1;
        RelativeLayout.LayoutParams lp = null;
        // The corner keys each align two edges with the container: lu top-left, ru top-right, ld
        // bottom-left, rd bottom-right.
        if ("lu_mark".equals(markKey)) {
            //左上
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_TOP, containerId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, containerId);

        } else if ("ru_mark".equals(markKey)) {
            //右上
            markView.setId(ViewIds.ruMarkId);

            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_TOP, containerId);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, containerId);

        } else if ("ld_mark".equals(markKey)) {
            //左下
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, containerId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, containerId);

        } else if ("rd_mark".equals(markKey)) {
            markView.setId(ViewIds.rdMarkId);
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, containerId);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, containerId);
        }
        else if ("bt_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligning both left and right edges stretches the banner across the container's
            // width, and bottomHeight fixes its height.
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, containerId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, containerId);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, containerId);
            lp.height = bottomHeight;
            if (anchorView != null) {
                // insert right above the anchor view
                index = parent.indexOfChild(anchorView);
                // Example: an anchor at child index 2 gives index 3, so the banner is drawn
                // directly above the anchor but below later children. An anchor that isn't a child
                // keeps -1 and plain appending.
                if (index != -1) {
                    index = index + 1;
                }
            }
        }
        else if ("ct_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligning all four edges makes this mark take the container's bounds.
            lp.addRule(RelativeLayout.ALIGN_RIGHT, containerId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, containerId);
            lp.addRule(RelativeLayout.ALIGN_TOP, containerId);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, containerId);
        }
        else if("rd_mark_2".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, containerId);
            // When getBR_2Holder returns a holder, the mark sits left of the view with rdMarkId. A
            // 0 anchor in addRule leaves the competing rule unset. Otherwise the mark takes the
            // container's bottom-right corner itself.
            if (markViewsHolder.getBR_2Holder() != null) {
                lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                lp.addRule(RelativeLayout.LEFT_OF, ViewIds.rdMarkId );
            } else {
                lp.addRule(RelativeLayout.LEFT_OF, 0);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, containerId);
            }
        }

        if (lp != null) {
            parent.addView(markView, index, lp);
        }

    }

    /**
     * Same keys and placements as the RelativeLayout overload, expressed as ConstraintLayout
     * constraints.
     */
    public void attachMark(ConstraintLayout parent, View anchorView, View markView, int containerId, MarkViewsHolder markViewsHolder, String markKey, int markWidth, int markHeight) {
        if (containerId == 0) {
            return;
        }
        if (markView instanceof MetaView) {
            View iconView = ((MetaView) markView).getIconView();
            if (iconView != null) {
                iconView.setTag(MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
            }
        } else if (markView instanceof ImageView) {
            markView.setTag(MARK_VIEW_ANCHOR_VIEW_TAG, anchorView);
        }
        int index = -1;
        ConstraintLayout.LayoutParams lp = null;
        if ("lu_mark".equals(markKey)) {
            //左上
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topToTop = containerId;
            lp.leftToLeft = containerId;

        } else if ("ru_mark".equals(markKey)) {
            //右上
            markView.setId(ViewIds.ruMarkId);

            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topToTop = containerId;
            lp.rightToRight = containerId;

        } else if ("ld_mark".equals(markKey)) {
            //左下
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomToBottom = containerId;
            lp.leftToLeft = containerId;

        } else if ("rd_mark".equals(markKey)) {
            markView.setId(ViewIds.rdMarkId);
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomToBottom = containerId;
            lp.rightToRight = containerId;
        }
        else if ("bt_mark".equals(markKey)) {
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftToLeft = containerId;
            lp.bottomToBottom = containerId;
            lp.rightToRight = containerId;
            // With wrap_content width, constraining both left and right centres the banner along
            // the bottom edge instead of stretching it.
            lp.height = bottomHeight;
            if (anchorView != null) {
                // insert right above the anchor view
                index = parent.indexOfChild(anchorView);
                if (index != -1) {
                    index = index + 1;
                }
            }
        }
        else if ("ct_mark".equals(markKey)) {
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topToTop = containerId;
            lp.leftToLeft = containerId;
            lp.bottomToBottom = containerId;
            lp.rightToRight = containerId;
            // Constrained on all four sides with wrap_content width, ct_mark here is centred in
            // the container at bottomHeight tall.
            lp.height = bottomHeight;
        }
        else if("rd_mark_2".equals(markKey)) {
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomToBottom = containerId;
            // rightToLeft puts the mark's right edge against rd_mark's left edge. Otherwise UNSET
            // drops that constraint and the mark aligns to the container's right.
            if (markViewsHolder.getBR_2Holder() != null) {
                lp.rightToRight = 0;
                lp.rightToLeft = ViewIds.rdMarkId;
            } else {
                lp.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                lp.rightToRight = containerId;
            }
        }

        if (lp != null) {
            // index is -1 (append) except for bt_mark with a found anchor.
            parent.addView(markView, index, lp);
        }
    }
}
