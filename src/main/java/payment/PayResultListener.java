package payment;

import app.player.FeatureToggles;

/**
 * The pay callback the application gives CashierManager. It keeps the interface defaults:
 * features enabled, no legacy mode.
 */
public class PayResultListener implements FeatureToggles {
}
