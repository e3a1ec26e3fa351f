/*
 * Labels the search page's hot-menu tabs, keyed by numeric rseat codes, and its top-area back
 * control; matching is left to the base strategy.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

public class SearchMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        TrackParams args = TrackConstants.searchHotMenus;
        // These codes sit on a different base constant than the home tab list, so the same code,
        // such as "3", labels a different tab here.
        mappings.put(args.copyWithRseat("1"), "热搜::iqiyi_search_top");
        mappings.put(args.copyWithRseat("11"), "少儿::iqiyi_search_children");
        mappings.put(args.copyWithRseat("3"), "电视剧::iqiyi_search_tv");
        mappings.put(args.copyWithRseat("6"), "电影::iqiyi_search_film");
        mappings.put(args.copyWithRseat("4"), "综艺::iqiyi_search_variety");
        mappings.put(args.copyWithRseat("5"), "动漫::iqiyi_search_anime");

        mappings.put(TrackConstants.searchTopArea.copyWithRseat("back"), "返回::iqiyi_search_return");
    }
}
