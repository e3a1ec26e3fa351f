/*
 * Keeps locally created feeds in one static registry and matches them against the cards of a
 * loaded page. checkAndReplaceItem takes the feeds registered under the page's business_type,
 * indexes the page's cards by entity_unique_id, and looks up each local card by its own id. A
 * matching template card is converted into the feed. A matching real card removes the feed from
 * the registry and calls the remove listeners registered under each of the feed's biz ids.
 * Listeners live in a static map of biz id to list, shared by all callers.
 */
package org.velreren.basecard.v3.localfeeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalCard;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeedRegistry;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeedRemoveListener;

/**
 * manage all local feeds. All local feeds grouped by biz type, we can register remove listeners of
 * biz type to observe the removal of local feeds.
 *
 */

public class LocalFeedManager {

    private static ILocalFeedRegistry sLocalFeedRegistry = new LocalFeedRegistry();
    private static Map<String, List<ILocalFeedRemoveListener>> sLocalFeedRemoveListeners = new HashMap<>();

    /**
     * Lists are created lazily per biz id and duplicates are not checked, so adding the same
     * listener twice makes it fire twice per removal.
     */
    public static void addLocalFeedRemoveListener(String bizId, ILocalFeedRemoveListener listener) {
        List<ILocalFeedRemoveListener> list = sLocalFeedRemoveListeners.get(bizId);
        if (list == null) {
            list = new ArrayList<>(1);
            sLocalFeedRemoveListeners.put(bizId, list);
        }
        list.add(listener);
    }

    /**
     * check local feed of page by business type.
     */
    public static void checkAndReplaceItem(Page page) {
        if (page == null) {
            return;
        }
        List<ILocalFeed> localFeeds = sLocalFeedRegistry.getLocalFeedsByBiz(page.getVauleFromKv
                ("business_type"));
        if (CollectionUtils.isCollectionEmpty(localFeeds)) {
            return;
        }

        // If two cards share an entity_unique_id the later one wins; cards without kvPair or
        // without that key are left out and can never match a feed.
        Map<String, Card> cardMap = new HashMap<>();
        if (page.getCards() != null) {
            for (Card card : page.getCards()) {
                String entityId = card.kvPair == null ? null : card.kvPair.get("entity_unique_id");
                if (entityId != null) {
                    cardMap.put(entityId, card);
                }
            }
        }

        for (ILocalFeed localFeed : localFeeds) {
            replaceLocalFeed(localFeed, page, cardMap);
        }
    }

    public static ILocalFeed getLocalFeedById(String id) {
        return sLocalFeedRegistry.getLocalFeedById(id);
    }

    public static ILocalFeedRegistry getLocalFeedRegistry() {
        return sLocalFeedRegistry;
    }

    public static List<ILocalFeed> getLocalFeedsByBiz(String bizId) {
        return sLocalFeedRegistry.getLocalFeedsByBiz(bizId);
    }

    /**
     * Only a Card can count as real, and it is real unless is_template_data is exactly "1", so a
     * missing flag also counts as real. Cards reaching here come from cardMap, whose entries all
     * had a non-null kvPair.
     */
    private static <T> boolean isRealData(T data) {
        if (data instanceof Card) {
            Card card = (Card) data;
            return !"1".equals(card.kvPair.get("is_template_data"));
        }
        return false;
    }

    private static void notifyLocalFeedRemoved(ILocalFeed localFeed) {
        List<String> bizIds = (List<String>) localFeed.getBizIds();
        // A listener registered under two of the feed's biz ids is called once for each.
        for (String bizId : bizIds) {
            List<ILocalFeedRemoveListener> listeners = sLocalFeedRemoveListeners.get(bizId);
            if (CollectionUtils.isCollectionEmpty(listeners)) {
                continue;
            }
            for (ILocalFeedRemoveListener listener : listeners) {
                listener.onRemoved(localFeed);
            }
        }
    }

    public static void registLocalFeed(ILocalFeed feed) {
        sLocalFeedRegistry.addLocalFeed(feed);
    }

    public static void removeAllLocalFeedRemoveListeners() {
        // iterate over a copy, the map is modified inside the loop
        for (String key : new ArrayList<>(sLocalFeedRemoveListeners.keySet())) {
            removeLocalFeedRemoveListeners(key);
        }
        sLocalFeedRemoveListeners.clear();
    }

    public static void removeLocalFeedRemoveListener(String bizId, ILocalFeedRemoveListener listener) {
        List<ILocalFeedRemoveListener> list = sLocalFeedRemoveListeners.get(bizId);
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        // List.remove drops only the first occurrence of a listener that was added more than once.
        list.remove(listener);
    }

    public static void removeLocalFeedRemoveListeners(String bizId) {
        // The list is also emptied, so anything still holding this list instance sees no
        // listeners.
        List<ILocalFeedRemoveListener> list = sLocalFeedRemoveListeners.remove(bizId);
        if (list != null) {
            list.clear();
        }
    }

    /**
     * @param localFeed local feed which will be replaced.
     * @param itemMap   new data
     */
    private static <T> void renderFeedItem(ILocalFeed<T> localFeed, Map<String, T> itemMap) {
        T replaceData = itemMap.get(localFeed.getId());
        if (replaceData == null) {
            return;
        }
        // if is real data, we need remove local feed
        if (isRealData(replaceData)) {
            // Removal runs before notification, so listeners already find the feed gone from the
            // registry.
            sLocalFeedRegistry.removeLocalFeed(localFeed);
            notifyLocalFeedRemoved(localFeed);
            return;
        }
        // if is template data, we should replace local feeds' data with real data
        localFeed.convert(replaceData);
    }

    private static void replaceLocalFeed(ILocalFeed localFeed, Page page, Map<String, Card> cardMap) {
        // Only ILocalCard feeds are matched; any other feed type is left untouched.
        if (localFeed instanceof ILocalCard) {
            renderFeedItem((ILocalCard) localFeed, cardMap);
        }
    }

}
