package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * The view side of a VIP mask layer, as its presenter drives it: the buy info to show, custom
 * views the host adds and the port mode the layer is shown in. The layer kinds take custom views
 * in different ways, so each add has a default that passes the view on to addCustomView, which
 * by default drops it.
 */
public interface MaskLayerView {
    /**
     * The play port mode of the layer's video view, 0 when unknown.
     */
    int getPlayPortMode();

    /**
     * Shows the buy info: a layer that takes it into its views gets it (null leaves them), and
     * the common VIP layer renders the buy info it holds.
     */
    default void renderBuyInfo(BuyInfo buyInfo) {
        if (buyInfo != null) {
            setBuyInfo(buyInfo);
        }
        renderWithData2(buyInfo);
    }

    /**
     * Takes the buy info into the layer's views; the layer kinds that show buy info override it.
     */
    default void setBuyInfo(BuyInfo buyInfo) {
    }

    default void addCustomView(View view, RelativeLayout.LayoutParams params) {
    }

    /**
     * Lays out the mask wrapper view with the given parameters; layers that place their views
     * by it override this. Nothing by default.
     */
    default void layoutView(View maskWrapper, RelativeLayout.LayoutParams maskWrapperParams) {
    }

    /**
     * The presenter is released; the layer drops what it holds. Nothing by default.
     */
    default void onRelease() {
    }

    /**
     * Shows the buy info the presenter holds; the common VIP layer renders it in full. Nothing by
     * default.
     */
    default void renderWithData2(BuyInfo buyInfo) {
    }

    /**
     * Shows the buy info of the VIP buy layer. Nothing by default.
     */
    default void renderWithData3(BuyInfo buyInfo) {
    }

    /**
     * Custom view of the VIP buy layer, which may refuse it while its own controls show.
     */
    default void addCustomView8(View view, RelativeLayout.LayoutParams params) {
        addCustomView(view, params);
    }

    /**
     * Custom view of the common VIP layer, added only while its own controls allow it.
     */
    default void addCustomView2(View view, RelativeLayout.LayoutParams params) {
        addCustomView(view, params);
    }

    /**
     * Custom view of the common VIP layer.
     */
    default void addCustomView3(View view, RelativeLayout.LayoutParams params) {
        addCustomView(view, params);
    }

    /**
     * Custom view that may already have a parent.
     */
    default void addCustomView4(View view, RelativeLayout.LayoutParams params) {
        addCustomView(view, params);
    }
}
