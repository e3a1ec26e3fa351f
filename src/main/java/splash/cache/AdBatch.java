/*
 * List of splash ad creatives that downloadAds handles as one batch.
 */
package splash.cache;

import ad.info.CreativeItem;

import java.util.ArrayList;
import java.util.List;

public class AdBatch {
    public List<CreativeItem> ads = new ArrayList<>(8);
}
