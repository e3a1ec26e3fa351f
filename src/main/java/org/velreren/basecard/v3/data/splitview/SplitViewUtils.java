/*
 * Applies split-view overrides in place to cards, blocks, elements and metas, using the static
 * checker installed through SplitView.init. Each method first needs that checker to be set and to
 * report support; otherwise it leaves the object unchanged or returns false. Class overrides get
 * the checker's suffix appended, while types, icon classes and the hidden state are copied as they
 * are.
 */
package org.velreren.basecard.v3.data.splitview;

import android.text.TextUtils;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.layout.ShowControl;

public final class SplitViewUtils {
    /**
     * 检查 Card0丶Card1 是否存在固定绑定关系
     */
    public static void checkSplitView(Card card) {
        if (SplitView.getSplitViewChecker() == null) {
            return;
        }
        if (!SplitView.getSplitViewChecker().isSupportSplitView()) {
            return;
        }
        if (card != null && card.show_control != null && card.show_control.split_view != null) {
            SplitView splitView = card.show_control.split_view;
            if (splitView._type > 0) {
                card.card_Type = splitView._type;
            }
            if (!TextUtils.isEmpty(splitView._class)) {
                card.card_Class = splitView._class + SplitView.getSplitViewChecker().getSplitViewSuffix();
            }
            if (splitView.invisible == 1) {
                card.show_control.show_state = "1";
            }
        }
    }

    /**
     * 检查 Block0丶Block1 是否存在固定绑定关系
     */
    public static void checkSplitView(Block block) {
        if (SplitView.getSplitViewChecker() == null) {
            return;
        }
        if (!SplitView.getSplitViewChecker().isSupportSplitView()) {
            return;
        }
        if (block != null && block.show_control != null && block.show_control.split_view != null) {
            SplitView splitView = block.show_control.split_view;
            if (splitView._type > 0) {
                block.block_type = splitView._type;
            }
            if (!TextUtils.isEmpty(splitView._class)) {
                StringBuilder sb = new StringBuilder();
                if (splitView._class.contains(" ")) {
                    String[] splitArray = splitView._class.split(" ");
                    for (String name : splitArray) {
                        if (!TextUtils.isEmpty(name)) {
                            sb.append(name);
                            sb.append(SplitView.getSplitViewChecker().getSplitViewSuffix());
                            sb.append(" ");
                        }
                    }
                } else {
                    sb.append(splitView._class);
                    sb.append(SplitView.getSplitViewChecker().getSplitViewSuffix());
                }
                block.item_class = sb.toString();
            }
        }
    }

    /**
     * 检查 Element0丶Element1 是否存在固定绑定关系
     */
    public static void checkSplitView(Element element) {
        if (SplitView.getSplitViewChecker() == null) {
            return;
        }
        if (!SplitView.getSplitViewChecker().isSupportSplitView()) {
            return;
        }
        if (element != null && element.split_view != null) {
            SplitView splitView = element.split_view;
            if (!TextUtils.isEmpty(splitView._class)) {
                StringBuilder sb = new StringBuilder();
                if (splitView._class.contains(" ")) {
                    String[] splitArray = splitView._class.split(" ");
                    for (String name : splitArray) {
                        if (!TextUtils.isEmpty(name)) {
                            sb.append(name);
                            sb.append(SplitView.getSplitViewChecker().getSplitViewSuffix());
                            sb.append(" ");
                        }
                    }
                } else {
                    sb.append(splitView._class);
                    sb.append(SplitView.getSplitViewChecker().getSplitViewSuffix());
                }
                element.item_class = sb.toString();
            }
        }
    }

    /**
     * Copies a non-empty icon_class onto meta.icon_class unchanged, with no suffix; an empty one
     * keeps the meta's existing value.
     */
    public static void checkSplitView(Meta meta) {
        if (SplitView.getSplitViewChecker() == null) {
            return;
        }
        if (!SplitView.getSplitViewChecker().isSupportSplitView()) {
            return;
        }
        if (meta != null && meta.split_view != null) {
            if (meta.split_view != null && !TextUtils.isEmpty(meta.split_view.icon_class)) {
                meta.icon_class = meta.split_view.icon_class;
            }
        }
    }

    /**
     * Only reports the flag and changes nothing on the block. It returns true just for invisible
     * equal to 1, and false when the checker is absent or unsupported, or when the block, its
     * show_control or its split_view is null.
     */
    public static boolean checkSplitViewBlockInvisible(Block block) {
        if (SplitView.getSplitViewChecker() == null) {
            return false;
        }
        if (!SplitView.getSplitViewChecker().isSupportSplitView()) {
            return false;
        }
        if (block != null) {
            if (block.show_control != null && block.show_control.split_view != null) {
                SplitView splitView = block.show_control.split_view;
                if (splitView.invisible == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSupportSplitView() {
        if (SplitView.getSplitViewChecker() == null) {
            return false;
        }
        return SplitView.getSplitViewChecker().isSupportSplitView();
    }
}
