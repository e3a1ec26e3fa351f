/*
 * Labels the ranking page: category tabs keyed by rseat code with a page name set on each copy,
 * and refresh and back controls in its top area. matches only delegates to the base strategy.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

class TopRankMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        TrackParams top = TrackConstants.homeHotTagMenuList;
        // setPage is chained on the copy returned by copyWithRseat, so each key carries both an
        // rseat and a page text.
        mappings.put(top.copyWithRseat("-1").setPage("总榜"), "总榜::iqiyi_top_overall");
        mappings.put(top.copyWithRseat("2").setPage("电视剧"), "电视剧::iqiyi_top_tv");
        mappings.put(top.copyWithRseat("1").setPage("电影"), "电影::iqiyi_top_film");
        mappings.put(top.copyWithRseat("6").setPage("综艺"), "综艺::iqiyi_top_variety");
        mappings.put(top.copyWithRseat("15").setPage("少儿"), "少儿::iqiyi_top_children");
        mappings.put(top.copyWithRseat("4").setPage("动漫"), "动漫::iqiyi_top_anime");
        mappings.put(top.copyWithRseat("3").setPage("纪录片"), "纪录片::iqiyi_top_documentary");

        TrackParams topArea = TrackConstants.homeHotTagTopArea;
        mappings.put(topArea.copyWithRseat("refresh").setPage("刷新"), "刷新|更新|排行更新::iqiyi_top_refresh");
        mappings.put(topArea.copyWithRseat("back").setPage("返回"), "返回::iqiyi_top_return");
    }

    @Override
    protected boolean matches(TrackParams key, TrackParams rptArgs) {
        return super.matches(key, rptArgs);
    }
}
