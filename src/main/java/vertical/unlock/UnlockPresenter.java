/*
 * Acts as its own layer for a ViewPresenter such as UnlockTaskView. The constructor stores the
 * root as presenter and binds itself to it, so view events come back here. State changes and
 * events are passed on to an optional LayerInteractListener as onAction and onCommand, and are
 * dropped while no listener is set. Showing and hiding are delegated to the presenter.
 */
package vertical.unlock;

import android.os.Bundle;

import vertical.layer.BaseLayer;
import vertical.layer.LayerInteractListener;
import vertical.layer.ViewPresenter;

public class UnlockPresenter extends BaseLayer<UnlockLayer> implements UnlockLayer {
    private LayerInteractListener listener;

    public UnlockPresenter(ViewPresenter root) {
        presenter = root;
        // Binding happens before any listener can be set, so an unlock click that arrives first
        // reaches onEvent and is dropped.
        root.bindLayer(this);
    }

    @Override
    public void setInteractListener(LayerInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(int state) {
        if (listener != null) {
            listener.onAction(state);
        }

    }

    @Override
    public void onEvent(int type, Bundle bundle) {
        if (listener != null) {
            listener.onCommand(type, bundle);
        }
    }

    @Override
    public UnlockLayer createLayer() {
        return this;
    }

    public boolean isShowing() {
        return presenter != null && presenter.isActive();
    }

    @Override
    public void hide() {
        // isShowing reads presenter.isActive(), which in UnlockTaskView is its visible flag; the
        // presenter's show() is the call that detaches the layout there.
        if (presenter != null && isShowing()) {
            presenter.show();
        }
    }

    @Override
    public void show() {
        // The presenter's hide() is the call that attaches the layout in UnlockTaskView.
        if (presenter != null) {
            presenter.hide();
        }
    }


}
