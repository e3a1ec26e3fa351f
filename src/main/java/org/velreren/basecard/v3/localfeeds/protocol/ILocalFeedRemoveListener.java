package org.velreren.basecard.v3.localfeeds.protocol;

/**
 * Told when a local feed leaves the registry because the page now has its real data.
 */
public interface ILocalFeedRemoveListener {

    void onRemoved(ILocalFeed localFeed);
}
