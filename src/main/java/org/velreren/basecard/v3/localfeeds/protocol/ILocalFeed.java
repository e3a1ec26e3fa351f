package org.velreren.basecard.v3.localfeeds.protocol;

import java.util.List;
import java.util.Map;

/**
 * A feed item made on the device (e.g. a post the user just published) that stands in a page
 * until the server sends the real item. {@code T} is the type of the page data it replaces.
 */
public interface ILocalFeed<T> {

    /** Unique id of the local feed; the page names it where the item goes. */
    String getId();

    /** Ids of the businesses (pages) that show this feed. */
    List<String> getBizIds();

    /** Extra values sent along with the feed; may be null. */
    Map<String, String> getAppendInfo();

    /** Fills the page's template item with this feed's data. */
    void convert(T data);
}
