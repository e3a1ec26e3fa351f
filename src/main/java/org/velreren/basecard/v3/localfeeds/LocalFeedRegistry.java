/*
 * Indexes local feeds two ways, by id in one map and by biz id in lists, and keeps both in step.
 * Adding a feed first removes any feed with the same id, then files it under each of its biz ids.
 * Removing by id clears the id entry and the matching biz list entries. Writers are synchronized
 * on the registry, and reads by biz return a copy.
 */
package org.velreren.basecard.v3.localfeeds;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeedRegistry;

public class LocalFeedRegistry implements ILocalFeedRegistry {

    private Map<String, List<ILocalFeed>> mLocalFeedsByBizId;
    private Map<String, ILocalFeed> mLocalFeedMap;

    public LocalFeedRegistry() {
        mLocalFeedsByBizId = new HashMap<>();
        mLocalFeedMap = new HashMap<>();
    }

    @Override
    public synchronized void removeLocalFeed(String id) {
        ILocalFeed feed = mLocalFeedMap.get(id);
        if (feed == null) {
            return;
        }
        mLocalFeedMap.remove(id);
        // remove from biz id
        for (String bizId : (List<String>) feed.getBizIds()) {
            removeLocalFeedFromBiz(bizId, id);
        }
    }

    @Override
    public void removeLocalFeed(ILocalFeed localFeed) {
        if (localFeed == null) {
            return;
        }
        removeLocalFeed(localFeed.getId());
    }

    /**
     * Returns right after removing the first match, so the for-each never advances over the
     * changed list and no ConcurrentModificationException is thrown; TextUtils.equals also lets a
     * null id match a null id.
     */
    private synchronized ILocalFeed removeLocalFeedFromBiz(String bizId, String id) {
        List<ILocalFeed> list = mLocalFeedsByBizId.get(bizId);
        if (list != null) {
            for (ILocalFeed localFeed : list) {
                if (TextUtils.equals(localFeed.getId(), id)) {
                    list.remove(localFeed);
                    return localFeed;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void addLocalFeed(ILocalFeed localFeed) {
        if (localFeed == null) {
            return;
        }
        // Clears any stored feed with the same id, using that stored feed's biz ids, so a re-added
        // id never sits twice in a biz list; the monitor is reentrant, so this nested synchronized
        // call does not block.
        removeLocalFeed(localFeed);
        mLocalFeedMap.put(localFeed.getId(), localFeed);
        // add localFeed into biz list
        for (String bizId : (List<String>) localFeed.getBizIds()) {
            List<ILocalFeed> list = mLocalFeedsByBizId.get(bizId);
            if (list == null) {
                list = new ArrayList<>();
                mLocalFeedsByBizId.put(bizId, list);
            }
            // Inserting at index 0 makes getLocalFeedsByBiz return the newest feeds first.
            list.add(0, localFeed);
        }
    }

    @Override
    public void addLocalFeeds(Collection<ILocalFeed> localFeeds) {
        if (CollectionUtils.isCollectionEmpty(localFeeds)) {
            return;
        }
        for (ILocalFeed localFeed : localFeeds) {
            addLocalFeed(localFeed);
        }
    }

    @Override
    public synchronized void clear() {
        mLocalFeedsByBizId.clear();
        mLocalFeedMap.clear();
    }

    @Override
    public ILocalFeed getLocalFeedById(String id) {
        return mLocalFeedMap.get(id);
    }

    @Override
    public List<ILocalFeed> getLocalFeedsByBiz(String bizId) {
        List<ILocalFeed> list = mLocalFeedsByBizId.get(bizId);
        // Returns a new list even for an unknown biz id, so callers get an empty list rather than
        // null and can iterate it while the registry changes.
        List<ILocalFeed> rtnList = new ArrayList<>();
        if (list != null) {
            rtnList.addAll(list);
        }
        return rtnList;
    }

    @Override
    public void removeLocalFeedByIds(Collection<String> ids) {
        if (CollectionUtils.isCollectionEmpty(ids)) {
            return;
        }
        for (String id : ids) {
            removeLocalFeed(id);
        }
    }

    @Override
    public void removeLocalFeeds(Collection<ILocalFeed> localFeeds) {
        if (CollectionUtils.isCollectionEmpty(localFeeds)) {
            return;
        }
        for (ILocalFeed localFeed : localFeeds) {
            removeLocalFeed(localFeed);
        }
    }
}
