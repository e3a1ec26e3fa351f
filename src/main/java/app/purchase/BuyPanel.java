package app.purchase;

import vertical.layer.Layer;

/**
 * The buy panel as its view holder sees it: a layer that reports state changes and knows which
 * interaction it belongs to.
 */
public interface BuyPanel extends Layer {

    /**
     * The interaction type of the panel's listener, -1 without one.
     */
    int getPriority();

    void onStateChanged(int state);
}
