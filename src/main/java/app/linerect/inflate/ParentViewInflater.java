/*
 * Binding whose own node view is a plain View, while background and padding go one level up. The
 * base attributes target the parent node's container, and the "pd" and "bg" appliers target the
 * view's ViewParent when that is a View. detach clears the background of both the node view and
 * the container.
 */
package app.linerect.inflate;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.velreren.video.iv.linerect.model.Element;

import app.tile.TileNode;
import app.tile.ViewRenderer;

import app.style.StyleUtils;

import java.util.Map;

public class ParentViewInflater extends ElementView {
    public ParentViewInflater(final Context context, final Element element) {
        super(context, element);
        // Overwrites w and h on the Element object passed in, so any later reader of this element
        // sees "1".
        element.w = "1";
        element.h = "1";
        // The default "pd" value joins the four integer paddings with commas, for example
        // "2,4,2,4", which applyPadding splits back into four parts.
        addHandler("pd", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                ParentViewInflater.this.applyPadding(element, context, view, property, value, map);
            }
        }, element.pd_l + "," + element.pd_t + "," + element.pd_r + "," + element.pd_b);
        // Uses the same key as the base "bg" applier, so it replaces that applier and its default
        // in both maps.
        addHandler("bg", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                ParentViewInflater.applyBackground(element, view, property, value, map);
            }
        }, element.bg);
    }

    /**
     * A non-String value, or a string without exactly four comma parts, falls back to the
     * element's dp paddings; four parts go through parseDimension and toPx as left, top, right and
     * bottom. Nothing happens when the view has no View parent.
     */
    private void applyPadding(Element element, Context context, View view, String property, Object value, Map map) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            if (!(value instanceof String)) {
                parentView.setPadding(dpToPx(element.pd_l), dpToPx(element.pd_t), dpToPx(element.pd_r), dpToPx(element.pd_b));
                return;
            }
            String[] split = value.toString().split(",");
            if (split.length != 4) {
                parentView.setPadding(dpToPx(element.pd_l), dpToPx(element.pd_t), dpToPx(element.pd_r), dpToPx(element.pd_b));
            } else {
                parentView.setPadding(StyleUtils.toPx(context, StyleUtils.parseDimension(split[0])), StyleUtils.toPx(context, StyleUtils.parseDimension(split[1])), StyleUtils.toPx(context, StyleUtils.parseDimension(split[2])), StyleUtils.toPx(context, StyleUtils.parseDimension(split[3])));
            }
        }
    }

    private static void applyBackground(Element element, View view, String property, Object value, Map map) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            String background = null;
            if (value != null) {
                background = value.toString();
            }
            // A null or empty value falls back to the element's own bg.
            parentView.setBackground((background == null || background.isEmpty()) ? ViewRenderer.getInstance().createDrawable(element.bg) : ViewRenderer.getInstance().createDrawable(background));
        }
    }

    @Override
    public void detach(TileNode tileNode) {
        super.detach(tileNode);
        tileNode.getParent().getContainer().setBackground(null);
    }

    @Override
    public View newView() {
        return new View(this.context);
    }

    /**
     * Does not call super; only the id goes to the node's own view, while background and padding
     * go to the container.
     */
    @Override
    protected void applyBaseAttrs(TileNode tileNode) {
        View view = tileNode.getParent().getContainer();
        tileNode.getView().setId(this.registry.getOrCreateId(this.element.id));
        view.setBackground(ViewRenderer.getInstance().createDrawable(this.element.bg));
        view.setPadding(dpToPx(this.element.pd_l), dpToPx(this.element.pd_t), dpToPx(this.element.pd_r), dpToPx(this.element.pd_b));
        view.setBackground(ViewRenderer.getInstance().createDrawable(this.element.bg));
    }
}
