/*
 * Routes player activity-start requests: an extras "actionid" of 15 opens the cashier, and any
 * other request goes through RouterAdapter.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;

import app.cashier.CashierManager;
import player.adapter.RouterAdapter;

public class ActionRouterAdapter extends RouterAdapter {
    @Override
    public void doStartActivityWithExtras(Context context, String action, Bundle extras) {
        // Null extras give -1 and a missing key gives Bundle.getInt's default of 0, so neither
        // case opens the cashier.
        int actionId = extras != null ? extras.getInt("actionid") : -1;
        if (actionId == 15) {
            CashierManager.getInstance().openCashier(context);
        } else {
            super.doStartActivityWithExtras(context, action, extras);
        }
    }
}
