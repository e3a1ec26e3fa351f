/*
 * Base view side of a purchase layer. show adds the inflated windowLayout to the parent ViewGroup
 * at full size, hide removes it, and both update the visible flag that isActive reports. bindLayer
 * stores the layer and, when its createLayer result is a BuyPanel, keeps it as panelListener.
 * getContent returns this holder, so a BuyPanelPresenter picks it up as its BuyInfoListener.
 * Subclasses inflate windowLayout and look up child views by resource name through findView.
 */
package app.purchase;

import android.view.ViewGroup;

import app.util.ResourceIdHelper;

import vertical.layer.BaseLayer;
import vertical.layer.ViewPresenter;

public abstract class BuyViewHolder extends ViewPresenter implements BuyInfoListener {
    protected BaseLayer presenter;
    protected BuyPanel panelListener;
    private String title;

    BuyViewHolder(ViewGroup viewGroup, String title) {
        super(viewGroup);
        this.title = title;
    }

    @Override
    public void hide() {
        if (parentView != null && visible) {
            parentView.removeView(windowLayout);
            visible = false;
        }
    }

    @Override
    public boolean isActive() {
        return visible;
    }

    @Override
    public void bindLayer(BaseLayer layer) {
        presenter = layer;
        if (presenter != null && (presenter.createLayer() instanceof BuyPanel)) {
            panelListener = (BuyPanel) presenter.createLayer();
        }
    }

    @Override
    public void show() {
        if (windowLayout == null) {
            return;
        }
        // Removing the layout first stops a repeated show from adding it to the parent twice,
        // which Android rejects because the view would already have a parent.
        hide();
        if (parentView != null) {
            parentView.addView(windowLayout, new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            visible = true;
        }
    }

    /**
     * Resolves the name to an id at runtime and casts unchecked to the type the caller assigns to;
     * a wrong target type fails with ClassCastException at the caller.
     */
    protected <T> T findView(String name) {
        if (windowLayout == null) {
            return null;
        }
        return (T) windowLayout.findViewById(ResourceIdHelper.getIdResId(name));
    }

    @Override
    public BuyInfoListener getContent() {
        return this;
    }
}
