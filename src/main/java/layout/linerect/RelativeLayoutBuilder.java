/*
 * Builds RelativeLayout containers and per-element RelativeLayout params. After the base
 * constructor sizes the params, applyRules adds two kinds of rules. Parent-relative rules come
 * from the "|"-separated tokens in align_container. Sibling-relative rules name their anchor
 * element, and that name is turned into an integer view id through ViewIdCache. Fields left empty
 * add no rule, so an element with no alignment data keeps only its size and margins.
 */
package layout.linerect;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.video.iv.linerect.model.Element;

import app.ui.layout.ViewIdCache;
import app.tile.TileGroup2;

public class RelativeLayoutBuilder extends AbstractLayoutBuilder {

    public RelativeLayoutBuilder(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getContainer() {
        return new RelativeLayout(getContext());
    }

    @Override
    protected TileGroup2.MarginProvider createLayoutHolder(Element e) {
        return new RelativeLayoutHolder(getContext(), e);
    }

    public static class RelativeLayoutHolder extends LayoutHolder {

        public RelativeLayoutHolder(Context context, Element e) {
            super(context, e);
            applyRules();
        }

        private void applyRules() {
            // The cast relies on createLayoutParams below returning RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.layoutParams;
            String rule = element.align_container;
            // For example, "t|ch" yields ALIGN_PARENT_TOP and CENTER_HORIZONTAL, and a null
            // align_container adds no parent rules at all.
            String[] rules = rule == null ? new String[0] : rule.split("\\|");

            for (String r: rules) {
                Integer relativeRule = parseRule(r);
                // Unknown tokens parse to null and are skipped; so are the empty ones that split
                // produces from "t||ch".
                if (relativeRule != null) {
                    lp.addRule(relativeRule);
                }
            }

            // Each sibling rule is added only when the element names an anchor, and getOrCreateId
            // turns that name into an integer id.
            if (!TextUtils.isEmpty(element.align_left)) {
                lp.addRule(RelativeLayout.ALIGN_LEFT, ViewIdCache.getInstance().getOrCreateId(element.align_left));
            }
            if (!TextUtils.isEmpty(element.align_top)) {
                lp.addRule(RelativeLayout.ALIGN_TOP, ViewIdCache.getInstance().getOrCreateId(element.align_top));
            }
            if (!TextUtils.isEmpty(element.align_right)) {
                lp.addRule(RelativeLayout.ALIGN_RIGHT, ViewIdCache.getInstance().getOrCreateId(element.align_right));
            }
            if (!TextUtils.isEmpty(element.align_bottom)) {
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIdCache.getInstance().getOrCreateId(element.align_bottom));
            }

            if (!TextUtils.isEmpty(element.above)) {
                lp.addRule(RelativeLayout.ABOVE, ViewIdCache.getInstance().getOrCreateId(element.above));
            }
            if (!TextUtils.isEmpty(element.below)) {
                lp.addRule(RelativeLayout.BELOW, ViewIdCache.getInstance().getOrCreateId(element.below));
            }

            if (!TextUtils.isEmpty(element.left_of)) {
                lp.addRule(RelativeLayout.LEFT_OF, ViewIdCache.getInstance().getOrCreateId(element.left_of));
            }
            if (!TextUtils.isEmpty(element.right_of)) {
                lp.addRule(RelativeLayout.RIGHT_OF, ViewIdCache.getInstance().getOrCreateId(element.right_of));
            }
        }

        /**
         * Accepts both a short and a long form of each token. Matching is case-sensitive, so "Top"
         * returns null and adds no rule.
         */
        private Integer parseRule(String rule) {
            // A switch on a null String throws NullPointerException, so null is turned away first.
            if (rule == null) {
                return null;
            }

            switch (rule) {
                case "l": case "left":
                    return RelativeLayout.ALIGN_PARENT_LEFT;
                case "r": case "right":
                    return RelativeLayout.ALIGN_PARENT_RIGHT;
                case "t": case "top":
                    return RelativeLayout.ALIGN_PARENT_TOP;
                case "b": case "bottom":
                    return RelativeLayout.ALIGN_PARENT_BOTTOM;
                case "c": case "center":
                    return RelativeLayout.CENTER_IN_PARENT;
                case "cv": case "center_v":
                    return RelativeLayout.CENTER_VERTICAL;
                case "ch": case "center_h":
                    return RelativeLayout.CENTER_HORIZONTAL;
                case "s": case "start":
                    return RelativeLayout.ALIGN_PARENT_START;
                case "e": case "end":
                    return RelativeLayout.ALIGN_PARENT_END;
                default:
                    return null;
            }
        }

        @Override
        protected ViewGroup.MarginLayoutParams createLayoutParams(Context context) {
            // Placeholder sizes, which the base constructor replaces before applyRules runs.
            return new RelativeLayout.LayoutParams(0, 0);
        }
    }
}
