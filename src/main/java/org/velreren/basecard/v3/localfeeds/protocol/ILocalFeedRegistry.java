package org.velreren.basecard.v3.localfeeds.protocol;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the local feeds by id and by the businesses that show them.
 */
public interface ILocalFeedRegistry {

    void addLocalFeed(ILocalFeed localFeed);

    void addLocalFeeds(Collection<ILocalFeed> localFeeds);

    void removeLocalFeed(String id);

    void removeLocalFeed(ILocalFeed localFeed);

    void removeLocalFeedByIds(Collection<String> ids);

    void removeLocalFeeds(Collection<ILocalFeed> localFeeds);

    void clear();

    ILocalFeed getLocalFeedById(String id);

    /** A copy of the business's feeds; empty when it has none. */
    List<ILocalFeed> getLocalFeedsByBiz(String bizId);
}
