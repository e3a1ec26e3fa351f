/*
 * Base presenter for a purchase layer that pairs itself with a ViewPresenter. The constructor
 * registers this layer with the view and, when the view's content implements BuyInfoListener,
 * keeps that content so renderWithData can push the BuyInfo into it. show, hide and isShowing are
 * forwarded to the view. Priority and state changes go to an optional LayerInteractListener that
 * is set after construction.
 */
package app.purchase;

import com.iqiyi.videoview.player.IVPassportWrapper;

import org.velreren.android.corejar.model.BuyInfo;

import vertical.layer.BaseLayer;
import vertical.layer.LayerInteractListener;
import vertical.layer.ViewPresenter;

public abstract class BuyPanelPresenter extends BaseLayer<BuyPanel> implements BuyPanel {

    protected LayerInteractListener view;
    protected BuyInfoListener listener;
    protected BuyInfo buyInfo;

    BuyPanelPresenter(ViewPresenter presenter, BuyInfo data) {
        this.presenter = presenter;
        this.presenter.bindLayer(this);
        // Content that is not a BuyInfoListener leaves listener null, and renderWithData then does
        // nothing.
        if (this.presenter.getContent() instanceof BuyInfoListener) {
            this.listener = (BuyInfoListener) this.presenter.getContent();
        }
        buyInfo = data;
    }

    @Override
    public void setInteractListener(LayerInteractListener view) {
        this.view = view;
    }

    @Override
    public int getPriority() {
        // Without an interaction listener the priority is -1. VipBuyViewHolder gives special
        // handling only to priority 1.
        if (view != null) {
            return view.getInteractType();
        }
        return -1;
    }

    @Override
    public void onStateChanged(int state) {
        if (view != null) {
            view.onAction(state);
        }
    }

    @Override
    public BuyPanel createLayer() {
        return this;
    }

    protected IVPassportWrapper getPassportWrapper() {
        return IVPassportWrapper.obtain(presenter == null ? null : presenter.getContext());
    }

    public boolean isShowing() {
        return presenter != null && presenter.isActive();
    }

    @Override
    public void hide() {
        if (presenter != null && isShowing()) {
            presenter.hide();
        }
    }

    @Override
    public void renderWithData() {
        // Needs both the data and a listening view; if either is missing, no rendering happens.
        if (buyInfo != null && listener != null) {
            listener.bindBuyInfo(buyInfo);
        }
    }

    @Override
    public void show() {
        if (presenter != null) {
            presenter.show();
        }
    }
}
