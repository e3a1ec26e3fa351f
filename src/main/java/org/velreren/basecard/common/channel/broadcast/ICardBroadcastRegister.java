/*
 * Adds to the system broadcast register two filter sources: object-and-filter pairs for free
 * broadcasts, and local broadcast filters.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

import androidx.core.util.Pair;

import java.util.List;

public interface ICardBroadcastRegister extends ICardSystemBroadcastRegister {
    List<Pair<Object, IntentFilter[]>> createFreeBroadcastFilters();

    IntentFilter[] createLocalBroadcastFilters();
}
