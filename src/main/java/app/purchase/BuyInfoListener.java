/*
 * Callback through which a view receives the purchase data it should render.
 */
package app.purchase;

import org.velreren.android.corejar.model.BuyInfo;

public interface BuyInfoListener {
    void bindBuyInfo(BuyInfo info);
}
