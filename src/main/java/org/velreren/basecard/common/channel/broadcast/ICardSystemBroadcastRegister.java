package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

/**
 * Implemented by view holders that want system broadcasts: they name the filters, and the row
 * registers them (as an {@link ICardBroadcastReceiver}) with the card broadcast manager.
 */
public interface ICardSystemBroadcastRegister {

    /**
     * The filters to register; null or empty registers nothing.
     */
    IntentFilter[] createSystemBroadcastFilters();
}
